/*
 * Plain mutable holder for a bill summary: its type name and code, bill code, numeric id, date
 * text and total amount, with one getter and setter per field and no validation.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

public class ZxBill {

    private String bTypeName;
    private String bTypeCode;
    private String billCode;
    /**
     * Primitive `long`, so an unset id reads as 0.
     */
    private long billNumberId;
    /**
     * Kept as text; no date format is enforced here.
     */
    private String billDate;
    private double totalMoney;



    /**
     * Accessor names keep the lower-case `b` right after `get`/`set`, matching the field name
     * `bTypeName` exactly.
     */
    public String getbTypeName() {
        return bTypeName;
    }

    public void setbTypeName(String bTypeName) {
        this.bTypeName = bTypeName;
    }

    public String getbTypeCode() {
        return bTypeCode;
    }

    public void setbTypeCode(String bTypeCode) {
        this.bTypeCode = bTypeCode;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public long getBillNumberId() {
        return billNumberId;
    }

    public void setBillNumberId(long billNumberId) {
        this.billNumberId = billNumberId;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }
}
