/*
 * Holds one take-out order as received: platform, order, shop and serial identifiers, customer
 * contact and address, delivery fields, amounts, and the order's product list as a raw JSON
 * string. Every field is a plain column with a getter and setter. Nothing here parses
 * productDetails, converts creatTime or derives one amount from another. States and modes are held
 * as int codes.
 */
package com.gm.grasp.pos.db.entity;

/**
 * Take-out order (外卖订单) received from a platform. productDetails is the order's product list as JSON in
 * the platform's own shape; creatTime is in seconds.
 */
public class DbTakeOut {

    private Long id;
    private int billState; //TakeOutBillState
    /**
     * A separate column from billState; no setter here copies one into the other, so code that
     * tracks the earlier state must set it itself.
     */
    private int oldBillState;
    private int transferState; //TakeOutTransferState
    /**
     * An int code, while deliveryTypeCode is a string; the two are stored independently and not
     * checked against each other.
     */
    private int transferType;
    private String deliveryTypeCode;
    private String platform; //TakeOutType
    /**
     * Platform-side identifiers are strings, stored exactly as given with no trimming or format
     * check.
     */
    private String orderId;
    private String shopId;
    /**
     * A primitive long, so an order built with the no-arg constructor reads 0 here rather than
     * null until it is set.
     */
    private long billId;
    private String serialNumber; //外卖流水号
    private String billNumber;
    private String cardNo; //牌号
    /**
     * Kept as a string, unlike creatTime, which is a numeric count of seconds; parse it separately
     * if a time value is needed.
     */
    private String transferTime;
    private double transferFee; //配送费
    private String customName;
    private String phone;
    private String privatePhone;
    private String address;
    private String remark;
    /**
     * total, originTotal and activityTotal are three independent doubles. The class does not
     * compute total from the other two, so each holds exactly the value last set.
     */
    private double total;
    private double originTotal;
    private double activityTotal; //活动优惠
    /**
     * Because the value is in seconds, multiply by 1000 before passing it to java.util.Date, which
     * takes milliseconds; for example, 60 seconds becomes 60000 ms, one minute after the epoch.
     */
    private long creatTime;
    private int diningMode;
    /**
     * Raw JSON text in the platform's own layout, stored and returned unchanged, so parsing and
     * any malformed input are left to the reader.
     */
    private String productDetails;

    /**
     * Takes every column in field order. The many adjacent String and double parameters make it
     * easy to swap, say, phone and privatePhone or total and originTotal without a compile error.
     */
    public DbTakeOut(Long id, int billState, int oldBillState, int transferState, int transferType, String deliveryTypeCode, String platform, String orderId, String shopId, long billId, String serialNumber, String billNumber, String cardNo, String transferTime, double transferFee, String customName, String phone, String privatePhone, String address, String remark, double total, double originTotal, double activityTotal, long creatTime, int diningMode, String productDetails) {
        this.id = id;
        this.billState = billState;
        this.oldBillState = oldBillState;
        this.transferState = transferState;
        this.transferType = transferType;
        this.deliveryTypeCode = deliveryTypeCode;
        this.platform = platform;
        this.orderId = orderId;
        this.shopId = shopId;
        this.billId = billId;
        this.serialNumber = serialNumber;
        this.billNumber = billNumber;
        this.cardNo = cardNo;
        this.transferTime = transferTime;
        this.transferFee = transferFee;
        this.customName = customName;
        this.phone = phone;
        this.privatePhone = privatePhone;
        this.address = address;
        this.remark = remark;
        this.total = total;
        this.originTotal = originTotal;
        this.activityTotal = activityTotal;
        this.creatTime = creatTime;
        this.diningMode = diningMode;
        this.productDetails = productDetails;
    }

    /**
     * Leaves every number at 0 and every string null.
     */
    public DbTakeOut() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBillState() {
        return this.billState;
    }

    public void setBillState(int billState) {
        this.billState = billState;
    }

    public int getOldBillState() {
        return this.oldBillState;
    }

    public void setOldBillState(int oldBillState) {
        this.oldBillState = oldBillState;
    }

    public int getTransferState() {
        return this.transferState;
    }

    public void setTransferState(int transferState) {
        this.transferState = transferState;
    }

    public int getTransferType() {
        return this.transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public String getDeliveryTypeCode() {
        return this.deliveryTypeCode;
    }

    public void setDeliveryTypeCode(String deliveryTypeCode) {
        this.deliveryTypeCode = deliveryTypeCode;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShopId() {
        return this.shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public long getBillId() {
        return this.billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBillNumber() {
        return this.billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTransferTime() {
        return this.transferTime;
    }

    public void setTransferTime(String transferTime) {
        this.transferTime = transferTime;
    }

    public double getTransferFee() {
        return this.transferFee;
    }

    public void setTransferFee(double transferFee) {
        this.transferFee = transferFee;
    }

    public String getCustomName() {
        return this.customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrivatePhone() {
        return this.privatePhone;
    }

    public void setPrivatePhone(String privatePhone) {
        this.privatePhone = privatePhone;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getTotal() {
        return this.total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getOriginTotal() {
        return this.originTotal;
    }

    public void setOriginTotal(double originTotal) {
        this.originTotal = originTotal;
    }

    public double getActivityTotal() {
        return this.activityTotal;
    }

    public void setActivityTotal(double activityTotal) {
        this.activityTotal = activityTotal;
    }

    public long getCreatTime() {
        return this.creatTime;
    }

    /**
     * Expects seconds; passing System.currentTimeMillis() directly would store a value 1000 times
     * too large.
     */
    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public int getDiningMode() {
        return this.diningMode;
    }

    public void setDiningMode(int diningMode) {
        this.diningMode = diningMode;
    }

    public String getProductDetails() {
        return this.productDetails;
    }

    /**
     * No validation: an empty or null string is stored as is.
     */
    public void setProductDetails(String productDetails) {
        this.productDetails = productDetails;
    }

}
