package com.gm.grasp.pos.ui.pay.paydata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The bill being paid, copied from the stored bill (DbSCBill) so that pay-side changes do not reach
 * the stored entities. It is Cloneable so a working copy can be edited while the loaded one is kept.
 */
public class PayScBill implements Cloneable {
    private Long id;
    /**
     * 开单人
     */
    private long createUserId;
    /**
     * 单据号
     */
    private String billNumber;
    /**
     * 牌号
     */
    private int cardNum;
    private boolean isDelete;
    /**
     * LocalBillState
     */
    private int state;
    private String remark;
    private Date createTime;
    private List<PayScProduct> scProducts;

    public PayScBill() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<PayScProduct> getScProducts() {
        return scProducts;
    }

    public void setScProducts(List<PayScProduct> scProducts) {
        this.scProducts = scProducts;
    }

    /**
     * Copies the bill together with its lines (each line copied with its make ways, tastes and bundle
     * items), so changes made on the copy do not reach this bill.
     */
    @Override
    public PayScBill clone() {
        PayScBill model = null;
        try {
            model = (PayScBill) super.clone();
            if (scProducts != null) {
                List<PayScProduct> products = new ArrayList<>();
                for (PayScProduct product : scProducts) {
                    products.add(product.clone());
                }
                model.scProducts = products;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
