/*
 * Plain bean for one payment way entry: an id, a numeric type, a code, a name and a selection
 * flag. These are set by the full constructor or by setters and read by getters.
 */
package com.gm.grasp.pos.db.entity;

/**
 * Payment way mapping of the 指信 (zhenxing) module.
 */
public class DbZxPayWay {

    /**
     * Unlike the entity classes above, the key is a primitive long, so it can't be null and
     * defaults to 0.
     */
    private long Id;
    private int PaymentWayType;
    private String Code;
    private String Name;
    /**
     * The only field named in lower camel case; its accessors are getIsSelected and setIsSelected.
     */
    private boolean isSelected;

    public DbZxPayWay(long Id, int PaymentWayType, String Code, String Name, boolean isSelected) {
        this.Id = Id;
        this.PaymentWayType = PaymentWayType;
        this.Code = Code;
        this.Name = Name;
        this.isSelected = isSelected;
    }

    public DbZxPayWay() {
    }

    public long getId() {
        return this.Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public int getPaymentWayType() {
        return this.PaymentWayType;
    }

    public void setPaymentWayType(int PaymentWayType) {
        this.PaymentWayType = PaymentWayType;
    }

    public String getCode() {
        return this.Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
