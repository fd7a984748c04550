/*
 * Payload of a take-out order message that names the shop, platform and order, with a table
 * reference and a payment type code.
 */
package com.gm.grasp.pos.socket.socketentity;

public class TakeOutMessageData {

    private String ShopId;
    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    private String Platform;
    private String OrderId;
    /**
     * Typed as Object, so it accepts a value of any type, including null.
     */
    private Object TableGUID;
    /**
     * Defaults to 0 when never set.
     */
    private int PayWayType;

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public Object getTableGUID() {
        return TableGUID;
    }

    public void setTableGUID(Object tableGUID) {
        TableGUID = tableGUID;
    }

    public int getPayWayType() {
        return PayWayType;
    }

    public void setPayWayType(int payWayType) {
        PayWayType = payWayType;
    }
}
