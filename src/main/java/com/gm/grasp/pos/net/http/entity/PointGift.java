/*
 * Holds one points-based promotion: its id and type, the date and time window, whether all stores
 * and all dates take part, a weekly or daily schedule, the points a member must reach, and a
 * GiftBean list naming the coupons it hands out and how many of each. Every field is private with
 * a plain getter and setter, no value is checked, and nothing is computed. Dates and times stay
 * strings, so any parsing or comparing is up to the caller.
 */
package com.gm.grasp.pos.net.http.entity;

import java.util.List;

public class PointGift {

    private long ProjectId;   //活动ID
    private int ProjectType;  //活动类型--1：买赠，2：打折，3：加价购，4：会员赠礼，5：优惠券，6：满减
    private String BeginDate;  //活动开始日期
    private String EndDate;  //活动结束日期
    /**
     * With the zero-padded form shown in these comments, plain string comparison orders times
     * correctly, for example "09:30" sorts before "23:59"; a value without the leading zero, such
     * as "9:30", would sort after "23:59".
     */
    private String BeginTime;  //活动开始日期  格式"00:00"
    private String EndTime;   //活动结束日期  格式"23:59"
    private boolean IsAllStore; //是否全部门店参与
    private boolean IsAllStandard;  //是否全部日期参与
    private int Period;  //周期活动   -1：每天   0:不限   1-7：周一到周日
    private String PeriodDay;   //固定时间
    private String Remark;  //活动备注
    private String Code;   //优惠券编号
    private String Name;   //优惠券名称
    private long BrandId;  //品牌ID
    /**
     * Stored as an int, while PointRate keeps point amounts as doubles, so values moving between
     * the two need an explicit conversion.
     */
    private int PointCount;   //使用积分到达值
    private int PartakeCount;  //参与人数
    private String MemberTypeIdStr;  //是否参与活动类型标识
    /**
     * Null until setGift runs; getGift returns the stored list itself, not a copy, so changes made
     * through that reference are seen by this object.
     */
    private List<GiftBean> Gift;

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

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public boolean isIsAllStore() {
        return IsAllStore;
    }

    public void setIsAllStore(boolean isAllStore) {
        IsAllStore = isAllStore;
    }

    public boolean isIsAllStandard() {
        return IsAllStandard;
    }

    public void setIsAllStandard(boolean isAllStandard) {
        IsAllStandard = isAllStandard;
    }

    public int getPeriod() {
        return Period;
    }

    public void setPeriod(int period) {
        Period = period;
    }

    public String getPeriodDay() {
        return PeriodDay;
    }

    public void setPeriodDay(String periodDay) {
        PeriodDay = periodDay;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public long getBrandId() {
        return BrandId;
    }

    public void setBrandId(long brandId) {
        BrandId = brandId;
    }

    public int getPointCount() {
        return PointCount;
    }

    public void setPointCount(int pointCount) {
        PointCount = pointCount;
    }

    public int getPartakeCount() {
        return PartakeCount;
    }

    public void setPartakeCount(int partakeCount) {
        PartakeCount = partakeCount;
    }

    public String getMemberTypeIdStr() {
        return MemberTypeIdStr;
    }

    public void setMemberTypeIdStr(String memberTypeIdStr) {
        MemberTypeIdStr = memberTypeIdStr;
    }

    public List<GiftBean> getGift() {
        return Gift;
    }

    public void setGift(List<GiftBean> gift) {
        Gift = gift;
    }

    /**
     * One coupon line of the gift list, pairing a coupon's ids, code and name with the number of
     * copies to give.
     */
    public static class GiftBean {
        /**
         * Both ids are primitive longs, so when they are not set they read as 0 rather than null.
         */
        private long MarketingProjectCouponId;   //主键ID，赠送优惠劵时传，
        private long CouponId;  //水端营销优惠券，赠送优惠劵时传
        private String CouponCode;  //优惠券编号
        private String CouponName;  //优惠券名称
        /**
         * Not checked here, so zero or negative counts are stored and returned unchanged.
         */
        private int CouponCount;  //优惠券赠送数量

        public long getMarketingProjectCouponId() {
            return MarketingProjectCouponId;
        }

        public void setMarketingProjectCouponId(long marketingProjectCouponId) {
            MarketingProjectCouponId = marketingProjectCouponId;
        }

        public long getCouponId() {
            return CouponId;
        }

        public void setCouponId(long couponId) {
            CouponId = couponId;
        }

        public String getCouponCode() {
            return CouponCode;
        }

        public void setCouponCode(String couponCode) {
            CouponCode = couponCode;
        }

        public String getCouponName() {
            return CouponName;
        }

        public void setCouponName(String couponName) {
            CouponName = couponName;
        }

        public int getCouponCount() {
            return CouponCount;
        }

        public void setCouponCount(int couponCount) {
            CouponCount = couponCount;
        }
    }
}
