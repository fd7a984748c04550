/*
 * Carries the order ID and refund state of an order push as two strings, which the accessors store
 * and return unchanged and unchecked.
 */
package com.gm.grasp.pos.socket.socketentity;

/**
 * 订单取消推送(201)的数据
 */
public class ElemeCancelOrderData {

    private String OrderID;
    private String RefundState;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getRefundState() {
        return RefundState;
    }

    public void setRefundState(String refundState) {
        RefundState = refundState;
    }
}
