/*
 * Describes one selectable payment way with an id, a type number, a code and a name, plus a
 * selection flag for display; the accessors only read and write fields.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

/**
 * Description: <支付方式><br>
 */
public class PayWay {
    private long Id;
    private int PaymentWayType;
    private String Code;
    private String Name;
    /**
     * The accessors are isSelected() and setSelected, so bean-style tools call this property
     * selected; it starts false.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getId() {
        return Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public int getPaymentWayType() {
        return PaymentWayType;
    }

    public void setPaymentWayType(int PaymentWayType) {
        this.PaymentWayType = PaymentWayType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
