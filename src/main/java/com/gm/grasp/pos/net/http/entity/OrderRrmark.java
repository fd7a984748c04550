/*
 * Holds a bill number, remark text and a long CreatTime, with setters that store any value, null
 * included, unchanged.
 */
package com.gm.grasp.pos.net.http.entity;

/**
 * 订单备注信息
 */
public class OrderRrmark {

    private String Billnumber;
    private String Remark;
    /**
     * CreatTime is a long, unlike the string times used by the other entities in this package.
     */
    private long CreatTime;

    public String getBillnumber() {
        return Billnumber;
    }

    public void setBillnumber(String Billnumber) {
        this.Billnumber = Billnumber;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public long getCreatTime() {
        return CreatTime;
    }

    public void setCreatTime(long CreatTime) {
        this.CreatTime = CreatTime;
    }
}
