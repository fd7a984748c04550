/*
 * Holds one store's id, code, name and PYCode as plain fields, with direct accessors and no
 * checks.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

/**
 * Description: <本地因子查询><br>
 */
public class StoreInfo {
    /**
     * Id : 234788009545292544
     * Code : 0de388dd
     */

    private long Id;
    /**
     * Code is a String, so a mixed letter and digit code as in the sample is kept unchanged; Id is
     * a primitive long that reads 0 when unset.
     */
    private String Code;     //门店号
    private String Name;     //门店名字
    private String PYCode;

    public long getId() {
        return Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPYCode() {
        return PYCode;
    }

    public void setPYCode(String PYCode) {
        this.PYCode = PYCode;
    }
}
