/*
 * Plain data record for one transaction under a pay way, holding the pay way's id, a total fee, a
 * paid fee and two trade-number strings. DbPayWay loads lists of these through the DAO layer,
 * keyed on the pay way's id, and caches them.
 */
package com.gm.grasp.pos.db.entity;

public class DbGraspPay {
    public static final long serialVersionUID = 1L;
    private Long id;
    private Long payWayId;
    /**
     * The fee and trade-number fields start with a capital letter, so the constructor and setters
     * assign them without this.
     */
    private double TotalFee;
    private double PayFee;
    private String OutTradeNo;
    private String TradeNo;

    /**
     * Copies all six values as given, with no checks; ids may be null because they are wrapper
     * Longs.
     */
    public DbGraspPay(Long id, Long payWayId, double totalFee, double payFee, String outTradeNo, String tradeNo) {
        this.id = id;
        this.payWayId = payWayId;
        TotalFee = totalFee;
        PayFee = payFee;
        OutTradeNo = outTradeNo;
        TradeNo = tradeNo;
    }

    /**
     * Leaves both ids null, both fees 0.0 and both trade numbers null.
     */
    public DbGraspPay() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPayWayId() {
        return payWayId;
    }

    public void setPayWayId(Long payWayId) {
        this.payWayId = payWayId;
    }

    public double getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(double totalFee) {
        TotalFee = totalFee;
    }

    public double getPayFee() {
        return PayFee;
    }

    public void setPayFee(double payFee) {
        PayFee = payFee;
    }

    public String getOutTradeNo() {
        return OutTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        OutTradeNo = outTradeNo;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String tradeNo) {
        TradeNo = tradeNo;
    }
}
