/*
 * Carries everything ElemeOrderInfo holds, items included, plus one String delivery type code
 * stored as received.
 */
package com.gm.grasp.pos.net.http.entity;

/**
 * 美团外卖订单：饿了么订单的字段与商品明细，另有配送方式
 */
public class MeiTuanOrderInfo extends ElemeOrderInfo {

    private String DeliveryTypeCode;

    public String getDeliveryTypeCode() {
        return DeliveryTypeCode;
    }

    public void setDeliveryTypeCode(String deliveryTypeCode) {
        DeliveryTypeCode = deliveryTypeCode;
    }
}
