/*
 * Holds one transfer bill (调拨单) with its header fields and a list of product lines, each with a
 * name, unit and quantity. Both the bill and its lines implement Serializable, so the whole object
 * graph can go through Java serialization. The details list must itself be a serializable List
 * such as ArrayList, or writing throws NotSerializableException.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 调拨单（转货单），整单作为 Intent extra 传给明细界面，所以要 Serializable
 */
public class SwitchOutBill implements Serializable {

    /**
     * A numeric id, separate from the text billCode.
     */
    private long billNumberId;
    private String billCode;
    /**
     * Kept as text; nothing here parses it.
     */
    private String billDate;
    private String storeName;
    /**
     * Stored on its own and never recomputed from details here, so code that edits lines must keep
     * this total in step.
     */
    private double totalQty;
    private List<DetailsBean> details;

    public long getBillNumberId() {
        return billNumberId;
    }

    public void setBillNumberId(long billNumberId) {
        this.billNumberId = billNumberId;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public double getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * 调拨单明细
     */
    public static class DetailsBean implements Serializable {

        private String productName;
        private String unit;
        /**
         * A double, so fractional quantities pass through.
         */
        private double qty;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public double getQty() {
            return qty;
        }

        public void setQty(double qty) {
            this.qty = qty;
        }
    }
}
