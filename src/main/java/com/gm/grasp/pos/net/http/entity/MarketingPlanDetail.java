/*
 * Holds one detail row as used in MarketingPlan's list: an id plus Amount and Reduction doubles,
 * which are independent, with nothing that checks Reduction against Amount.
 */
package com.gm.grasp.pos.net.http.entity;

public class MarketingPlanDetail {

    private long MarketingPlanDetailId;
    private double Amount;
    private double Reduction;

    public long getMarketingPlanDetailId() {
        return MarketingPlanDetailId;
    }

    public void setMarketingPlanDetailId(long marketingPlanDetailId) {
        MarketingPlanDetailId = marketingPlanDetailId;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getReduction() {
        return Reduction;
    }

    public void setReduction(double reduction) {
        Reduction = reduction;
    }
}
