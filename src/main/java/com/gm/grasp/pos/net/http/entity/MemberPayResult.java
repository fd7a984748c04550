/*
 * Groups a string PrepaymentNumber with three long ids, CreditCheckOutId, MemberPointId and
 * PayDetailId, each set and read on its own with no logic.
 */
package com.gm.grasp.pos.net.http.entity;

public class MemberPayResult {

    private String PrepaymentNumber;
    /**
     * An unset long id reads as 0, which cannot be told apart here from a real id of 0; the string
     * reads as null.
     */
    private long CreditCheckOutId;
    private long MemberPointId;
    private long PayDetailId;

    public long getMemberPointId() {
        return MemberPointId;
    }

    public void setMemberPointId(long memberPointId) {
        MemberPointId = memberPointId;
    }

    public long getCreditCheckOutId() {
        return CreditCheckOutId;
    }

    public void setCreditCheckOutId(long creditCheckOutId) {
        CreditCheckOutId = creditCheckOutId;
    }

    public String getPrepaymentNumber() {
        return PrepaymentNumber;
    }

    public void setPrepaymentNumber(String prepaymentNumber) {
        PrepaymentNumber = prepaymentNumber;
    }

    public long getPayDetailId() {
        return PayDetailId;
    }

    public void setPayDetailId(long payDetailId) {
        PayDetailId = payDetailId;
    }
}
