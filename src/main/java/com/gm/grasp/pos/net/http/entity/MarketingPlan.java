/*
 * Holds one marketing project with the same identity, window, period and member-type fields as
 * Marketing, but covers possibly many standards of one product and carries a list of
 * MarketingPlanDetail rows. Standard coverage sits in two fields, the IsAllStandard flag and the
 * ProjectStandardIds list, and this class does not relate them. Both lists default to null until
 * their setters run.
 */
package com.gm.grasp.pos.net.http.entity;

import java.util.List;

public class MarketingPlan {

    private long ProjectId;
    private int ProjectType;
    private String ProjectName;
    private String ProjectCode;
    /**
     * As in Marketing, long dates are paired with string times, and no check keeps the end after
     * the begin.
     */
    private long BeginDate;
    private String BeginTime;
    private long EndDate;
    private String EndTime;
    private String Period;
    private String PeriodDay;
    /**
     * The accessors are isAllStandard and setAllStandard, so bean-style introspection names the
     * property allStandard while the field is IsAllStandard; mapping by field and mapping by
     * accessor see different names.
     */
    private boolean IsAllStandard;
    private long ProductId;//商品Id
    private String ProductName;//商品名称
    /**
     * Both lists are stored and returned by reference with no copy, so changing a list obtained
     * from a getter changes this plan.
     */
    private List<MarketingPlanDetail> MarketingPlanDetails;
    /**
     * List<Long> holds boxed values, so an element may be null, and == between two elements
     * compares references, which can be false for equal values outside -128 to 127.
     */
    private List<Long> ProjectStandardIds;
    private String MemberTypeIdStr;

    public String getMemberTypeIdStr() {
        return MemberTypeIdStr;
    }

    public void setMemberTypeIdStr(String memberTypeIdStr) {
        MemberTypeIdStr = memberTypeIdStr;
    }

    public long getProjectId() {
        return ProjectId;
    }

    public void setProjectId(long projectId) {
        ProjectId = projectId;
    }

    public int getProjectType() {
        return ProjectType;
    }

    public void setProjectType(int projectType) {
        ProjectType = projectType;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getProjectCode() {
        return ProjectCode;
    }

    public void setProjectCode(String projectCode) {
        ProjectCode = projectCode;
    }

    public long getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(long beginDate) {
        BeginDate = beginDate;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public long getEndDate() {
        return EndDate;
    }

    public void setEndDate(long endDate) {
        EndDate = endDate;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getPeriod() {
        return Period;
    }

    public void setPeriod(String period) {
        Period = period;
    }

    public String getPeriodDay() {
        return PeriodDay;
    }

    public void setPeriodDay(String periodDay) {
        PeriodDay = periodDay;
    }

    public List<MarketingPlanDetail> getMarketingPlanDetails() {
        return MarketingPlanDetails;
    }

    public void setMarketingPlanDetails(List<MarketingPlanDetail> marketingPlanDetails) {
        MarketingPlanDetails = marketingPlanDetails;
    }

    public List<Long> getProjectStandardIds() {
        return ProjectStandardIds;
    }

    public void setProjectStandardIds(List<Long> projectStandardIds) {
        ProjectStandardIds = projectStandardIds;
    }

    public boolean isAllStandard() {
        return IsAllStandard;
    }

    public void setAllStandard(boolean allStandard) {
        IsAllStandard = allStandard;
    }

    public long getProductId() {
        return ProductId;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

}
