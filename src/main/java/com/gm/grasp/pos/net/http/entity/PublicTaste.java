/*
 * Has the same fields and accessors as PublicMakeWay, here for a shared taste: id, code, name, an
 * ExtraType code and a double ExtraFee. Nothing here interprets the type or applies the fee, and
 * every field is a primitive or a String.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

/**
 * 公共口味--
 */
public class PublicTaste implements Serializable {
    private long Id;
    private String Code;
    private String Name;
    private int ExtraType;
    private double ExtraFee;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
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

    public int getExtraType() {
        return ExtraType;
    }

    public void setExtraType(int extraType) {
        ExtraType = extraType;
    }

    public double getExtraFee() {
        return ExtraFee;
    }

    public void setExtraFee(double extraFee) {
        ExtraFee = extraFee;
    }
}
