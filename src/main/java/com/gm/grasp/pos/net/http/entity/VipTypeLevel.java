/*
 * Describes one member level: a long id, a display name and an int MemberTypeLeave. Vip stores the
 * same id as a String in MemberTypeLeaveId, so lookups between the two classes need a conversion.
 * The int level has the same type in both classes.
 */
package com.gm.grasp.pos.net.http.entity;

public class VipTypeLevel {

    private long MemberTypeLeaveId;
    private String MemberTypeLeaveName;
    private int MemberTypeLeave;

    public long getMemberTypeLeaveId() {
        return MemberTypeLeaveId;
    }

    public void setMemberTypeLeaveId(long MemberTypeLeaveId) {
        this.MemberTypeLeaveId = MemberTypeLeaveId;
    }

    public String getMemberTypeLeaveName() {
        return MemberTypeLeaveName;
    }

    public void setMemberTypeLeaveName(String MemberTypeLeaveName) {
        this.MemberTypeLeaveName = MemberTypeLeaveName;
    }

    public int getMemberTypeLeave() {
        return MemberTypeLeave;
    }

    public void setMemberTypeLeave(int MemberTypeLeave) {
        this.MemberTypeLeave = MemberTypeLeave;
    }
}
