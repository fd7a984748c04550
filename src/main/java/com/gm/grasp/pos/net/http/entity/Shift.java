/*
 * Holds the current shift's key and its on-duty time, both as strings with plain getters and
 * setters.
 */
package com.gm.grasp.pos.net.http.entity;

/**
 * 班次
 */
public class Shift {
    /*当前班次KEY值*/
    private String ShiftKey;
    private String OnWorkTime;  //上班时间

    public String getShiftKey() {
        return ShiftKey;
    }

    public void setShiftKey(String shiftKey) {
        ShiftKey = shiftKey;
    }

    public String getOnWorkTime() {
        return OnWorkTime;
    }

    public void setOnWorkTime(String onWorkTime) {
        OnWorkTime = onWorkTime;
    }
}
