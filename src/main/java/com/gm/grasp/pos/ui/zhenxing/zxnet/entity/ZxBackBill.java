/*
 * Extends ZxBill with a storage number and adds getBTypeName and getBTypeCode, which only forward
 * to the inherited getbTypeName and getbTypeCode under capitalized names.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

/**
 * 退货单（采购单），在 ZxBill 的基础上带入库单号
 */
public class ZxBackBill extends ZxBill {

    private String storageNo;

    public String getStorageNo() {
        return storageNo;
    }

    public void setStorageNo(String storageNo) {
        this.storageNo = storageNo;
    }

    /**
     * Kotlin 调用方按 bTypeName / bTypeCode 属性取值，需要 getBTypeName 形式的访问器
     */
    public String getBTypeName() {
        return getbTypeName();
    }

    public String getBTypeCode() {
        return getbTypeCode();
    }
}
