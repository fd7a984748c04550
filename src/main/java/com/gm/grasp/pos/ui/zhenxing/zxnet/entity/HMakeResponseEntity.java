/*
 * Models the reply to a 火码 summary query: a result code, a message and a data block with the total
 * actual amount and total discount amount for the queried range. Amounts arrive as strings, and
 * nothing here converts them.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

/**
 * 火码支付汇总查询的返回，code 为 0 表示成功；金额为文本
 */
public class HMakeResponseEntity {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Text, not a number. Parse it before adding or comparing, and allow for a null or blank
         * value.
         */
        private String total_actual_amount;
        private String total_discount_amount;

        public String getTotal_actual_amount() {
            return total_actual_amount;
        }

        public void setTotal_actual_amount(String total_actual_amount) {
            this.total_actual_amount = total_actual_amount;
        }

        public String getTotal_discount_amount() {
            return total_discount_amount;
        }

        public void setTotal_discount_amount(String total_discount_amount) {
            this.total_discount_amount = total_discount_amount;
        }
    }
}
