/*
 * Holds an order ID and delivery state as plain strings. Its ID field is spelled OrderId, whereas
 * the other push classes shown use OrderID.
 */
package com.gm.grasp.pos.socket.socketentity;

/**
 * 配送状态改变推送(204)的数据
 */
public class ElemeTransferChangeData {

    private String OrderId;
    private String State;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }
}
