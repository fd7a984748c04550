/*
 * Holds store-level settings as plain flags and numbers: counts and day limits, mark-number
 * settings, and switches for deposits, payment, printing, order quantity changes, closing without
 * payment, provisional goods, ordering mode after settling and product level display. Some
 * switches are boolean and others are int, so callers must read each one by its own type. No
 * defaults or checks are applied; unset booleans read false and unset ints read 0.
 */
package com.gm.grasp.pos.net.http.entity;

public class StoreConfig {
    private int MoneyCount;
    private int MarkNumber;
    private int OrderSaveDay;
    private int OrderRemindNumber;
    /**
     * IsAllowAnyDeposit has two accessor pairs, isIsAllowAnyDeposit/setIsAllowAnyDeposit and
     * isAllowAnyDeposit/setAllowAnyDeposit, both backed by this one field, so a write through
     * either pair is seen by both getters.
     */
    private boolean IsAllowAnyDeposit;
    private boolean IsPayBill;//安全支付
    private boolean IsPayOrderPrintBundleDetail;//买单打印明细
    private boolean IsAllowAutoPrint;//是否允许发起支付时自动打印结算清单
    /**
     * This switch and IsPayOrderExistTemporaryGood are int, not boolean. Their getters keep the is
     * prefix but return the raw int, so callers must compare the value themselves rather than use
     * it directly as a condition.
     */
    private int IsCheckExistTemporaryGood;//是否允许暂估商品
    private boolean IsAllowChangeOrderQty;
    private boolean AllowClosingWithoutPaying;
    /**
     * MarkNumberStart is kept separately from MarkNumber; nothing here relates the two.
     */
    private int MarkNumberStart;
    private int IsPayOrderExistTemporaryGood;//结算单存在暂估商品不允许提交
    private int WhenSettle;//下单后进入点餐模式
    private int IsShowProductLevel;//菜品终端显示等级

    /**
     * Returns the stored int unchanged; the is prefix does not make it a boolean.
     */
    public int isPayOrderExistTemporaryGood() {
        return IsPayOrderExistTemporaryGood;
    }

    public void setPayOrderExistTemporaryGood(int payOrderExistTemporaryGood) {
        IsPayOrderExistTemporaryGood = payOrderExistTemporaryGood;
    }

    public boolean isAllowClosingWithoutPaying() {
        return AllowClosingWithoutPaying;
    }

    public void setAllowClosingWithoutPaying(boolean allowClosingWithoutPaying) {
        AllowClosingWithoutPaying = allowClosingWithoutPaying;
    }

    public int isCheckExistTemporaryGood() {
        return IsCheckExistTemporaryGood;
    }

    public void setCheckExistTemporaryGood(int checkExistTemporaryGood) {
        IsCheckExistTemporaryGood = checkExistTemporaryGood;
    }

    public int getMarkNumberStart() {
        return MarkNumberStart;
    }

    public void setMarkNumberStart(int markNumberStart) {
        MarkNumberStart = markNumberStart;
    }

    public boolean isPayBill() {
        return IsPayBill;
    }

    public void setPayBill(boolean payBill) {
        IsPayBill = payBill;
    }

    public boolean isAllowAutoPrint() {
        return IsAllowAutoPrint;
    }

    public void setAllowAutoPrint(boolean allowAutoPrint) {
        IsAllowAutoPrint = allowAutoPrint;
    }

    public boolean isPayOrderPrintBundleDetail() {
        return IsPayOrderPrintBundleDetail;
    }

    public void setPayOrderPrintBundleDetail(boolean payOrderPrintBundleDetail) {
        IsPayOrderPrintBundleDetail = payOrderPrintBundleDetail;
    }

    public int getIsShowProductLevel() {
        return IsShowProductLevel;
    }

    public void setIsShowProductLevel(int isShowProductLevel) {
        IsShowProductLevel = isShowProductLevel;
    }

    public int getMoneyCount() {
        return MoneyCount;
    }

    public void setMoneyCount(int moneyCount) {
        MoneyCount = moneyCount;
    }

    public int getMarkNumber() {
        return MarkNumber;
    }

    public void setMarkNumber(int markNumber) {
        MarkNumber = markNumber;
    }

    public int getOrderSaveDay() {
        return OrderSaveDay;
    }

    public void setOrderSaveDay(int orderSaveDay) {
        OrderSaveDay = orderSaveDay;
    }

    public int getOrderRemindNumber() {
        return OrderRemindNumber;
    }

    public void setOrderRemindNumber(int orderRemindNumber) {
        OrderRemindNumber = orderRemindNumber;
    }

    /**
     * Reads the same field as isAllowAnyDeposit below, so the two getters always return the same
     * value.
     */
    public boolean isIsAllowAnyDeposit() {
        return IsAllowAnyDeposit;
    }

    public void setIsAllowAnyDeposit(boolean isAllowAnyDeposit) {
        IsAllowAnyDeposit = isAllowAnyDeposit;
    }

    public boolean isAllowAnyDeposit() {
        return IsAllowAnyDeposit;
    }

    public void setAllowAnyDeposit(boolean allowAnyDeposit) {
        IsAllowAnyDeposit = allowAnyDeposit;
    }

    public boolean isAllowChangeOrderQty() {
        return IsAllowChangeOrderQty;
    }

    public void setAllowChangeOrderQty(boolean allowChangeOrderQty) {
        IsAllowChangeOrderQty = allowChangeOrderQty;
    }

    public int getWhenSettle() {
        return WhenSettle;
    }

    public void setWhenSettle(int whenSettle) {
        WhenSettle = whenSettle;
    }



}
