/*
 * Pairs a member type id, held as a long, with its name. Vip keeps MemberTypeId as a String, so
 * matching the two needs a conversion.
 */
package com.gm.grasp.pos.net.http.entity;

public class VipType {

    private long MemberTypeId;
    private String MemberTypeName;

    public long getMemberTypeId() {
        return MemberTypeId;
    }

    public void setMemberTypeId(long MemberTypeId) {
        this.MemberTypeId = MemberTypeId;
    }

    public String getMemberTypeName() {
        return MemberTypeName;
    }

    public void setMemberTypeName(String MemberTypeName) {
        this.MemberTypeName = MemberTypeName;
    }
}
