/*
 * Carries a daily stock count for one store: the store id, a creation time string and a list of
 * counted items, each a product number with a quantity. The accessors only store and return
 * values.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.util.List;

/**
 * Description: <日盘点><br>
 */
public class DailyInventEntity {

    /**
     * StoreId : 240621891577952256
     * CreateTime : 2017-11-13 12:00:00
     * StockCheckItems : [{"ProductNo":"1001","Qty":10},{"ProductNo":"1002","Qty":10}]
     */

    private long StoreId;
    private String CreateTime;
    /**
     * Null until set; the getter returns this same list, so adding items through it changes the
     * entity.
     */
    private List<StockCheckItemsBean> StockCheckItems;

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

    public List<StockCheckItemsBean> getStockCheckItems() {
        return StockCheckItems;
    }

    public void setStockCheckItems(List<StockCheckItemsBean> StockCheckItems) {
        this.StockCheckItems = StockCheckItems;
    }

    public static class StockCheckItemsBean {
        /**
         * ProductNo : 1001
         * Qty : 10
         */

        private String ProductNo;
        /**
         * A double, so a fractional count such as 2.5 is kept; the sample's whole-number 10 reads
         * back as 10.0.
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
