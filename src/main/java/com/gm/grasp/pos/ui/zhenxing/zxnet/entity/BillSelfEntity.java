/*
 * Holds one store purchase bill as plain data: store id, creation time, a type code and a list of
 * purchased lines, each with product number, quantity, price and total. The getters and setters
 * only read and write fields, with no validation.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.util.ArrayList;

/**
 * Description: <门店进货单><br>
 */
public class BillSelfEntity {


    private long StoreId;
    private String CreateTime;
    private String BTypeCode;
    /**
     * Declared as ArrayList rather than List, so setSelfPurchaseBillItems accepts only an
     * ArrayList; the getter hands back the same list instance, not a copy.
     */
    private ArrayList<SelfPurchaseBillItemsBean> SelfPurchaseBillItems;

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getBTypeCode() {
        return BTypeCode;
    }

    public void setBTypeCode(String BTypeCode) {
        this.BTypeCode = BTypeCode;
    }

    public ArrayList<SelfPurchaseBillItemsBean> getSelfPurchaseBillItems() {
        return SelfPurchaseBillItems;
    }

    public void setSelfPurchaseBillItems(ArrayList<SelfPurchaseBillItemsBean> selfPurchaseBillItems) {
        SelfPurchaseBillItems = selfPurchaseBillItems;
    }

    public static class SelfPurchaseBillItemsBean {
        /**
         * ProductNo : 269964123788652544
         * Qty : 1
         * Price : 0.01
         * Total : 0.01
         */

        private String ProductNo;
        private double Qty;
        private double Price;
        /**
         * Kept apart from Qty and Price, and no code here multiplies them, so Qty 2 at Price 0.5
         * needs Total set to 1.0 by the caller.
         */
        private double Total;

        public String getProductNo() {
            return ProductNo;
        }

        public void setProductNo(String productNo) {
            ProductNo = productNo;
        }

        public double getQty() {
            return Qty;
        }

        public void setQty(double qty) {
            Qty = qty;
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
    }
}
