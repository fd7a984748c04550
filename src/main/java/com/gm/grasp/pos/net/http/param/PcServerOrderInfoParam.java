/*
 * A serializable order snapshot that wraps an UploadBillParam bill with order identifiers and
 * table data, and can be copied with clone. The boxed Double and Integer fields stay null until
 * set, so an absent value is distinct from zero.
 */
package com.gm.grasp.pos.net.http.param;

import java.io.Serializable;
import java.util.List;

public class PcServerOrderInfoParam implements Serializable, Cloneable {

    private String ContactInfo;
    private Double ReserveProductPrice;
    private List<String> AddDishTables;
    /**
     * This is an Integer, so reading it into an int unboxes it and throws NullPointerException
     * while it is still null.
     */
    private Integer IsCanPay;
    private String OrderGUID;
    private String OrderId;
    private String BillNumber;
    private String StoreId;
    private String DesignName;
    private UploadBillParam BillInfo;

    public Double getReserveProductPrice() {
        return ReserveProductPrice;
    }

    public void setReserveProductPrice(Double reserveProductPrice) {
        ReserveProductPrice = reserveProductPrice;
    }

    public String getContactInfo() {
        return ContactInfo;
    }

    public void setContactInfo(String contactInfo) {
        ContactInfo = contactInfo;
    }

    public List<String> getAddDishTables() {
        return AddDishTables;
    }

    public void setAddDishTables(List<String> addDishTables) {
        AddDishTables = addDishTables;
    }

    public Integer getIsCanPay() {
        return IsCanPay;
    }

    public void setIsCanPay(Integer isCanPay) {
        IsCanPay = isCanPay;
    }

    public String getOrderGUID() {
        return OrderGUID;
    }

    public void setOrderGUID(String orderGUID) {
        OrderGUID = orderGUID;
    }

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

    public String getDesignName() {
        return DesignName;
    }

    public void setDesignName(String designName) {
        DesignName = designName;
    }

    public UploadBillParam getBillInfo() {
        return BillInfo;
    }

    public void setBillInfo(UploadBillParam billInfo) {
        BillInfo = billInfo;
    }

    /**
     * The copy gets its own BillInfo from UploadBillParam.clone, while every other field,
     * including the AddDishTables list, is shared with the original through Object.clone.
     */
    @Override
    public PcServerOrderInfoParam clone() {
        PcServerOrderInfoParam serverOrderInfo = null;
        try {
            // This cannot throw CloneNotSupportedException, because the class implements
            // Cloneable.
            serverOrderInfo = (PcServerOrderInfoParam) super.clone();
            // When BillInfo is null this throws NullPointerException, which the catch absorbs, so
            // the shallow copy from the line above is returned with a null BillInfo.
            serverOrderInfo.BillInfo = this.BillInfo.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverOrderInfo;
    }

}
