/*
 * Holds one product line of a bill: number, name, unit, quantity, unit price, line total, the
 * quantity still returnable and a return quantity entered locally. All values are plain fields.
 * Nothing here ties saleTotal to qty times salePrice or limits inputQty to returnableQty, so
 * callers own those rules.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

/**
 * 单据明细（验收、入库、退货明细共用），键名与 ZxBill 一样为小写开头
 */
public class ZxBillDetail {

    private String productNo;
    private String productName;
    private String unit;
    private double qty;
    private double salePrice;
    private double saleTotal;
    private double returnableQty;
    /**
     * 本地录入的退货数量，不来自服务器
     */
    private double inputQty;

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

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

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getSaleTotal() {
        return saleTotal;
    }

    public void setSaleTotal(double saleTotal) {
        this.saleTotal = saleTotal;
    }

    public double getReturnableQty() {
        return returnableQty;
    }

    public void setReturnableQty(double returnableQty) {
        this.returnableQty = returnableQty;
    }

    public double getInputQty() {
        return inputQty;
    }

    public void setInputQty(double inputQty) {
        // Double fields start at zero, so inputQty reads 0 until something sets it.
        this.inputQty = inputQty;
    }
}
