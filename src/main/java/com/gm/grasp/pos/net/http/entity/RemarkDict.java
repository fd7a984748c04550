/*
 * Holds one note dictionary entry with id, code, name, PYCode and a type id, all set and read
 * through plain accessors.
 */
package com.gm.grasp.pos.net.http.entity;

/**
 * 客单备注
 */
public class RemarkDict {
    private long Id;
    /**
     * The int marks the entry's kind; the setter stores any value, so nothing here limits it to
     * the kinds named beside it.
     */
    private int DicValueTypeId; // 口味;备注;做法
    private String Code;
    private String Name;
    private String PYCode;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public int getDicValueTypeId() {
        return DicValueTypeId;
    }

    public void setDicValueTypeId(int dicValueTypeId) {
        DicValueTypeId = dicValueTypeId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPYCode() {
        return PYCode;
    }

    public void setPYCode(String pyCode) {
        PYCode = pyCode;
    }
}
