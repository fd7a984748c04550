/*
 * Holds one coupon as stored data: validity dates, type, code and name, value and usage condition,
 * owner and activity ids, and a selection flag. No method applies a coupon, compares dates or
 * checks ConditionTotal, and every setter stores its argument unchanged.
 */
package com.gm.grasp.pos.net.http.entity;

public class Coupon {

    /**
     * BeginDate and EndDate are both declared in one statement. They stay strings, with no parsing
     * or ordering check between them.
     */
    private String BeginDate , EndDate;

    /**
     * A plain flag that defaults to false and has no effect on any other field here.
     */
    private boolean isSelect;

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public long getStandardId() {
        return StandardId;
    }

    public void setStandardId(long standardId) {
        StandardId = standardId;
    }

    public long getProductId() {
        return ProductId;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }

    /**
     * StandardId and ProductId default to 0 when unset.
     */
    private long StandardId;
    private long ProductId;


    public int getCouponType() {
        return CouponType;
    }

    public void setCouponType(int couponType) {
        CouponType = couponType;
    }

    /**
     * Any int is stored; values outside the listed ones are kept as they are.
     */
    private int CouponType; //优惠券类型，0：满减券，1：代金券，2：兑换卷


    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    private long Id; //ID

    public String getCodeName() {
        return CodeName;
    }

    public void setCodeName(String codeName) {
        CodeName = codeName;
    }

    private String CodeName;//优惠券名称

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    private String Code; //优惠券码

    public String getGetDate() {
        return GetDate;
    }

    public void setGetDate(String getDate) {
        GetDate = getDate;
    }

    private String GetDate;//领取日期

    public long getMemberUserId() {
        return MemberUserId;
    }

    public void setMemberUserId(long memberUserId) {
        MemberUserId = memberUserId;
    }

    private long MemberUserId;

    public double getValue() {
        return Value;
    }

    public void setValue(double value) {
        Value = value;
    }

    /**
     * Value and ConditionTotal are independent doubles. No code here compares a bill total with
     * ConditionTotal or subtracts Value.
     */
    private double Value;//优惠券值

    public double getConditionTotal() {
        return ConditionTotal;
    }

    public void setConditionTotal(double conditionTotal) {
        ConditionTotal = conditionTotal;
    }

    private double ConditionTotal;//使用条件

    public long getProjectOnlineId() {
        return ProjectOnlineId;
    }

    public void setProjectOnlineId(long projectOnlineId) {
        ProjectOnlineId = projectOnlineId;
    }

    /**
     * A long that defaults to 0 and is not linked to any MarketingProjectId on a bill.
     */
    private long ProjectOnlineId; //营销活动ID
}
