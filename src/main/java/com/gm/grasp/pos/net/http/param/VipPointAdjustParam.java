/*
 * Carries one member point adjustment: the member card, the point amount, a reason, a time string,
 * the operator, ShiftKey and store, in plain fields whose getters and setters check nothing.
 */
package com.gm.grasp.pos.net.http.param;

public class VipPointAdjustParam {
    private long MemberCardId;//会员id
    /**
     * A signed long with no range check, so it can hold -50 as readily as 50; how the sign is read
     * is left to whoever consumes this object.
     */
    private long AdjustIntegral;//会员积分调整
    private String AdjustReasons;//积分调整原因
    private String CreateTime;//调整时间
    private long Creator;//操作人
    private String ShiftKey;//股东卡编号
    /**
     * Unset ids such as StoreId, MemberCardId and Creator read 0, not null.
     */
    private long StoreId;//门店

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        MemberCardId = memberCardId;
    }

    public long getAdjustIntegral() {
        return AdjustIntegral;
    }

    public void setAdjustIntegral(long adjustIntegral) {
        AdjustIntegral = adjustIntegral;
    }

    public String getAdjustReasons() {
        return AdjustReasons;
    }

    public void setAdjustReasons(String adjustReasons) {
        AdjustReasons = adjustReasons;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public long getCreator() {
        return Creator;
    }

    public void setCreator(long creator) {
        Creator = creator;
    }

    public String getShiftKey() {
        return ShiftKey;
    }

    public void setShiftKey(String shiftKey) {
        ShiftKey = shiftKey;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }
}
