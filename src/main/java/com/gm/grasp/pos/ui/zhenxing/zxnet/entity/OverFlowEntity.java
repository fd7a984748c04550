/*
 * Carries a stock surplus record for one store: the store id, a creation time string and a list of
 * items, each a product number with a quantity. The accessors only store and return values.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.util.List;

/**
 * Description: <盘盈><br>
 */
public class OverFlowEntity {

    /**
     * StoreId : 240621891577952256
     * CreateTime : 2017-11-09 11:00:00
     * orderItems : [{"ProductNo":"1","Qty":10},{"ProductNo":"2","Qty":5}]
     */

    private long StoreId;
    private String CreateTime;
    /**
     * Unlike the capitalized fields, orderItems begins lowercase, matching the sample key's case;
     * the getter returns the stored list itself.
     */
    private List<OrderItemsBean> orderItems;

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long StoreId) {
        this.StoreId = StoreId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public List<OrderItemsBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItemsBean> orderItems) {
        this.orderItems = orderItems;
    }

    public static class OrderItemsBean {
        /**
         * ProductNo : 1
         * Qty : 10
         */

        private String ProductNo;
        /**
         * A double, so a fractional quantity like 0.5 is kept as is; the sample's 10 reads back as
         * 10.0.
         */
        private double Qty;

        public String getProductNo() {
            return ProductNo;
        }

        public void setProductNo(String ProductNo) {
            this.ProductNo = ProductNo;
        }

        public double getQty() {
            return Qty;
        }

        public void setQty(double Qty) {
            this.Qty = Qty;
        }
    }
}
