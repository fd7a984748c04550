/*
 * Carries one member level change: the member card, the level ids before and after, a reason, a
 * time string and the operator, in plain fields whose getters and setters check nothing.
 */
package com.gm.grasp.pos.net.http.param;

public class VipLevelAdjustParam {
    private long MemberCardId;//会员id
    /**
     * The before and after ids are independent longs; nothing stops them being equal, and unset
     * ids read 0. Creator is a long here, unlike the String Creater on a bill.
     */
    private long AdjustTypeId;//调整前等级id
    private long AdjustTypeLeaveId;//调整后等级id
    private String AdjustReasons;//等级调整原因
    private String CreateTime;//调整时间
    private long Creator;//操作人

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        MemberCardId = memberCardId;
    }

    public long getAdjustTypeId() {
        return AdjustTypeId;
    }

    public void setAdjustTypeId(long adjustTypeId) {
        AdjustTypeId = adjustTypeId;
    }

    public long getAdjustTypeLeaveId() {
        return AdjustTypeLeaveId;
    }

    public void setAdjustTypeLeaveId(long adjustTypeLeaveId) {
        AdjustTypeLeaveId = adjustTypeLeaveId;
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
}
