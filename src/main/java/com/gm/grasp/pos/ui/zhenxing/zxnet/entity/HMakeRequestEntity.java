/*
 * Builds a signed 火码 pay-record query for one shop and time range. The caller sets shop_sn,
 * begin_time, end_time and timestamp, then calls toSign, which joins them into one string and
 * stores its MD5 in sign, and finally calls toJson to get the body.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import com.gm.grasp.pos.socket.MD5Util;
import com.gm.grasp.pos.utils.common.JsonUtil;

/**
 * 火码支付流水查询请求：按门店编号和时间段查询
 */
public class HMakeRequestEntity {

    /**
     * shop_sn : 门店编号
     * begin_time : 2019-01-01 00:00:00
     * end_time : 2019-01-01 23:59:59
     * timestamp : 秒级时间戳
     * sign : string
     */

    private String shop_sn;
    private String begin_time;
    private String end_time;
    private String timestamp;
    private String sign;

    public String getShop_sn() {
        return shop_sn;
    }

    public void setShop_sn(String shop_sn) {
        this.shop_sn = shop_sn;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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
        // Each parameter name comes before its value, in fixed alphabetical order. A null field
        // becomes the text "null" through string concatenation, so an unset shop_sn contributes
        // "shop_snnull".
        String signStr = "begin_time" + begin_time + "end_time" + end_time
                + "shop_sn" + shop_sn + "timestamp" + timestamp;
        setSign(MD5Util.getMD5(signStr));
    }

    public String toJson() {
        // Gson's default settings use the Java field names as keys and leave null fields out, so a
        // sign that was never computed is simply missing from the JSON.
        return JsonUtil.toJson(this);
    }
}
