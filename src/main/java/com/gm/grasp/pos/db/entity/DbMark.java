/*
 * Holds one marketing activity row for a single product standard. The project's id, type, name and
 * code sit beside the targeted product and standard, the price terms, the validity window and the
 * buy-gift terms in one flat object. The class only stores values. Nothing here checks that the
 * dates are ordered, that the counts are positive or that the buy and gift strings follow their
 * format, so whoever reads these fields must do so. Values come in through the full constructor or
 * the setters.
 */
package com.gm.grasp.pos.db.entity;

/**
 * Product marketing activity (营销活动) of one product standard. For buy-gift activities buyProduct and
 * giftProduct hold productId,standardId pairs joined by '#', e.g. "12,3#15,0".
 */
public class DbMark {

    /**
     * Boxed Long, unlike every other numeric field, so this row key can stay null. The other
     * numbers default to 0 when the no-argument constructor is used.
     */
    private Long id;
    /**
     * Kept apart from id, so this row's own key and the activity's id are separate values.
     */
    private long projectId;
    private int projectType;
    private String projectName;
    private String projectCode;
    private long standardId;
    private String standardName;
    private long productId;
    private String productName;
    /**
     * Both price terms are doubles with no rounding, so an amount such as 9.9 is held as the
     * nearest binary value. Round it before showing or comparing it.
     */
    private double specialPrice;
    private double discount;
    /**
     * The date bounds are long values and the time bounds are strings. The two pairs are stored in
     * different forms, so any check against the current moment has to combine them itself.
     */
    private long beginDate;
    private long endDate;
    private String beginTime;
    private String endTime;
    private String period;
    private String periodDay;
    private int marketingNum;
    private String memberTypeIdStr;
    private String buyProduct; //买赠商品
    private String giftProduct; //赠送商品
    /**
     * double rather than int, so a fractional quantity such as 0.5 can be stored. Comparisons with
     * item counts need to allow for that.
     */
    private double buyCount; //买赠数
    private double giftCount; //赠送数

    /**
     * Takes all 23 fields in declaration order and stores them as given. Many neighbouring
     * parameters share a type (long, String, double), so swapping two of them still compiles, and
     * calls must follow the order exactly.
     */
    public DbMark(Long id, long projectId, int projectType, String projectName, String projectCode, long standardId, String standardName, long productId, String productName, double specialPrice, double discount, long beginDate, long endDate, String beginTime, String endTime, String period, String periodDay, int marketingNum, String memberTypeIdStr, String buyProduct, String giftProduct, double buyCount, double giftCount) {
        this.id = id;
        this.projectId = projectId;
        this.projectType = projectType;
        this.projectName = projectName;
        this.projectCode = projectCode;
        this.standardId = standardId;
        this.standardName = standardName;
        this.productId = productId;
        this.productName = productName;
        this.specialPrice = specialPrice;
        this.discount = discount;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.period = period;
        this.periodDay = periodDay;
        this.marketingNum = marketingNum;
        this.memberTypeIdStr = memberTypeIdStr;
        this.buyProduct = buyProduct;
        this.giftProduct = giftProduct;
        this.buyCount = buyCount;
        this.giftCount = giftCount;
    }

    /**
     * Leaves id and every string null and every number 0 until the setters fill them in.
     */
    public DbMark() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProjectId() {
        return this.projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public int getProjectType() {
        return this.projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectCode() {
        return this.projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public long getStandardId() {
        return this.standardId;
    }

    public void setStandardId(long standardId) {
        this.standardId = standardId;
    }

    public String getStandardName() {
        return this.standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public long getProductId() {
        return this.productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getSpecialPrice() {
        return this.specialPrice;
    }

    public void setSpecialPrice(double specialPrice) {
        this.specialPrice = specialPrice;
    }

    public double getDiscount() {
        return this.discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public long getBeginDate() {
        return this.beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return this.endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPeriod() {
        return this.period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodDay() {
        return this.periodDay;
    }

    public void setPeriodDay(String periodDay) {
        this.periodDay = periodDay;
    }

    public int getMarketingNum() {
        return this.marketingNum;
    }

    public void setMarketingNum(int marketingNum) {
        this.marketingNum = marketingNum;
    }

    public String getMemberTypeIdStr() {
        return this.memberTypeIdStr;
    }

    public void setMemberTypeIdStr(String memberTypeIdStr) {
        this.memberTypeIdStr = memberTypeIdStr;
    }

    public String getBuyProduct() {
        return this.buyProduct;
    }

    /**
     * Stored as given. The pair format is not checked, so a malformed string only shows up when a
     * reader splits it.
     */
    public void setBuyProduct(String buyProduct) {
        this.buyProduct = buyProduct;
    }

    public String getGiftProduct() {
        return this.giftProduct;
    }

    public void setGiftProduct(String giftProduct) {
        this.giftProduct = giftProduct;
    }

    public double getBuyCount() {
        return this.buyCount;
    }

    public void setBuyCount(double buyCount) {
        this.buyCount = buyCount;
    }

    public double getGiftCount() {
        return this.giftCount;
    }

    public void setGiftCount(double giftCount) {
        this.giftCount = giftCount;
    }

}
