/*
 * Plain data record for one detail row of a mark plan. It links a mark plan id and a marketing
 * plan detail id with an amount, a reduction and a project id. It has no logic beyond its
 * constructors and accessors, so nothing here checks that the reduction stays within the amount.
 */
package com.gm.grasp.pos.db.entity;

public class DbMarkPlanDetail {
    public static final long serialVersionUID = 1L;
    private Long id;
    /**
     * Wrapper Long rather than long, so a missing link reads as null instead of 0.
     */
    private Long markPlanId;
    private Long marketingPlanDetailId;
    private double amount;
    private double reduction;
    private Long projectId;

    /**
     * Assigns the six values in parameter order without validation. Amount and reduction are both
     * doubles, so passing them swapped still compiles.
     */
    public DbMarkPlanDetail(Long id, Long markPlanId, Long marketingPlanDetailId, double amount, double reduction, Long projectId) {
        this.id = id;
        this.markPlanId = markPlanId;
        this.marketingPlanDetailId = marketingPlanDetailId;
        this.amount = amount;
        this.reduction = reduction;
        this.projectId = projectId;
    }

    /**
     * Leaves the three Long ids and projectId null and both doubles at 0.0.
     */
    public DbMarkPlanDetail() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMarkPlanId() {
        return markPlanId;
    }

    public void setMarkPlanId(Long markPlanId) {
        this.markPlanId = markPlanId;
    }

    public Long getMarketingPlanDetailId() {
        return marketingPlanDetailId;
    }

    public void setMarketingPlanDetailId(Long marketingPlanDetailId) {
        this.marketingPlanDetailId = marketingPlanDetailId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getReduction() {
        return reduction;
    }

    public void setReduction(double reduction) {
        this.reduction = reduction;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }
}
