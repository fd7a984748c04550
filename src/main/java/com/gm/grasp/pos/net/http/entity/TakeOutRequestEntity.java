/*
 * Carries parameters for takeout order actions: order and shop ids, deliverer name and phone, a
 * remark, a reason code and text, and limit and offset values. Each accessor reads or writes its
 * field directly.
 */
package com.gm.grasp.pos.net.http.entity;

public class TakeOutRequestEntity {


    /**
     * OrderId : String
     * ShopId : String
     * DeliverName : String
     * DeliverPhone : String
     * Remark : String
     * ReasonCode : 0
     * Reason : String
     */

    private String OrderId;
    private String ShopId;
    private String DeliverName;
    private String DeliverPhone;
    private String Remark;
    /**
     * ReasonCode, limit and offset are boxed Integer, so each stays null until set, where a
     * primitive int would read 0. Unboxing a null one into an int throws NullPointerException.
     */
    private Integer ReasonCode;
    private String Reason;
    /**
     * limit and offset are lowercase, unlike the capitalized fields above, and their accessors
     * follow the same naming.
     */
    private Integer limit;
    private Integer offset;

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getDeliverName() {
        return DeliverName;
    }

    public void setDeliverName(String deliverName) {
        DeliverName = deliverName;
    }

    public String getDeliverPhone() {
        return DeliverPhone;
    }

    public void setDeliverPhone(String deliverPhone) {
        DeliverPhone = deliverPhone;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public Integer getReasonCode() {
        return ReasonCode;
    }

    public void setReasonCode(Integer reasonCode) {
        ReasonCode = reasonCode;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}
