/*
 * Models the reply to a 火码 pay-record detail query: a result code, a message and a data block
 * holding a list of pay records. Each record carries a serial number, four amounts and a pay time,
 * all as strings. The nesting runs response, then DataBean, then a list of ListBean. ListBean is
 * declared beside DataBean at the outer level rather than inside it, and DataBean refers to it by
 * its simple name.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.util.List;

/**
 * 火码支付流水明细查询的返回，code 为 0 表示成功；金额为文本
 */
public class HMakePayDetailResponseEntity {

    private int code;
    private String msg;
    /**
     * Stays null if it was never set or was absent from the parsed reply, so check code and null
     * before reading the list.
     */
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
         * A null list and an empty list are different cases that callers must handle separately.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    /**
     * 一笔支付流水
     */
    public static class ListBean {

        private String sn;
        /**
         * The amounts are text, so parse them before any arithmetic. new BigDecimal on a blank or
         * null value throws instead of giving zero.
         */
        private String payable_amount;
        private String discount_amount;
        private String refund_amount;
        private String actual_amount;
        /**
         * Kept as text; nothing here parses it.
         */
        private String pay_time;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getPayable_amount() {
            return payable_amount;
        }

        public void setPayable_amount(String payable_amount) {
            this.payable_amount = payable_amount;
        }

        public String getDiscount_amount() {
            return discount_amount;
        }

        public void setDiscount_amount(String discount_amount) {
            this.discount_amount = discount_amount;
        }

        public String getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(String refund_amount) {
            this.refund_amount = refund_amount;
        }

        public String getActual_amount() {
            return actual_amount;
        }

        public void setActual_amount(String actual_amount) {
            this.actual_amount = actual_amount;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }
    }
}
