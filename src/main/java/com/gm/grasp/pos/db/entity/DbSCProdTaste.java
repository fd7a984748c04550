/*
 * Holds a taste choice carrying two parent keys, scProdId and scBundleProdId. It also carries the
 * taste id and name, an integer extra type code, an extra fee and a separate discount fee.
 * Compared with DbProdTaste it adds discountFee and the second parent key. clone returns a
 * field-by-field copy but is protected, so only code in this package or a subclass can call it.
 */
package com.gm.grasp.pos.db.entity;

import android.util.Log;

public class DbSCProdTaste implements Cloneable {

    public static final long serialVersionUID = 1L;
    private Long id;
    private Long tasteId;
    private String tasteName;
    private int extraType;
    private double extraFee;
    /**
     * Stored separately from extraFee; nothing in this class combines the two amounts.
     */
    private double discountFee;
    /**
     * Both parent keys are boxed and may each be null; nothing here requires either one to be set.
     */
    private Long scProdId;
    private Long scBundleProdId;


    /**
     * Protected rather than public, so callers outside this package cannot copy an instance
     * directly. Because Cloneable is implemented, the catch branch that would leave null is not
     * taken.
     */
    protected DbSCProdTaste clone() {
        DbSCProdTaste model = null;
        try
        {
            // Writes an error-level line through android.util.Log on every call, before the copy
            // is made.
            Log.e("HR","taste.clone();");
            // super.clone copies each field as is and shares the tasteName String with the
            // original.
            model = (DbSCProdTaste)super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Arguments follow field order, with discountFee placed between extraFee and the two parent
     * keys.
     */
    public DbSCProdTaste(Long id, Long tasteId, String tasteName, int extraType, double extraFee, double discountFee, Long scProdId, Long scBundleProdId) {
        this.id = id;
        this.tasteId = tasteId;
        this.tasteName = tasteName;
        this.extraType = extraType;
        this.extraFee = extraFee;
        this.discountFee = discountFee;
        this.scProdId = scProdId;
        this.scBundleProdId = scBundleProdId;
    }

    public DbSCProdTaste() {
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

    public double getDiscountFee() {
        return this.discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    public Long getScProdId() {
        return this.scProdId;
    }

    public void setScProdId(Long scProdId) {
        this.scProdId = scProdId;
    }

    public Long getScBundleProdId() {
        return this.scBundleProdId;
    }

    public void setScBundleProdId(Long scBundleProdId) {
        this.scBundleProdId = scBundleProdId;
    }

}
