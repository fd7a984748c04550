/*
 * Holds one reservation: who booked and how to reach them, the date, arrival time, meal period,
 * party size, deposit, creator and sales clerk, notes, state, and the tables both as an untyped
 * object and as a list of ids. Everything is a plain accessor with no checks, so keeping
 * TableItems and TableIds consistent with each other is left to callers.
 */
package com.gm.grasp.pos.net.http.entity;

import java.util.List;

public class ReserveInfo {
    private long ReserveId;
    private long StoreId;
    private String ReservePeople;  //预订人姓名
    private String ContactNumber;  //预订人手机号
    private String ReserveDate;   //预订日期
    private String TimeToShop;   //就餐时间
    private long EatTimeId;   //餐段ID
    /**
     * A String rather than a number, so counting or comparing people needs a parse that can fail
     * on empty or non-numeric text.
     */
    private String EatNumber;  //就餐人数
    /**
     * A double, so an amount like 0.1 is held in binary floating point and sums may not come out
     * exact.
     */
    private double Deposit;  //预订金
    private long Creator;   //订单创建人
    private long SalesClerkId;  //业务员
    private String Remark;   //订单备注
    /**
     * No state codes are defined here, and any int is accepted.
     */
    private int State;  //预订状态
    /**
     * Typed as Object, so callers must know the real type and cast it; getTableItems returns
     * whatever was stored.
     */
    private Object TableItems;  //餐桌信息
    private List<Long> TableIds;   //餐桌ID集合
    private String PointOrderId;  //扫码点单id

    /**
     * Reads the PointOrderId field; there is no accessor named after that field, so this getter
     * and setReserveProductId are the only way to read or write it.
     */
    public String getReserveProductId() {
        return PointOrderId;
    }

    public void setReserveProductId(String reserveProductId) {
        PointOrderId = reserveProductId;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public long getReserveId() {
        return ReserveId;
    }

    public void setReserveId(long reserveId) {
        ReserveId = reserveId;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public String getReservePeople() {
        return ReservePeople;
    }

    public void setReservePeople(String reservePeople) {
        ReservePeople = reservePeople;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getReserveDate() {
        return ReserveDate;
    }

    public void setReserveDate(String reserveDate) {
        ReserveDate = reserveDate;
    }

    public String getTimeToShop() {
        return TimeToShop;
    }

    public void setTimeToShop(String timeToShop) {
        TimeToShop = timeToShop;
    }

    public long getEatTimeId() {
        return EatTimeId;
    }

    public void setEatTimeId(long eatTimeId) {
        EatTimeId = eatTimeId;
    }

    public String getEatNumber() {
        return EatNumber;
    }

    public void setEatNumber(String eatNumber) {
        EatNumber = eatNumber;
    }

    public double getDeposit() {
        return Deposit;
    }

    public void setDeposit(double deposit) {
        Deposit = deposit;
    }

    public long getCreator() {
        return Creator;
    }

    public void setCreator(long creator) {
        Creator = creator;
    }

    public long getSalesClerkId() {
        return SalesClerkId;
    }

    public void setSalesClerkId(long salesClerkId) {
        SalesClerkId = salesClerkId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public Object getTableItems() {
        return TableItems;
    }

    public void setTableItems(Object tableItems) {
        TableItems = tableItems;
    }

    public List<Long> getTableIds() {
        return TableIds;
    }

    public void setTableIds(List<Long> tableIds) {
        TableIds = tableIds;
    }
}
