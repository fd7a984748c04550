/*
 * Describes one store and one point-of-sale terminal within it: whether it is the main store, the
 * store id, code and name, the terminal id, code and name, and a terminal token. Each accessor
 * reads or writes its field directly, with no checks.
 */
package com.gm.grasp.pos.net.http.entity;

public class Store {

    /**
     * IsMain : true
     * StoreName : String
     * StoreId : 0
     * PosId : 0
     * StoreCode : String
     * PosCode : String
     * PosName : String
     * PosToken : String
     */

    private boolean IsMain;
    private String StoreName;
    private long StoreId;
    private long PosId;
    private String StoreCode;
    private String PosCode;
    private String PosName;
    /**
     * PosToken is stored as a plain string and returned as-is; nothing here refreshes or checks
     * it.
     */
    private String PosToken;

    /**
     * The IsMain accessors are named isMain and setMain, dropping the Is prefix of the field.
     */
    public boolean isMain() {
        return IsMain;
    }

    public void setMain(boolean main) {
        IsMain = main;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public long getPosId() {
        return PosId;
    }

    public void setPosId(long posId) {
        PosId = posId;
    }

    public String getStoreCode() {
        return StoreCode;
    }

    public void setStoreCode(String storeCode) {
        StoreCode = storeCode;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getPosCode() {
        return PosCode;
    }

    public void setPosCode(String posCode) {
        PosCode = posCode;
    }

    public String getPosName() {
        return PosName;
    }

    public void setPosName(String posName) {
        PosName = posName;
    }

    public String getPosToken() {
        return PosToken;
    }

    public void setPosToken(String posToken) {
        PosToken = posToken;
    }
}
