/*
 * Holds a taste entry that is not tied to any product. It carries a row id, the taste id, a code,
 * a name, an integer extra type code and an extra fee. Unlike DbProdTaste it has a code but no
 * productId, and it is neither Serializable nor Cloneable.
 */
package com.gm.grasp.pos.db.entity;

public class DbPublicTaste {

    /**
     * Boxed, so an instance from the no-arg constructor has a null id while extraType and extraFee
     * start at 0.
     */
    private Long id;
    private Long tasteId;
    private String code;
    private String name;
    private int extraType;
    private double extraFee;

    public DbPublicTaste(Long id, Long tasteId, String code, String name, int extraType, double extraFee) {
        this.id = id;
        this.tasteId = tasteId;
        this.code = code;
        this.name = name;
        this.extraType = extraType;
        this.extraFee = extraFee;
    }

    public DbPublicTaste() {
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

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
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

}
