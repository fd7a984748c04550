/*
 * Link row tying one standard id to a DbMarkPlan through markPlanId. All three fields are boxed
 * Long, so any of them may be null, and the values are stored as given with no checks.
 */
package com.gm.grasp.pos.db.entity;

/**
 * A standard id that a DbMarkPlan applies to.
 */
public class DbMarkPlanStandardId {

    private Long id;
    private Long standardId;
    private Long markPlanId;

    public DbMarkPlanStandardId(Long id, Long standardId, Long markPlanId) {
        this.id = id;
        this.standardId = standardId;
        this.markPlanId = markPlanId;
    }

    public DbMarkPlanStandardId() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStandardId() {
        return this.standardId;
    }

    public void setStandardId(Long standardId) {
        this.standardId = standardId;
    }

    public Long getMarkPlanId() {
        return this.markPlanId;
    }

    public void setMarkPlanId(Long markPlanId) {
        this.markPlanId = markPlanId;
    }

}
