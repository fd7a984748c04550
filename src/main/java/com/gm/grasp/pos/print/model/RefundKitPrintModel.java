/*
 * Mutable holder for a refund kitchen ticket, with the same header fields as the kitchen model
 * plus a department id, the DbPrintSetting to print with and a list of Bill.BillInfoItems, all
 * through plain getters and setters. Unlike KitchenPrintModel it has no clone method, so copying
 * means building a new instance and filling it field by field.
 */
package com.gm.grasp.pos.print.model;

import com.gm.grasp.pos.db.entity.DbPrintSetting;
import com.gm.grasp.pos.net.http.entity.Bill;

import java.util.List;

public class RefundKitPrintModel {
    private String cardNum;//桌号
    private String bmQRCode;//二维码
    private String storeName;//商户
    private String billNum;//订单号
    private String userName;//收银员
    private String time;//交易时间
    private DbPrintSetting printSetting;
    /**
     * Stays 0 until setDepartmentId is called.
     */
    private long departmentId;
    private List<Bill.BillInfoItems> billInfoItems;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getBmQRCode() {
        return bmQRCode;
    }

    public void setBmQRCode(String bmQRCode) {
        this.bmQRCode = bmQRCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBillNum() {
        return billNum;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public DbPrintSetting getPrintSetting() {
        return printSetting;
    }

    public void setPrintSetting(DbPrintSetting printSetting) {
        this.printSetting = printSetting;
    }

    public List<Bill.BillInfoItems> getBillInfoItems() {
        return billInfoItems;
    }

    /**
     * Stores the caller's list reference, not a copy, so the items printed are whatever that list
     * holds when it is read.
     */
    public void setBillInfoItems(List<Bill.BillInfoItems> billInfoItems) {
        this.billInfoItems = billInfoItems;
    }
}
