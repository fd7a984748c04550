/*
 * Holds an int State, a card number string and an update time string; the setters store values
 * unchanged, and State reads 0 when never set.
 */
package com.gm.grasp.pos.net.http.entity;

public class PickUpListEntity {

    private int State;
    private String CardNo;
    private String UpdateTime;

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String CardNo) {
        this.CardNo = CardNo;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }
}
