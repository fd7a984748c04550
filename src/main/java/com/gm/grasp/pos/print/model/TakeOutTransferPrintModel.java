/*
 * Carries what a delivery transfer slip prints: platform and bill number, requested arrival time,
 * customer contact and address, remark, money totals, the shop's own address and phone, and the
 * product lines as ProdInfo. All values go in and out through plain accessors, with no checks or
 * derivation.
 */
package com.gm.grasp.pos.print.model;

import java.util.List;

/**
 * 外卖配送单打印数据
 */
public class TakeOutTransferPrintModel {
    private String platForm;//平台
    private String billNumber;//单号
    /**
     * Kept as text as given; it is not parsed as a time.
     */
    private String arriveTime;//要求送达时间
    private String name;//顾客姓名
    private String phone;//顾客电话
    /**
     * Kept apart from phone; either may be null, and neither is filled from the other.
     */
    private String privatePhone;//私密电话
    private String address;//送餐地址
    private String remark;//备注
    /**
     * The four amounts are independent doubles. total is not computed here from originTotal,
     * discountTotal or transferFee, so whoever fills them keeps them consistent.
     */
    private double originTotal;//消费金额
    private double discountTotal;//优惠金额
    private double total;//实付金额
    private double transferFee;//配送费
    private String shopAddress;//店铺地址
    private String shopPhone;//店铺电话
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<ProdInfo> prodInfoList;//菜品

    public String getPlatForm() {
        return platForm;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrivatePhone() {
        return privatePhone;
    }

    public void setPrivatePhone(String privatePhone) {
        this.privatePhone = privatePhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getOriginTotal() {
        return originTotal;
    }

    public void setOriginTotal(double originTotal) {
        this.originTotal = originTotal;
    }

    public double getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        this.discountTotal = discountTotal;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTransferFee() {
        return transferFee;
    }

    public void setTransferFee(double transferFee) {
        this.transferFee = transferFee;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public List<ProdInfo> getProdInfoList() {
        return prodInfoList;
    }

    public void setProdInfoList(List<ProdInfo> prodInfoList) {
        this.prodInfoList = prodInfoList;
    }
}
