/*
 * Describes one table and its current use: ids and codes for the table and its area, name, seats,
 * a payment flag, deposit, GUID, guest count, order type, start date and time, use state, price
 * totals and contact info. Three amounts are boxed Double and may be null, while the other fields
 * are primitives or strings. Every accessor reads or writes its field directly.
 */
package com.gm.grasp.pos.net.http.entity;

public class Table {

    /**
     * TableId : 0
     * TableAreaId : 0
     * TableAreaCode : String
     * TableCode : String
     * TableName : String
     * SeatNumber : 0
     * IsCanPay : 0
     */

    private long TableId;
    private long TableAreaId;
    private String TableAreaCode;
    private String TableCode;
    private String TableName;
    private int SeatNumber;
    /**
     * IsCanPay is an int flag, not a boolean, so callers must compare its value; its getter and
     * setter keep the Is prefix in their names.
     */
    private int IsCanPay;
    /**
     * Pledge, TotalPrice and ReserveProductPrice are Double objects, so each stays null until set.
     * Assigning a null one to a double, or doing arithmetic on it, throws NullPointerException
     * through auto-unboxing.
     */
    private Double Pledge;//押金信息
    private String TableGUID;
    private int PersonNum;
    private int OrderType;
    private String BeginDate;
    private String BeginTime;
    /**
     * HasUsed is a primitive boolean and TableUsedState is a separate int; nothing here keeps the
     * two consistent.
     */
    private boolean HasUsed;
    private int TableUsedState;
    private Double TotalPrice;
    private Double ReserveProductPrice;
    private String ContactInfo;


    /**
     * Returns the boxed value, which may be null.
     */
    public Double getReserveProductPrice() {
        return ReserveProductPrice;
    }

    public void setReserveProductPrice(Double reserveProductPrice) {
        ReserveProductPrice = reserveProductPrice;
    }

    public String getContactInfo() {
        return ContactInfo;
    }

    public void setContactInfo(String contactInfo) {
        ContactInfo = contactInfo;
    }

    public int getIsCanPay() {
        return IsCanPay;
    }

    public void setIsCanPay(int isCanPay) {
        IsCanPay = isCanPay;
    }

    public Double getPledge() {
        return Pledge;
    }

    public void setPledge(Double pledge) {
        Pledge = pledge;
    }

    public String getTableGUID() {
        return TableGUID;
    }

    public void setTableGUID(String tableGUID) {
        TableGUID = tableGUID;
    }

    public int getPersonNum() {
        return PersonNum;
    }

    public void setPersonNum(int personNum) {
        PersonNum = personNum;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public boolean isHasUsed() {
        return HasUsed;
    }

    public void setHasUsed(boolean hasUsed) {
        HasUsed = hasUsed;
    }

    public long getTableId() {
        return TableId;
    }

    public void setTableId(long tableId) {
        TableId = tableId;
    }

    public long getTableAreaId() {
        return TableAreaId;
    }

    public void setTableAreaId(long tableAreaId) {
        TableAreaId = tableAreaId;
    }

    public String getTableAreaCode() {
        return TableAreaCode;
    }

    public void setTableAreaCode(String tableAreaCode) {
        TableAreaCode = tableAreaCode;
    }

    public String getTableCode() {
        return TableCode;
    }

    public void setTableCode(String tableCode) {
        TableCode = tableCode;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public int getSeatNumber() {
        return SeatNumber;
    }

    public void setSeatNumber(int seatNumber) {
        SeatNumber = seatNumber;
    }

    public int getTableUsedState() {
        return TableUsedState;
    }

    public void setTableUsedState(int tableUsedState) {
        TableUsedState = tableUsedState;
    }

    public Double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        TotalPrice = totalPrice;
    }
}
