/*
 * Stores one integer setting for each of nine printed-document kinds under a single primitive id.
 * It is a plain record with no logic, so each value is read and written only through its getter
 * and setter, and nothing here limits the range of any count.
 */
package com.gm.grasp.pos.db.entity;

public class DbPrintNumber {
    /**
     * Primitive long, so an instance built with the no-arg constructor has id 0 rather than null.
     */
    private long id;
    private int consumeOrder;//结算小票
    private int dishOrder;//点菜小票
    private int unDishOrder;//退菜
    private int tag;//标签
    private int takeOutOrder;//外卖
    private int settleOrder;//交款
    private int shiftOrder;//交班/日结
    private int memberDepositOrder;//会员充值
    private int memberPayOrder;//会员结算

    /**
     * Nine int parameters in a row follow field order. Swapping any two, for example dishOrder and
     * unDishOrder, still compiles and silently stores each value under the wrong document kind.
     */
    public DbPrintNumber(long id, int consumeOrder, int dishOrder, int unDishOrder, int tag, int takeOutOrder, int settleOrder, int shiftOrder, int memberDepositOrder, int memberPayOrder) {
        this.id = id;
        this.consumeOrder = consumeOrder;
        this.dishOrder = dishOrder;
        this.unDishOrder = unDishOrder;
        this.tag = tag;
        this.takeOutOrder = takeOutOrder;
        this.settleOrder = settleOrder;
        this.shiftOrder = shiftOrder;
        this.memberDepositOrder = memberDepositOrder;
        this.memberPayOrder = memberPayOrder;
    }

    /**
     * Leaves the id and all nine counts at 0, which callers receive unchanged unless they set the
     * values.
     */
    public DbPrintNumber() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getConsumeOrder() {
        return consumeOrder;
    }

    public void setConsumeOrder(int consumeOrder) {
        this.consumeOrder = consumeOrder;
    }

    public int getDishOrder() {
        return dishOrder;
    }

    public void setDishOrder(int dishOrder) {
        this.dishOrder = dishOrder;
    }

    public int getUnDishOrder() {
        return unDishOrder;
    }

    public void setUnDishOrder(int unDishOrder) {
        this.unDishOrder = unDishOrder;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Accepts any int, including negative values, with no check.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTakeOutOrder() {
        return takeOutOrder;
    }

    public void setTakeOutOrder(int takeOutOrder) {
        this.takeOutOrder = takeOutOrder;
    }

    public int getSettleOrder() {
        return settleOrder;
    }

    public void setSettleOrder(int settleOrder) {
        this.settleOrder = settleOrder;
    }

    public int getShiftOrder() {
        return shiftOrder;
    }

    public void setShiftOrder(int shiftOrder) {
        this.shiftOrder = shiftOrder;
    }

    public int getMemberDepositOrder() {
        return memberDepositOrder;
    }

    public void setMemberDepositOrder(int memberDepositOrder) {
        this.memberDepositOrder = memberDepositOrder;
    }

    public int getMemberPayOrder() {
        return memberPayOrder;
    }

    /**
     * Like every setter here, this only overwrites the stored value and persists nothing by
     * itself.
     */
    public void setMemberPayOrder(int memberPayOrder) {
        this.memberPayOrder = memberPayOrder;
    }
}
