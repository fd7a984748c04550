/*
 * Holds one product standard: its own id, the label in standard, two prices and productId, which
 * points to the product it belongs to. The class offers getters, setters and a field-by-field copy
 * through clone. Prices are double values stored exactly as given, and nothing here checks that
 * vipPrice is below retailPrice or that productId points to an existing product.
 */
package com.gm.grasp.pos.db.entity;

import java.io.Serializable;

/**
 * One standard (规格) of a DbProduct with its retail and member prices.
 */
public class DbProdStandard implements Serializable, Cloneable {

    public static final long serialVersionUID = 1L;
    private Long id;
    private String standard;
    private double retailPrice;
    private double vipPrice;
    private Long productId;

    public DbProdStandard(Long id, String standard, double retailPrice, double vipPrice, Long productId) {
        this.id = id;
        this.standard = standard;
        this.retailPrice = retailPrice;
        this.vipPrice = vipPrice;
        this.productId = productId;
    }

    public DbProdStandard() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStandard() {
        return this.standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public double getRetailPrice() {
        return this.retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getVipPrice() {
        return this.vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public Long getProductId() {
        return this.productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    /**
     * Shallow copy; all fields are values or immutable.
     */
    public DbProdStandard clone() {
        DbProdStandard model = null;
        try {
            // Object.clone copies every field, and the class implements Cloneable, so this call
            // does not throw CloneNotSupportedException and the returned copy is never null.
            model = (DbProdStandard) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

}
