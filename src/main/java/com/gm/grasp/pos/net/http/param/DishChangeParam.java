/*
 * Request body holding an order's dish list with the member card, type and gift dish it applies
 * to; it only stores values, which default to 0 or null.
 */
package com.gm.grasp.pos.net.http.param;

import java.util.List;

public class DishChangeParam {

    private long MemberCardId;  //会员id
    private int Type;   //菜品类型
    private String OrderGUID;   //订单id
    private String GiftProductGUID; // 赠送菜品的GUID
    /**
     * Uses UploadBillParam's BillProductInfo, not the class of the same name inside
     * RefundBillParam; the two types are not interchangeable.
     */
    private List<UploadBillParam.BillProductInfo> BillProducts;   //菜品信息

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        MemberCardId = memberCardId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getOrderGUID() {
        return OrderGUID;
    }

    public void setOrderGUID(String orderGUID) {
        OrderGUID = orderGUID;
    }

    public String getGiftProductGUID() {
        return GiftProductGUID;
    }

    public void setGiftProductGUID(String giftProductGUID) {
        GiftProductGUID = giftProductGUID;
    }

    /**
     * The accessors say BillProduct while the field is BillProducts, so field-based and
     * getter-based serialization produce different keys.
     */
    public List<UploadBillParam.BillProductInfo> getBillProduct() {
        return BillProducts;
    }

    public void setBillProduct(List<UploadBillParam.BillProductInfo> billProducts) {
        BillProducts = billProducts;
    }
}
