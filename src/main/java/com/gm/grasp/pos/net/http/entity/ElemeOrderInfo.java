/*
 * Holds one delivery-platform order as a plain bean: ids, platform, state, daily sequence number,
 * customer and delivery details, money totals, a remark and the ordered items. Nothing is checked
 * or derived, so unset references stay null and unset numbers stay 0. Each item is a
 * ProductDetailItemsBean. The NewSpecs and Attributes strings of an item hold JSON text that needs
 * a second parse into Specs entries. MeiTuanOrderInfo extends this class, so a field change here
 * also changes what that subclass carries.
 */
package com.gm.grasp.pos.net.http.entity;

import java.util.List;

/**
 * 饿了么外卖订单（美团订单的商品明细也按 ProductDetailItemsBean 解析）
 */
public class ElemeOrderInfo {

    private String OrderID;
    private String ShopId;
    private String Platform;
    /**
     * Kept as the raw int of the order; this class gives the values no meaning, and a missing
     * value reads as 0.
     */
    private int State;
    private int DaySn;
    private String CustomerName;
    private String CustomerPhone;
    /**
     * All consignee numbers arrive in this one String; nothing here splits them apart.
     */
    private String ConsigneePhones;
    private String DeliveryPoiAddress;
    /**
     * Kept as text exactly as received; no date parsing or time zone handling happens here.
     */
    private String DeliverTime;
    /**
     * The money amounts are doubles copied as given. DeliverFee, TotalPrice, OriginalPrice and
     * ActivityTotal are not checked against each other or against the item totals.
     */
    private double DeliverFee;
    private double TotalPrice;
    private double OriginalPrice;
    private double ActivityTotal;
    private String Remark;
    /**
     * Null until set. The getter hands out this same list, so changes made through it change the
     * order.
     */
    private List<ProductDetailItemsBean> ProductDetailItems;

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

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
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

    public List<ProductDetailItemsBean> getProductDetailItems() {
        return ProductDetailItems;
    }

    public void setProductDetailItems(List<ProductDetailItemsBean> productDetailItems) {
        ProductDetailItems = productDetailItems;
    }

    /**
     * 订单商品明细；NewSpecs 和 Attributes 是 Specs 数组的 JSON 文本
     */
    public static class ProductDetailItemsBean {

        private String Name;
        /**
         * A double, so fractional amounts such as 0.5 are kept as they are.
         */
        private double Quantity;
        private double Price;
        /**
         * Stored as received, not recomputed from Price times Quantity.
         */
        private double Total;
        private String GroupName;
        /**
         * Two product ids of different types sit side by side: VfoodId is a long that reads 0 when
         * absent, and FoodId is a String that is null when absent.
         */
        private long VfoodId;
        private String FoodId;
        private String SkuId;
        /**
         * Declared as Object, so its runtime type is whatever the filling code supplies; check it
         * before casting.
         */
        private Object Standard;
        /**
         * Raw JSON text, not yet parsed; reading spec names means parsing this string again into
         * Specs objects.
         */
        private String NewSpecs;
        private String Attributes;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public double getQuantity() {
            return Quantity;
        }

        public void setQuantity(double quantity) {
            Quantity = quantity;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double total) {
            Total = total;
        }

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public long getVfoodId() {
            return VfoodId;
        }

        public void setVfoodId(long vfoodId) {
            VfoodId = vfoodId;
        }

        public String getFoodId() {
            return FoodId;
        }

        public void setFoodId(String foodId) {
            FoodId = foodId;
        }

        public String getSkuId() {
            return SkuId;
        }

        public void setSkuId(String skuId) {
            SkuId = skuId;
        }

        public Object getStandard() {
            return Standard;
        }

        public void setStandard(Object standard) {
            Standard = standard;
        }

        public String getNewSpecs() {
            return NewSpecs;
        }

        public void setNewSpecs(String newSpecs) {
            NewSpecs = newSpecs;
        }

        public String getAttributes() {
            return Attributes;
        }

        public void setAttributes(String attributes) {
            Attributes = attributes;
        }
    }

    /**
     * 规格/属性：名称和值。NewSpecs、Attributes 是外卖平台原样转来的 JSON 文本，键名为小写 name、value
     */
    public static class Specs {

        /**
         * Lowercase, unlike the outer fields, so that a parser mapping keys to field names matches
         * the lowercase name and value keys of that JSON.
         */
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
