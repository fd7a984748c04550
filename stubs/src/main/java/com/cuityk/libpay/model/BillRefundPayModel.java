// Stand-in for the payment SDK's refund order (com.cuityk.libpay is not served by any registry).
package com.cuityk.libpay.model;

public class BillRefundPayModel {

    public final String graspPayID;
    public final double payTotal;
    public final double refund;
    public final String outTradeNo;
    public final String remark;

    public BillRefundPayModel(String graspPayID, double payTotal, double refund, String outTradeNo, String remark) {
        this.graspPayID = graspPayID;
        this.payTotal = payTotal;
        this.refund = refund;
        this.outTradeNo = outTradeNo;
        this.remark = remark;
    }
}
