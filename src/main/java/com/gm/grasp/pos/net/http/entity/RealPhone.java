/*
 * Pairs an order id with a phone number; since the only constructor takes both, there is no
 * no-argument constructor, and the setters can replace either value afterwards.
 */
package com.gm.grasp.pos.net.http.entity;

public class RealPhone {
    private String OrderId;  //订单Id
    private String RealPhone;  //获取的真实手机号

    public RealPhone(String orderId, String realPhone) {
        OrderId = orderId;
        RealPhone = realPhone;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getRealPhone() {
        return RealPhone;
    }

    public void setRealPhone(String realPhone) {
        RealPhone = realPhone;
    }
}
