/*
 * Carries the details of opening a table for use: which table, area and store, its GUID and name,
 * seats and guest count, contact info, order type, creator, bill number, and start and end date
 * and time. Every value passes through plain accessors, except that the creator is reached under a
 * user-id name. The class implements Serializable, and the block comment below lists the expected
 * keys with sample values.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

public class StartTableInfo implements Serializable {

    /**
     * Id : 0
     * StoreId : 0
     * TableUsedState : 0
     * TableGUID : 凭证编号
     * TableName : 桌台名称
     * TableAreaId : 0
     * SeatNumber : 座位
     * PersonNum : 0
     * ContactInfo : 联系方式
     * HasUsed : true
     * TableId : 0
     * OrderType : 0
     * Creater : 创建人
     * BillNumber : 0
     * BeginDate : 开始日期
     * BeginTime : 开始时间
     * EndTime : 结束日期
     */

    private long Id;
    /**
     * Store, table and area ids are long and read 0 when never set.
     */
    private long StoreId;
    private int TableUsedState;
    private String TableGUID;
    private String TableName;
    private long TableAreaId;
    private int SeatNumber;
    private int PersonNum;
    private String ContactInfo;
    /**
     * HasUsed is a primitive boolean, so an unset value reads as false.
     */
    private boolean HasUsed;
    private long TableId;
    private int OrderType;
    /**
     * Creater has no accessor under its own name; getUserId and setUserId are the only way to read
     * or write it.
     */
    private String Creater;
    private String BillNumber;
    /**
     * The begin date and begin time are separate strings; nothing here combines, parses or
     * validates them.
     */
    private String BeginDate;
    private String BeginTime;
    private String EndTime;


    public String getContactInfo() {
        return ContactInfo;
    }

    public void setContactInfo(String contactInfo) {
        ContactInfo = contactInfo;
    }

    /**
     * Reads the Creater field; there is no separate user-id field.
     */
    public String getUserId() {
        return Creater;
    }

    /**
     * Writes into Creater, so a later getUserId returns this value.
     */
    public void setUserId(String userId) {
        Creater = userId;
    }

    public String getBillNumber() {
        return BillNumber;
    }

    public void setBillNumber(String billNumber) {
        BillNumber = billNumber;
    }

    public int getSeatNumber() {
        return SeatNumber;
    }

    public void setSeatNumber(int seatNumber) {
        SeatNumber = seatNumber;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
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

    public int getTableUsedState() {
        return TableUsedState;
    }

    public void setTableUsedState(int tableUsedState) {
        TableUsedState = tableUsedState;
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

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public boolean isHasUsed() {
        return HasUsed;
    }

    public void setHasUsed(boolean hasUsed) {
        HasUsed = hasUsed;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }
}
