/*
 * Describes one taste choice as a mutable bean with an id, a name such as a spice level, an int
 * type, an added amount and a discount amount. It is filled by the full constructor or the
 * setters, and clone makes a separate copy; no method validates or derives any value.
 */
package com.gm.grasp.pos.ui.pay.paydata;

public class PayScProductTaste implements Cloneable{
    /**
     * 口味id
     */
    private Long tasteId;
    /**
     * 口味名称 中辣
     */
    private String tasteName;
    /**
     * 变证类型
     */
    private int extraType;
    /**
     * 加减金额
     */
    private double extraFee;
    /**
     * 折扣金额
     */
    private double discountFee;

    /**
     * Leaves tasteId and tasteName null and every number at zero until the setters run.
     */
    public PayScProductTaste() {
    }

    public PayScProductTaste(Long tasteId, String tasteName, int extraType, double extraFee, double discountFee) {
        this.tasteId = tasteId;
        this.tasteName = tasteName;
        this.extraType = extraType;
        this.extraFee = extraFee;
        this.discountFee = discountFee;
    }

    public Long getTasteId() {
        return tasteId;
    }

    public void setTasteId(Long tasteId) {
        this.tasteId = tasteId;
    }

    public String getTasteName() {
        return tasteName;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public double getExtraFee() {
        return extraFee;
    }

    public void setExtraFee(double extraFee) {
        this.extraFee = extraFee;
    }

    public double getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    @Override
    protected PayScProductTaste clone() {
        PayScProductTaste object = null;
        try {
            object = (PayScProductTaste) super.clone();
        } catch (Exception e) {
            // Any exception prints its trace and returns null, which a caller must handle.
            e.printStackTrace();
            return null;
        }
        return object;
    }
}
