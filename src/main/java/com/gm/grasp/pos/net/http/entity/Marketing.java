/*
 * Flat record for one marketing entry bound to a single product and standard, carrying project
 * identity, a special price and a discount, a validity window, period strings, a member-type
 * string and a nested BuyGiftsInfo object. Every member is a plain getter or setter, so which of
 * price, discount or the nested object matters is decided outside this class. Unlike
 * MarketingPlan, which keeps standard ids in a list along with detail rows, this type holds just
 * one StandardId per record.
 */
package com.gm.grasp.pos.net.http.entity;

public class Marketing {

    private int MarketingNum;
    private long ProjectId;
    private int ProjectType;
    private String ProjectName;
    private String ProjectCode;
    private long StandardId;
    private String StandardName;
    private long ProductId;
    private String ProductName;
    /**
     * SpecialPrice and Discount are doubles stored side by side; this class neither picks between
     * them nor checks their ranges, so zero or negative values are stored as given.
     */
    private double SpecialPrice;
    private double Discount;
    /**
     * Each end of the window is split over a long date and a string time, such as BeginDate and
     * BeginTime; no conversion happens here, and nothing checks that the end comes after the
     * begin.
     */
    private long BeginDate;
    private String BeginTime;
    private long EndDate;
    private String EndTime;
    /**
     * Period and PeriodDay are raw strings that are never parsed here.
     */
    private String Period;
    private String PeriodDay;
    /**
     * Kept as a single unparsed string rather than a list.
     */
    private String MemberTypeIdStr;
    /**
     * The field shares its type's name; in type positions such as the getter's return type the
     * name still resolves to the BuyGiftsInfo type. It stays null until set.
     */
    private BuyGiftsInfo BuyGiftsInfo;
    public BuyGiftsInfo getBuyGiftsInfo() {
        return BuyGiftsInfo;
    }

    public void setBuyGiftsInfo(BuyGiftsInfo buyGiftsInfo) {
        BuyGiftsInfo = buyGiftsInfo;
    }

    public String getMemberTypeIdStr() {
        return MemberTypeIdStr;
    }

    public void setMemberTypeIdStr(String memberTypeIdStr) {
        MemberTypeIdStr = memberTypeIdStr;
    }

    public int getMarketingNum() {
        return MarketingNum;
    }

    public void setMarketingNum(int marketingNum) {
        MarketingNum = marketingNum;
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

    public long getStandardId() {
        return StandardId;
    }

    public void setStandardId(long standardId) {
        StandardId = standardId;
    }

    public String getStandardName() {
        return StandardName;
    }

    public void setStandardName(String standardName) {
        StandardName = standardName;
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

    public double getSpecialPrice() {
        return SpecialPrice;
    }

    public void setSpecialPrice(double specialPrice) {
        SpecialPrice = specialPrice;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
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


}
