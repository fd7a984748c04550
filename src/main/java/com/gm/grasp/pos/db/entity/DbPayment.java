/*
 * Holds one payment way with its server id, a numeric type, a code and a name, stored exactly as
 * given with no validation. id is a primitive long rather than a nullable key, so the caller
 * supplies the row's identity. A payment built with the empty constructor has id 0 until setId
 * runs.
 */
package com.gm.grasp.pos.db.entity;

/**
 * Payment way (支付方式) of the store, keyed by its server id.
 */
public class DbPayment {

    private long id;
    private long paymentWayType;
    private String code;
    private String name;

    public DbPayment(long id, long paymentWayType, String code, String name) {
        this.id = id;
        this.paymentWayType = paymentWayType;
        this.code = code;
        this.name = name;
    }

    public DbPayment() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPaymentWayType() {
        return this.paymentWayType;
    }

    public void setPaymentWayType(long paymentWayType) {
        this.paymentWayType = paymentWayType;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
