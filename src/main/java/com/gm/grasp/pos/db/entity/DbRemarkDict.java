/*
 * Holds one dictionary entry made of a row id, an integer type id, a code, a name and a PYCode
 * string, with a getter and setter per field and no other logic.
 */
package com.gm.grasp.pos.db.entity;

public class DbRemarkDict {

    private Long id;
    /**
     * The fields other than id start with a capital letter; their accessors are getDicValueTypeId,
     * getCode, getName and getPYCode.
     */
    private int DicValueTypeId;
    private String Code;
    private String Name;
    private String PYCode;

    /**
     * Arguments follow field order; the no-arg constructor instead leaves DicValueTypeId at 0 and
     * the three strings null.
     */
    public DbRemarkDict(Long id, int DicValueTypeId, String Code, String Name, String PYCode) {
        this.id = id;
        this.DicValueTypeId = DicValueTypeId;
        this.Code = Code;
        this.Name = Name;
        this.PYCode = PYCode;
    }

    public DbRemarkDict() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDicValueTypeId() {
        return this.DicValueTypeId;
    }

    public void setDicValueTypeId(int DicValueTypeId) {
        this.DicValueTypeId = DicValueTypeId;
    }

    public String getCode() {
        return this.Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPYCode() {
        return this.PYCode;
    }

    public void setPYCode(String PYCode) {
        this.PYCode = PYCode;
    }

}
