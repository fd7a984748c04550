/*
 * Holds a loss report (报损) for one store: a store id, a creation time, a numeric loss type and a
 * list of product lines, each a product number with a quantity. All state sits in plain fields
 * behind getters and setters with no checks, so any value, including a null item list, passes
 * through unchanged.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.util.List;

/**
 * Description: <报损><br>
 */
public class FrmLossEntity {

    /**
     * StoreId : 240621891577952256
     * CreateTime : 2017-11-09 11:00:00
     * Remark : 1 (报损类型)
     * orderItems : [{"ProductNo":"1","Qty":10},{"ProductNo":"2","Qty":5}]
     */

    private long StoreId;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String CreateTime;
    private int Remark;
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

    public int getRemark() {
        return Remark;
    }

    public void setRemark(int Remark) {
        this.Remark = Remark;
    }

    public List<OrderItemsBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItemsBean> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * One product line of the report, nested so the outer class can hold a list of them.
     */
    public static class OrderItemsBean {
        /**
         * ProductNo : 1
         * Qty : 10
         */

        private String ProductNo;
        /**
         * A double, so fractional quantities such as 2.5 can be carried.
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
