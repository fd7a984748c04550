/*
 * Holds a shared cooking method: its id, code, name, an ExtraType code and an ExtraFee amount,
 * each read and written through plain accessors. The fee is a double, and nothing here applies it
 * to a price or interprets ExtraType.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

public class PublicMakeWay implements Serializable {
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
