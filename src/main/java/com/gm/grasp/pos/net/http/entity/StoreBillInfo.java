/*
 * Holds a store's name and code together with its daily settlement end date, each as a plain
 * string that is read and written directly.
 */
package com.gm.grasp.pos.net.http.entity;

public class StoreBillInfo {

    private String StoreName;
    private String StoreCode;
    /**
     * The date stays a raw string; nothing here parses it or checks its format.
     */
    private String DailySettleEndDate;



    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public String getStoreCode() {
        return StoreCode;
    }

    public void setStoreCode(String StoreCode) {
        this.StoreCode = StoreCode;
    }

    public String getDailySettleEndDate() {
        return DailySettleEndDate;
    }

    public void setDailySettleEndDate(String DailySettleEndDate) {
        this.DailySettleEndDate = DailySettleEndDate;
    }

}
