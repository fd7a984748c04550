/*
 * Holds a long Id, a long PaymentWayType and a string Code and Name, with plain accessors.
 */
package com.gm.grasp.pos.net.http.entity;

public class Payment {
    private long Id;
    /**
     * PaymentWayType is a long with no constants or check here, so any number is accepted.
     */
    private long PaymentWayType;
    private String Code;
    private String Name;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getPaymentWayType() {
        return PaymentWayType;
    }

    public void setPaymentWayType(long paymentWayType) {
        PaymentWayType = paymentWayType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
