/*
 * Holds a day-close record as plain fields: store code, close time text, close date number, a pay
 * id and the closing total. It is Serializable, and because its fields are all String, int or
 * double, its whole state goes into the serialized form.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.io.Serializable;

/**
 * Description: <日结><br>
 */
public class DailyReturnInfo implements Serializable {
    /**
     * Total : 0.0
     * CloseStoreDate : 20171114
     * CloseStoreTime : 2017-10-17 19:31:36
     */

    //商户编码
    private String StoreCode;
    //关账时间
    private String CloseStoreTime;
    //关账日期
    private int CloseStoreDate;
    //总的收银点
    private String GraspPayId;
    //总结账金额
    private double Total;

    public String getStoreCode() {
        return StoreCode;
    }

    public void setStoreCode(String storeCode) {
        StoreCode = storeCode;
    }

    public String getCloseStoreTime() {
        return CloseStoreTime;
    }

    public void setCloseStoreTime(String closeStoreTime) {
        CloseStoreTime = closeStoreTime;
    }

    /**
     * The close date is an int, not text, so the eight-digit sample value fits within int's range,
     * but any leading zeros would be lost.
     */
    public int getCloseStoreDate() {
        return CloseStoreDate;
    }

    public void setCloseStoreDate(int closeStoreDate) {
        CloseStoreDate = closeStoreDate;
    }

    public String getGraspPayId() {
        return GraspPayId;
    }

    public void setGraspPayId(String graspPayId) {
        GraspPayId = graspPayId;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

}
