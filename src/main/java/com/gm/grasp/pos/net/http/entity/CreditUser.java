/*
 * Holds one credit user record as a long id, three string codes and three double credit amounts,
 * each with a plain getter and setter and no validation, so unset fields read as 0, 0.0 or null.
 */
package com.gm.grasp.pos.net.http.entity;

public class CreditUser {

    private long CreditUserId;
    private String Code;
    private String PYCode;
    private String Name;
    /**
     * The three amounts are independent doubles; nothing here keeps CreditAvailable tied to
     * CreditQuota or CreditAdd, so each one must be set explicitly.
     */
    private double CreditQuota;
    private double CreditAvailable;
    private double CreditAdd;

    public long getCreditUserId() {
        return CreditUserId;
    }

    public void setCreditUserId(long creditUserId) {
        CreditUserId = creditUserId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getPYCode() {
        return PYCode;
    }

    public void setPYCode(String PYCode) {
        this.PYCode = PYCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getCreditQuota() {
        return CreditQuota;
    }

    public void setCreditQuota(double creditQuota) {
        CreditQuota = creditQuota;
    }

    public double getCreditAvailable() {
        return CreditAvailable;
    }

    public void setCreditAvailable(double creditAvailable) {
        CreditAvailable = creditAvailable;
    }

    public double getCreditAdd() {
        return CreditAdd;
    }

    public void setCreditAdd(double creditAdd) {
        CreditAdd = creditAdd;
    }
}
