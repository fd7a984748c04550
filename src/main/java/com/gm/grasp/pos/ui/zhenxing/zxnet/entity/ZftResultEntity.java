/*
 * Holds one response from a paged order query: a status code, a success flag, an untyped info
 * value, a total count and a list of order records. The outer fields and the nested `DataBean`
 * rows are plain mutable properties with no checks and no derived values. Callers read `isSuccess`
 * and `getStatusCode` separately, then walk `getData` for the rows. Nothing here keeps
 * `TotalCount` in step with the size of `Data`. Each row field is stored and returned exactly as
 * it was set.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.util.List;

public class ZftResultEntity {

    /**
     * Stored independently of `Success`; neither value is derived from the other, so a caller that
     * needs both must check both.
     */
    private int StatusCode;
    /**
     * Typed as `Object`, so it can hold whatever value was assigned; a caller must check the
     * runtime type before casting it.
     */
    private Object Info;
    private boolean Success;
    /**
     * Never computed from `Data`, so it can differ from `Data.size()`; a caller that pages by
     * count must use this value, not the list length.
     */
    private int TotalCount;
    /**
     * Null until `setData` is called. The getter returns this same list reference, so changes made
     * through it change this object.
     */
    private List<DataBean> Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public Object getInfo() {
        return Info;
    }

    public void setInfo(Object info) {
        Info = info;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    /**
     * One order record. It is static, so it can be created without an outer `ZftResultEntity`
     * instance, which reflection-based or no-argument construction needs.
     */
    public static class DataBean {

        /**
         * Field names mix capitalised and lower-case forms and are used exactly as written by
         * their accessors. Renaming a field changes the name that any field-name-based mapper
         * would match against.
         */
        private String Order_Terminal;
        private String order_status;
        private String pay_type_id;
        /**
         * Boxed `Long`, so it can be null, unlike the primitive fields, which default to zero.
         */
        private Long order_id;
        private String order_channel;
        private String order_title;
        private String order_out_trade_no;
        private String order_trade_no;
        private String order_scene_type_id;
        private String order_type_id;
        /**
         * Primitive `double`, so a value that was never set reads as 0.0 and cannot be told apart
         * from a real zero fee.
         */
        private double order_fee;
        private String order_body;
        private String Product_Name;
        private String business_id;
        private String business_dogno;
        private String business_name;
        /**
         * Both timestamps are kept as raw text; no parsing or format check happens in this class.
         */
        private String create_time;
        private String modify_time;
        private String Store_id;
        private String Operator_id;
        /**
         * Fields typed `Object` from here on carry no type guarantee. Each getter returns the
         * stored value as is, and callers must cast it.
         */
        private Object Returnamount;
        private Object fee;
        private Object end_time;
        private Object page_index;
        private Object page_size;
        private Object sign;
        private Object remark;
        private String store_name;

        /**
         * The accessor appears before its field's declaration; Java resolves fields across the
         * whole class body, so the order has no effect.
         */
        public Object getIs_excel() {
            return is_excel;
        }

        public void setIs_excel(Object is_excel) {
            this.is_excel = is_excel;
        }

        private Object is_excel;
        private Object operator_name;
        private Object user_id;

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public Object getOperator_name() {
            return operator_name;
        }

        public void setOperator_name(Object operator_name) {
            this.operator_name = operator_name;
        }

        public Object getUser_id() {
            return user_id;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
        }

        public String getPay_type_id() {
            return pay_type_id;
        }

        public void setPay_type_id(String pay_type_id) {
            this.pay_type_id = pay_type_id;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public void setBusiness_name(String business_name) {
            this.business_name = business_name;
        }

        public Object getOrder_refund_no() {
            return order_refund_no;
        }

        public void setOrder_refund_no(Object order_refund_no) {
            this.order_refund_no = order_refund_no;
        }

        private Object order_refund_no;

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        /**
         * Stored as a `String`, not a number, so any arithmetic on it needs an explicit parse that
         * may fail on non-numeric text.
         */
        private String rate;



        public String getOrder_channel() {
            return order_channel;
        }

        public void setOrder_channel(String order_channel) {
            this.order_channel = order_channel;
        }

        public String getOrder_Terminal() {
            return Order_Terminal;
        }

        public void setOrder_Terminal(String Order_Terminal) {
            this.Order_Terminal = Order_Terminal;
        }


        public String getProduct_Name() {
            return Product_Name;
        }

        public void setProduct_Name(String Product_Name) {
            this.Product_Name = Product_Name;
        }


        public String getOperator_id() {
            return Operator_id;
        }

        public void setOperator_id(String Operator_id) {
            this.Operator_id = Operator_id;
        }

        public String getStore_id() {
            return Store_id;
        }

        public void setStore_id(String Store_id) {
            this.Store_id = Store_id;
        }


        public String getBusiness_dogno() {
            return business_dogno;
        }

        public void setBusiness_dogno(String business_dogno) {
            this.business_dogno = business_dogno;
        }



        /**
         * Returns the boxed value; assigning it to a primitive `long` throws
         * `NullPointerException` when the id was never set.
         */
        public Long getOrder_id() {
            return order_id;
        }

        public void setOrder_id(Long order_id) {
            this.order_id = order_id;
        }

        public String getOrder_title() {
            return order_title;
        }

        public void setOrder_title(String order_title) {
            this.order_title = order_title;
        }

        public String getOrder_out_trade_no() {
            return order_out_trade_no;
        }

        public void setOrder_out_trade_no(String order_out_trade_no) {
            this.order_out_trade_no = order_out_trade_no;
        }

        public String getOrder_trade_no() {
            return order_trade_no;
        }

        public void setOrder_trade_no(String order_trade_no) {
            this.order_trade_no = order_trade_no;
        }

        public String getOrder_scene_type_id() {
            return order_scene_type_id;
        }

        public void setOrder_scene_type_id(String order_scene_type_id) {
            this.order_scene_type_id = order_scene_type_id;
        }

        public String getOrder_type_id() {
            return order_type_id;
        }

        public void setOrder_type_id(String order_type_id) {
            this.order_type_id = order_type_id;
        }

        /**
         * Returns 0.0 when unset, because the field is a primitive.
         */
        public double getOrder_fee() {
            return order_fee;
        }

        public void setOrder_fee(double order_fee) {
            this.order_fee = order_fee;
        }

        public String getOrder_body() {
            return order_body;
        }

        public void setOrder_body(String order_body) {
            this.order_body = order_body;
        }


        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }
        public String getBusiness_id() {
            return business_id;
        }

        public void setBusiness_id(String business_id) {
            this.business_id = business_id;
        }


        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getModify_time() {
            return modify_time;
        }

        public void setModify_time(String modify_time) {
            this.modify_time = modify_time;
        }


        public Object getFee() {
            return fee;
        }

        public void setFee(Object fee) {
            this.fee = fee;
        }



        public Object getEnd_time() {
            return end_time;
        }

        public void setEnd_time(Object end_time) {
            this.end_time = end_time;
        }



        public Object getPage_index() {
            return page_index;
        }

        public void setPage_index(Object page_index) {
            this.page_index = page_index;
        }

        public Object getPage_size() {
            return page_size;
        }

        public void setPage_size(Object page_size) {
            this.page_size = page_size;
        }

        public Object getSign() {
            return sign;
        }

        public void setSign(Object sign) {
            this.sign = sign;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }


        /**
         * Returns the stored object uncast; callers must know what type was placed here.
         */
        public Object getReturnamount() {
            return Returnamount;
        }

        public void setReturnamount(Object Returnamount) {
            this.Returnamount = Returnamount;
        }

    }
}
