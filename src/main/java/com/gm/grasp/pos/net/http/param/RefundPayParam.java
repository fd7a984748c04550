/*
 * A refund request for one payment detail, set once by the constructor; PayDetailId is a long
 * here, while BillPayInfoBean holds it as an int.
 */
package com.gm.grasp.pos.net.http.param;

public class RefundPayParam {

    private long PayDetailId;
    private String CopuerCode;
    private long CreditCheckOutId;
    private long MemberPointId;

    public RefundPayParam(long payDetailId, String copuerCode, long creditCheckOutId, long memberPointId) {
        this.PayDetailId = payDetailId;
        this.CopuerCode = copuerCode;
        this.CreditCheckOutId = creditCheckOutId;
        this.MemberPointId = memberPointId;
    }

}
