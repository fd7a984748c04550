/*
 * Holds one taste option tied to a product through productId. It carries its own row id, the taste
 * id and name, an integer extra type code and an extra fee. It implements Serializable and
 * Cloneable so instances can be serialized or copied, and clone returns a field-by-field copy.
 */
package com.gm.grasp.pos.db.entity;

import java.io.Serializable;

public class DbProdTaste implements Serializable, Cloneable {

    /**
     * Fixed version number for Java serialization; changing it stops previously serialized
     * instances from being read back.
     */
    public static final long serialVersionUID = 1L;
    private Long id;
    private Long tasteId;
    private String tasteName;
    private int extraType;
    private double extraFee;
    private Long productId;

    public DbProdTaste(Long id, Long tasteId, String tasteName, int extraType, double extraFee, Long productId) {
        this.id = id;
        this.tasteId = tasteId;
        this.tasteName = tasteName;
        this.extraType = extraType;
        this.extraFee = extraFee;
        this.productId = productId;
    }

    public DbProdTaste() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTasteId() {
        return this.tasteId;
    }

    public void setTasteId(Long tasteId) {
        this.tasteId = tasteId;
    }

    public String getTasteName() {
        return this.tasteName;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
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
     * super.clone copies each field as is and shares the tasteName String with the original.
     * Because the class implements Cloneable, the catch branch that would leave null is not taken,
     * so a copy is always returned.
     */
    public DbProdTaste clone() {
        DbProdTaste model = null;
        try {
            model = (DbProdTaste) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
