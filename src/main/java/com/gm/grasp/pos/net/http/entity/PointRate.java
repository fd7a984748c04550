/*
 * Carries a member's point total, the points to deduct, a deduction rate and an amount, all as
 * doubles set and read through plain accessors.
 */
package com.gm.grasp.pos.net.http.entity;

/**
 * 积分抵扣费用信息
 */
public class PointRate {

    private double TotalPoint;   //会员积分
    private double DeductionPoint;   //抵扣积分
    /**
     * No method here combines the rate with the points or the Total; any deduction arithmetic
     * happens in callers.
     */
    private double PointDiscountRate;   //积分抵扣费率
    private double Total;  //金额

    public double getTotalPoint() {
        return TotalPoint;
    }

    public void setTotalPoint(double totalPoint) {
        TotalPoint = totalPoint;
    }

    public double getDeductionPoint() {
        return DeductionPoint;
    }

    public void setDeductionPoint(double deductionPoint) {
        DeductionPoint = deductionPoint;
    }

    public double getPointDiscountRate() {
        return PointDiscountRate;
    }

    public void setPointDiscountRate(double pointDiscountRate) {
        PointDiscountRate = pointDiscountRate;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }
}
