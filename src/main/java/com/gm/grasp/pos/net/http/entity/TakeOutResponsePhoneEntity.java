/*
 * Pairs an order id with the phone number returned for it; both are plain Strings stored as
 * received.
 */
package com.gm.grasp.pos.net.http.entity;

/**
 * 美团 order.getPhone 返回的订单真实号码
 */
public class TakeOutResponsePhoneEntity {

    private String OrderId;
    private String PhoneNumber;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
