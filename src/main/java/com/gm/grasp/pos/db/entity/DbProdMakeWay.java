/*
 * Holds one make-way option tied to a product through productId. It carries its own row id, the
 * make-way id and name, an integer extra type code and an extra fee. It implements Serializable
 * and Cloneable so instances can be serialized or copied, and clone returns a field-by-field copy.
 */
package com.gm.grasp.pos.db.entity;

import java.io.Serializable;

public class DbProdMakeWay implements Serializable, Cloneable {

    /**
     * Fixed version number for Java serialization; changing it stops previously serialized
     * instances from being read back.
     */
    public static final long serialVersionUID = 1L;
    private Long id;
    private Long makeWayId;
    private String makeWayName;
    private int extraType;
    private double extraFee;
    private Long productId;

    public DbProdMakeWay(Long id, Long makeWayId, String makeWayName, int extraType, double extraFee, Long productId) {
        this.id = id;
        this.makeWayId = makeWayId;
        this.makeWayName = makeWayName;
        this.extraType = extraType;
        this.extraFee = extraFee;
        this.productId = productId;
    }

    public DbProdMakeWay() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMakeWayId() {
        return this.makeWayId;
    }

    public void setMakeWayId(Long makeWayId) {
        this.makeWayId = makeWayId;
    }

    public String getMakeWayName() {
        return this.makeWayName;
    }

    public void setMakeWayName(String makeWayName) {
        this.makeWayName = makeWayName;
    }

    public int getExtraType() {
        return this.extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public double getExtraFee() {
        return this.extraFee;
    }

    public void setExtraFee(double extraFee) {
        this.extraFee = extraFee;
    }

    public Long getProductId() {
        return this.productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    /**
     * super.clone copies each field as is and shares the name String with the original. Because
     * the class implements Cloneable, the catch branch that would leave null is not taken, so a
     * copy is always returned.
     */
    public DbProdMakeWay clone() {
        DbProdMakeWay model = null;
        try {
            model = (DbProdMakeWay) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
