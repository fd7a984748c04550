/*
 * Carries the order ID, state and reason code of a take-out order push as three strings. The
 * getters and setters store and return them as given, with no checking or conversion.
 */
package com.gm.grasp.pos.socket.socketentity;

/**
 * 订单无效/订单完成推送(202、205)的数据
 */
public class CancleTakeOutOrderData {

    private String OrderID;
    private String State;
    private String ReasonCode;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getReasonCode() {
        return ReasonCode;
    }

    public void setReasonCode(String reasonCode) {
        ReasonCode = reasonCode;
    }
}
