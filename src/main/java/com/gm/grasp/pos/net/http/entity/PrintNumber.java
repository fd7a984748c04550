/*
 * Stores a store's print settings: a copy count for each kind of receipt, plus the label printing
 * switch in Tag, each an int with a plain getter and setter. It implements Serializable, so
 * instances can go through Java object serialization; every field is a primitive, so no nested
 * object has to be serializable.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

public class PrintNumber implements Serializable {
    private long Id;
    private long StoreId;
    /**
     * Copy counts are not bounded here; zero or negative values are stored as given, and an unset
     * count reads 0.
     */
    private int ConsumeOrder;   //消费明细单打印份数
    private int DishOrder;  //点菜明细打印份数
    private int UnDishOrder;   //退菜单打印份数
    /**
     * Although it is a switch, it is an int rather than a boolean, so callers decide which values
     * mean on; nothing here limits it to 0 or 1.
     */
    private int Tag;   //菜品标签打印开关
    private int TakeOutOrder;  //外卖单打印份数
    private int SettleOrder;  //结算单打印份数
    private int ShiftOrder;   //交班单打印份数
    private int MemberDepositOrder;  //充值单打印份数
    private int MemberPayOrder;  //消费单打印份数

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public int getConsumeOrder() {
        return ConsumeOrder;
    }

    public void setConsumeOrder(int consumeOrder) {
        ConsumeOrder = consumeOrder;
    }

    public int getDishOrder() {
        return DishOrder;
    }

    public void setDishOrder(int dishOrder) {
        DishOrder = dishOrder;
    }

    public int getUnDishOrder() {
        return UnDishOrder;
    }

    public void setUnDishOrder(int unDishOrder) {
        UnDishOrder = unDishOrder;
    }

    public int getTag() {
        return Tag;
    }

    public void setTag(int tag) {
        Tag = tag;
    }

    public int getTakeOutOrder() {
        return TakeOutOrder;
    }

    public void setTakeOutOrder(int takeOutOrder) {
        TakeOutOrder = takeOutOrder;
    }

    public int getSettleOrder() {
        return SettleOrder;
    }

    public void setSettleOrder(int settleOrder) {
        SettleOrder = settleOrder;
    }

    public int getShiftOrder() {
        return ShiftOrder;
    }

    public void setShiftOrder(int shiftOrder) {
        ShiftOrder = shiftOrder;
    }

    public int getMemberDepositOrder() {
        return MemberDepositOrder;
    }

    public void setMemberDepositOrder(int memberDepositOrder) {
        MemberDepositOrder = memberDepositOrder;
    }

    public int getMemberPayOrder() {
        return MemberPayOrder;
    }

    public void setMemberPayOrder(int memberPayOrder) {
        MemberPayOrder = memberPayOrder;
    }
}
