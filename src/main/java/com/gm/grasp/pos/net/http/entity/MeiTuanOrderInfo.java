package com.gm.grasp.pos.net.http.entity;

import java.util.List;

/**
 * 美团外卖订单，商品明细与饿了么同一结构
 */
public class MeiTuanOrderInfo {

    private String OrderID;
    private String ShopId;
    private int State;
    private int DaySn;
    private String CustomerName;
    private String CustomerPhone;
    private String ConsigneePhones;
    private String DeliveryPoiAddress;
    private String DeliverTime;
    private String DeliveryTypeCode;
    private double DeliverFee;
    private double TotalPrice;
    private double OriginalPrice;
    private double ActivityTotal;
    private String Remark;
    private List<ElemeOrderInfo.ProductDetailItemsBean> ProductDetailItems;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getDaySn() {
        return DaySn;
    }

    public void setDaySn(int daySn) {
        DaySn = daySn;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public String getConsigneePhones() {
        return ConsigneePhones;
    }

    public void setConsigneePhones(String consigneePhones) {
        ConsigneePhones = consigneePhones;
    }

    public String getDeliveryPoiAddress() {
        return DeliveryPoiAddress;
    }

    public void setDeliveryPoiAddress(String deliveryPoiAddress) {
        DeliveryPoiAddress = deliveryPoiAddress;
    }

    public String getDeliverTime() {
        return DeliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        DeliverTime = deliverTime;
    }

    public String getDeliveryTypeCode() {
        return DeliveryTypeCode;
    }

    public void setDeliveryTypeCode(String deliveryTypeCode) {
        DeliveryTypeCode = deliveryTypeCode;
    }

    public double getDeliverFee() {
        return DeliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        DeliverFee = deliverFee;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    public double getActivityTotal() {
        return ActivityTotal;
    }

    public void setActivityTotal(double activityTotal) {
        ActivityTotal = activityTotal;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public List<ElemeOrderInfo.ProductDetailItemsBean> getProductDetailItems() {
        return ProductDetailItems;
    }

    public void setProductDetailItems(List<ElemeOrderInfo.ProductDetailItemsBean> productDetailItems) {
        ProductDetailItems = productDetailItems;
    }
}
