/*
 * Holds one make-way choice as a mutable bean: an id, a name, an int type, an added amount and a
 * discount amount. Callers fill it through the five-argument constructor or the setters, and clone
 * gives an independent copy; nothing here computes or checks any value.
 */
package com.gm.grasp.pos.ui.pay.paydata;

public class PayScProductMakeWay implements Cloneable{
    /**
     * 做法id
     */
    private Long makeWayId;
    /**
     * 做法名称
     */
    private String makeWayName;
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
     * Leaves makeWayId and makeWayName null and the three numbers at zero until the setters fill
     * them.
     */
    public PayScProductMakeWay() {
    }

    public PayScProductMakeWay(Long makeWayId, String makeWayName, int extraType, double extraFee, double discountFee) {
        this.makeWayId = makeWayId;
        this.makeWayName = makeWayName;
        this.extraType = extraType;
        this.extraFee = extraFee;
        this.discountFee = discountFee;
    }

    public Long getMakeWayId() {
        return makeWayId;
    }

    public void setMakeWayId(Long makeWayId) {
        this.makeWayId = makeWayId;
    }

    public String getMakeWayName() {
        return makeWayName;
    }

    public void setMakeWayName(String makeWayName) {
        this.makeWayName = makeWayName;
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
    protected PayScProductMakeWay clone() {
        PayScProductMakeWay object = null;
        try {
            object = (PayScProductMakeWay) super.clone();
        } catch (Exception e) {
            // On any exception the trace is printed and null comes back, so callers must check the
            // result before using it.
            e.printStackTrace();
            return null;
        }
        return object;
    }
}
