/*
 * Builds a signed 众付通 order query for one business, store and time range. The caller sets
 * business_id, store_id, create_time and end_time, then calls toSign to store an MD5 of the joined
 * fields in sign, and then calls toJson for the body.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import com.gm.grasp.pos.socket.MD5Util;
import com.gm.grasp.pos.utils.common.JsonUtil;

/**
 * 众付通（任我行支付通）订单查询请求：按商户号、门店和时间段查询
 */
public class ZftEntity {

    /**
     * business_id : 商户号(GraspPayID)
     * store_id : 门店编号
     * create_time : 2019-01-01 00:00:00
     * end_time : 2019-01-01 23:59:59
     * sign : string
     */

    private String business_id;
    private String store_id;
    private String create_time;
    private String end_time;
    private String sign;

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 签名：按参数名字母顺序拼接"参数名+参数值"后取 MD5，存入 sign。
     * 要在其它字段都赋值之后、toJson 之前调用。
     */
    public void toSign() {
        // Names follow alphabetical order, so store_id comes last even though it is declared
        // second. With business_id B1 and store_id S2, the string starts with business_idB1 and
        // ends with store_idS2, and any null field becomes the text "null".
        String signStr = "business_id" + business_id + "create_time" + create_time
                + "end_time" + end_time + "store_id" + store_id;
        setSign(MD5Util.getMD5(signStr));
    }

    public String toJson() {
        // By Gson's default, a sign that was never computed is left out of the JSON rather than
        // written as null.
        return JsonUtil.toJson(this);
    }
}
