/*
 * Records how one transaction was paid: store id, creator id and time, machine name, card number,
 * serial number, channel type, and a list of payment lines. Each line names a payment way by id
 * and name, with the amount paid through it. The accessors only read and write fields; no method
 * totals the lines or checks them against any amount.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.util.List;

/**
 * Description: <支付方式><br>
 */
public class PayInfoEntity {

    /**
     * StoreId : 240613107884012544
     * Creater : 293291916457238528
     * CreaterTime : 2017-12-01 09:42:29
     * PayInfos : [{"PaymentWayId":241413460641406976,"PayAmount":10,"PaymentWayName":"微信支付"}]
     */

    private long StoreId;
    private long Creater;
    private String CreaterTime;
    /**
     * MachineName, CardNo, SerialNumber and ChannelType are not among the sample keys above; as
     * Strings or ints they stay null or 0 until set.
     */
    private String MachineName;
    private List<PayInfosBean> PayInfos;
    private String CardNo;
    private int SerialNumber;

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public int getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        SerialNumber = serialNumber;
    }

    /**
     * ChannelType is declared here, between accessors, but it is an ordinary instance field like
     * the others.
     */
    private int ChannelType;

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public int getChannelType() {
        return ChannelType;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    public String getCreaterTime() {
        return CreaterTime;
    }

    public void setCreaterTime(String createrTime) {
        CreaterTime = createrTime;
    }

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public long getCreater() {
        return Creater;
    }

    public void setCreater(long creater) {
        Creater = creater;
    }

    public List<PayInfosBean> getPayInfos() {
        return PayInfos;
    }

    public void setPayInfos(List<PayInfosBean> payInfos) {
        PayInfos = payInfos;
    }

    public static class PayInfosBean {
        /**
         * PaymentWayId : 241413460641406976
         * PayAmount : 10
         * PaymentWayName : 微信支付
         */

        private long PaymentWayId;
        /**
         * Each line holds its own amount; with lines of 6 and 4, a total of 10 must be summed by
         * callers, since nothing here adds them.
         */
        private double PayAmount;
        private String PaymentWayName;

        public long getPaymentWayId() {
            return PaymentWayId;
        }

        public void setPaymentWayId(long paymentWayId) {
            PaymentWayId = paymentWayId;
        }

        public double getPayAmount() {
            return PayAmount;
        }

        public void setPayAmount(double payAmount) {
            PayAmount = payAmount;
        }

        public String getPaymentWayName() {
            return PaymentWayName;
        }

        public void setPaymentWayName(String paymentWayName) {
            PaymentWayName = paymentWayName;
        }
    }
}
