/*
 * Holds a make-way entry that is not tied to any product. It carries a row id, the make-way id, a
 * code, a name, an integer extra type code and an extra fee. Unlike DbProdMakeWay it has a code
 * but no productId, and it is neither Serializable nor Cloneable.
 */
package com.gm.grasp.pos.db.entity;

public class DbPublicMakeWay {

    /**
     * Boxed, so an instance from the no-arg constructor has a null id while extraType and extraFee
     * start at 0.
     */
    private Long id;
    private Long makeWayId;
    private String code;
    private String name;
    private int extraType;
    private double extraFee;

    public DbPublicMakeWay(Long id, Long makeWayId, String code, String name, int extraType, double extraFee) {
        this.id = id;
        this.makeWayId = makeWayId;
        this.code = code;
        this.name = name;
        this.extraType = extraType;
        this.extraFee = extraFee;
    }

    public DbPublicMakeWay() {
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
