/*
 * Holds one taste option for a product: its name, an extra fee as a double and an int ExtraType,
 * plus Id, TasteId and ProductId as longs. It has only plain accessors and implements
 * Serializable. Every field is a primitive or a String, so the whole object can go through Java
 * serialization.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

public class Taste implements Serializable {

    private long Id;
    private String ProductTasteName;
    private int ExtraType;
    private double ExtraFee;
    private long TasteId;
    private long ProductId;

    public long getId() {
        return Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public String getProductTasteName() {
        return ProductTasteName;
    }

    public void setProductTasteName(String ProductTasteName) {
        this.ProductTasteName = ProductTasteName;
    }

    public int getExtraType() {
        return ExtraType;
    }

    public void setExtraType(int ExtraType) {
        this.ExtraType = ExtraType;
    }

    public double getExtraFee() {
        return ExtraFee;
    }

    public void setExtraFee(double ExtraFee) {
        this.ExtraFee = ExtraFee;
    }

    public long getTasteId() {
        return TasteId;
    }

    public void setTasteId(long TasteId) {
        this.TasteId = TasteId;
    }

    public long getProductId() {
        return ProductId;
    }

    public void setProductId(long ProductId) {
        this.ProductId = ProductId;
    }

}
