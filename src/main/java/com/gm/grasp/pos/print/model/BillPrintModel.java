/*
 * Mutable data holder for one printed bill. It carries header text, member details, coupons, three
 * money totals, a refund flag and product lists, each exposed through a plain getter and setter
 * pair with no checks or derived values. Fields keep Java defaults until set: null strings and
 * maps, 0 numbers and false flags. Any printer reading an unset field sees those defaults.
 */
package com.gm.grasp.pos.print.model;

import java.util.HashMap;
import java.util.List;

public class BillPrintModel {
    private String qrCode; // 二维码
    private String storeName;//商户
    private String billNum;//订单号
    private String userName;//收银员
    private String time;//交易时间
    private String cardNum;
    private int DiningMode;
    private boolean isTakeOut;

    private String vipName;//会员名称
    /**
     * Stored as a primitive double, but its setter takes a boxed Double, so passing null throws
     * NullPointerException on unboxing. The same holds for vipIntegration and all three totals.
     */
    private double vipBalance;
    private double vipIntegration;

    // 优惠券
    private HashMap<String, String> couponMap;

    /**
     * No code here ties the three totals together, and payTotalAmount is not computed from the
     * other two, so whoever fills the model must keep them consistent.
     */
    private double retailTotalAmount;//用餐金额

    private double perTotalAmount;//优惠总金额

    private double payTotalAmount;//实际支付金额

    private boolean isRefund;//是否为退款单

    private String remark;//备注

    private HashMap<String, List<ProdInfo>> prodListMap;//商品列表

    public String getRemark() {
        return remark;
    }

    public HashMap<String, String> getCouponMap() {
        return couponMap;
    }

    /**
     * Stores the caller's map itself rather than a copy, so later changes to that map show up in
     * this model and in what getCouponMap returns.
     */
    public void setCouponMap(HashMap<String, String> couponMap) {
        this.couponMap = couponMap;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isTakeOut() {
        return isTakeOut;
    }

    public void setTakeOut(boolean takeOut) {
        isTakeOut = takeOut;
    }

    public int getDiningMode() {
        return DiningMode;
    }

    public void setDiningMode(int diningMode) {
        DiningMode = diningMode;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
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

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public double getVipBalance() {
        return vipBalance;
    }

    public void setVipBalance(Double vipBalance) {
        this.vipBalance = vipBalance;
    }

    public double getVipIntegration() {
        return vipIntegration;
    }

    public void setVipIntegration(Double vipIntegration) {
        this.vipIntegration = vipIntegration;
    }

    public double getRetailTotalAmount() {
        return retailTotalAmount;
    }

    public void setRetailTotalAmount(Double retailTotalAmount) {
        this.retailTotalAmount = retailTotalAmount;
    }

    public double getPayTotalAmount() {
        return payTotalAmount;
    }

    public void setPayTotalAmount(Double payTotalAmount) {
        this.payTotalAmount = payTotalAmount;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    public double getPerTotalAmount() {
        return perTotalAmount;
    }

    public void setPerTotalAmount(Double perTotalAmount) {
        this.perTotalAmount = perTotalAmount;
    }

    /**
     * Returns the held map directly; each key maps to its own List of ProdInfo, so edits made
     * through the returned map or its lists change this model.
     */
    public HashMap<String, List<ProdInfo>> getProdListMap() {
        return prodListMap;
    }

    public void setProdListMap(HashMap<String, List<ProdInfo>> prodListMap) {
        this.prodListMap = prodListMap;
    }
}
