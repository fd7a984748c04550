/*
 * Holds the reply to a table order request: order id, bill number, store id, table GUID, table and
 * area ids, and a success flag, each read and written directly.
 */
package com.gm.grasp.pos.net.http.entity;

public class TableOrderRequestResult {

    /**
     * OrderId : String
     * BillNumber : String
     * StoreId : String
     * TableGUID : String
     * TableId : 0
     * TableAreaId : 0
     * HasSucc : true
     */

    private String OrderId;
    private String BillNumber;
    /**
     * StoreId is a String here, while other classes in this package hold store ids as long, so
     * convert one side before comparing them.
     */
    private String StoreId;
    private String TableGUID;
    private long TableId;
    private long TableAreaId;
    /**
     * HasSucc is a primitive boolean that reads false until set, so a reply that never set it
     * looks like a failure.
     */
    private boolean HasSucc;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getBillNumber() {
        return BillNumber;
    }

    public void setBillNumber(String billNumber) {
        BillNumber = billNumber;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getTableGUID() {
        return TableGUID;
    }

    public void setTableGUID(String tableGUID) {
        TableGUID = tableGUID;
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

    public boolean isHasSucc() {
        return HasSucc;
    }

    public void setHasSucc(boolean hasSucc) {
        HasSucc = hasSucc;
    }
}
