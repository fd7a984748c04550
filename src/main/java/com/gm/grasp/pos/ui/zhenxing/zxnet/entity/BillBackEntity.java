/*
 * Holds one return bill as plain data: a header with store id, creation time, bill codes and a
 * storage number, plus a list of line items, each with a product number, quantity, unit price and
 * line total. Every accessor reads or writes its field directly, with no checks or conversions, so
 * callers can fill or read it in any order.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.util.List;

/**
 * Description: <在线退货单><br>
 */
public class BillBackEntity {


    /**
     * A primitive long, so an unset store id reads as 0 rather than null.
     */
    private long StoreId;
    /**
     * Stored as text; nothing here parses it or checks it against the date-time form the caller
     * sends.
     */
    private String CreateTime;
    private String BillCode;
    private String BTypeCode;
    /**
     * Unlike the capitalized fields, purchaseCode and storageNo begin lowercase, so any mapping
     * that takes keys from field names uses that case.
     */
    private String purchaseCode;
    private List<BackPurchaseBillItemsBean> BackPurchaseBillItems;
    private String storageNo;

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

    public String getBillCode() {
        return BillCode;
    }

    public void setBillCode(String billCode) {
        BillCode = billCode;
    }

    public String getBTypeCode() {
        return BTypeCode;
    }

    public void setBTypeCode(String BTypeCode) {
        this.BTypeCode = BTypeCode;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public String getStorageNo() {
        return storageNo;
    }

    public void setStorageNo(String storageNo) {
        this.storageNo = storageNo;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bill; it is null
     * until set.
     */
    public List<BackPurchaseBillItemsBean> getBackPurchaseBillItems() {
        return BackPurchaseBillItems;
    }

    public void setBackPurchaseBillItems(List<BackPurchaseBillItemsBean> backPurchaseBillItems) {
        BackPurchaseBillItems = backPurchaseBillItems;
    }

    public static class BackPurchaseBillItemsBean {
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
         * Total is stored on its own and nothing here derives it from Qty and Price, so the caller
         * sets it to match, e.g. Qty 1 at Price 0.01 gives 0.01.
         */
        private double Total;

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

        public double getPrice() {
            return Price;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double Total) {
            this.Total = Total;
        }
    }
}
