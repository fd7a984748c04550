/*
 * Serializable record tying a MakeWayId to a ProductId under its own Id, with a display name and
 * an extra charge given by an int ExtraType and a double ExtraFee; accessors only.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

public class MakeWay implements Serializable {

    /**
     * Id is separate from MakeWayId, and nothing here stops one MakeWayId from appearing in
     * several records with different Id values.
     */
    private long Id;
    private long MakeWayId;
    private long ProductId;
    private String ProductMakeWayName;
    /**
     * ExtraType and ExtraFee are independent; nothing here reads ExtraType to decide how ExtraFee
     * applies.
     */
    private int ExtraType;
    private double ExtraFee;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getProductMakeWayName() {
        return ProductMakeWayName;
    }

    public void setProductMakeWayName(String productMakeWayName) {
        ProductMakeWayName = productMakeWayName;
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

    public long getMakeWayId() {
        return MakeWayId;
    }

    public void setMakeWayId(long makeWayId) {
        MakeWayId = makeWayId;
    }

    public long getProductId() {
        return ProductId;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }
}
