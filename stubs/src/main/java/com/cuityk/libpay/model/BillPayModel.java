// Stand-in for the payment SDK's payment order (com.cuityk.libpay is not served by any registry).
package com.cuityk.libpay.model;

/**
 * Holds a payment order's ten final fields, set once by the constructor; PayManager's pay here
 * ignores them and always fails.
 */
public class BillPayModel {

    public final String title;
    public final String body;
    public final String graspPayID;
    public final String payCode;
    public final double amount;
    public final String outTradeNo;
    public final String storeName;
    public final String storeId;
    public final String operatorId;
    public final String operatorName;

    public BillPayModel(String title, String body, String graspPayID, String payCode, double amount, String outTradeNo,
                        String storeName, String storeId, String operatorId, String operatorName) {
        this.title = title;
        this.body = body;
        this.graspPayID = graspPayID;
        this.payCode = payCode;
        this.amount = amount;
        this.outTradeNo = outTradeNo;
        this.storeName = storeName;
        this.storeId = storeId;
        this.operatorId = operatorId;
        this.operatorName = operatorName;
    }
}
