/*
 * Mutable holder for one kitchen ticket. It carries header text, flags for refund, pass order and
 * kitchen totals, a print count, printer id, serial number and one product list, all set and read
 * through plain accessors. Because it implements Cloneable, a filled model can be copied and the
 * copy changed, for example given another printerId, without touching the original's primitive and
 * string fields.
 */
package com.gm.grasp.pos.print.model;

import java.util.List;

public class KitchenPrintModel implements Cloneable{
    private String cardNum;//桌号
    private String bmQRCode;//二维码
    private String storeName;//商户
    private String billNum;//订单号
    private String userName;//收银员
    private String time;//交易时间

    private boolean isKitTotal; //是否参与厨房消费
    private boolean isRefund;//是否为退款单
    /**
     * Defaults to 0 when never set, and nothing here requires a positive count.
     */
    private int printCount;//打印张数
    private boolean isPassOrder;//是否為過單
    private long printerId;
    private String serialNumber;

    private List<ProdInfo> prodList;//商品列表
    private String remark;//备注
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isPassOrder() {
        return isPassOrder;
    }

    public void setPassOrder(boolean passOrder) {
        isPassOrder = passOrder;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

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


    public boolean isKitTotal() {
        return isKitTotal;
    }

    public void setKitTotal(boolean kitTotal) {
        isKitTotal = kitTotal;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public List<ProdInfo> getProdList() {
        return prodList;
    }

    public void setProdList(List<ProdInfo> prodList) {
        this.prodList = prodList;
    }

    public long getPrinterId() {
        return printerId;
    }

    public void setPrinterId(long printerId) {
        this.printerId = printerId;
    }

    @Override
    public KitchenPrintModel clone(){
        try {
            return (KitchenPrintModel)super.clone();
        }catch (Exception e){
            return null;
        }
    }
}
