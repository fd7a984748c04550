/*
 * Completion notice for a WeChat order: a bill id and an integer state code that defaults to 0.
 */
package com.gm.grasp.pos.socket.socketentity;

public class WeChatOrderCompleteData {

    private String BillId;
    private int State;

    public String getBillId() {
        return BillId;
    }

    public void setBillId(String billId) {
        BillId = billId;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }
}
