/*
 * Mutable request body for member-card money operations: MemberService posts it to the recharge,
 * card-retreat and deposit-adjustment endpoints, so one shape serves all three. Callers fill it
 * through setters before making the call. Nothing here validates or derives a value, and the
 * nested GraspPay object carries the payment transaction details next to the deposit amounts.
 */
package com.gm.grasp.pos.net.http.param;

public class VipRechargeParam {
    private String Date;
    /**
     * Primitive, so it reads 0 rather than null when never set; the same holds for the other long
     * and double fields here.
     */
    private long MemberCardId;
    private double DepositMoney;
    /**
     * Bonus amount credited with a recharge. It is kept apart from DepositMoney, and no code here
     * adds the two together.
     */
    private double GiveDepositMoney;
    private double GiveDepositPoint;
    private long PaymentWayId;

    public double getGiveDepositPoint() {
        return GiveDepositPoint;
    }

    public void setGiveDepositPoint(double giveDepositPoint) {
        GiveDepositPoint = giveDepositPoint;
    }

    private long StoreId;
    private String Remark;
    /**
     * Date and CreateTime are plain strings. No format is checked or produced here, so the caller
     * must supply text the endpoint accepts.
     */
    private String CreateTime;
    private long Creator;
    private String ShiftKey;
    /**
     * The field shares its name with the nested type. Java keeps field and type names apart, so
     * the declaration and the accessors compile. The field stays null until setGraspPay is called.
     */
    private GraspPay GraspPay;
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        MemberCardId = memberCardId;
    }

    public double getDepositMoney() {
        return DepositMoney;
    }

    public void setDepositMoney(double depositMoney) {
        DepositMoney = depositMoney;
    }

    public double getGiveDepositMoney() {
        return GiveDepositMoney;
    }

    public void setGiveDepositMoney(double giveDepositMoney) {
        GiveDepositMoney = giveDepositMoney;
    }

    public long getPaymentWayId() {
        return PaymentWayId;
    }

    public void setPaymentWayId(long paymentWayId) {
        PaymentWayId = paymentWayId;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public long getCreator() {
        return Creator;
    }

    public void setCreator(long creator) {
        Creator = creator;
    }

    public String getShiftKey() {
        return ShiftKey;
    }

    public void setShiftKey(String shiftKey) {
        ShiftKey = shiftKey;
    }

    public GraspPay getGraspPay() {
        return GraspPay;
    }

    public void setGraspPay(GraspPay graspPay) {
        GraspPay = graspPay;
    }

    /**
     * Static nested class, so it can be built without an outer VipRechargeParam instance and then
     * attached with setGraspPay. Like the outer class, it only holds values.
     */
    public static class GraspPay {
        private long PayState;
        private double TotalFee;
        private double PayFee;
        private String OutTradeNo;
        private String TradeNo;
        private String BusinessId;

        public long getPayState() {
            return PayState;
        }

        public void setPayState(long payState) {
            PayState = payState;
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

        public String getBusinessId() {
            return BusinessId;
        }

        public void setBusinessId(String businessId) {
            BusinessId = businessId;
        }
    }
}
