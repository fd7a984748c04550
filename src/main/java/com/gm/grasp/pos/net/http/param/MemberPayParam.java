/*
 * Request body for a member-card payment, built as three nested levels: the payment header here,
 * one BillPayInfoBean describing the payment line, and a GraspPay block inside that with trade
 * numbers and fees. Every class is a plain holder whose setters store the argument unchanged, so
 * numeric fields start at 0 or 0.0 and references at null until set. No code here links the
 * levels; for example, Total and PayAmount are never compared.
 */
package com.gm.grasp.pos.net.http.param;

public class MemberPayParam {

    private int ChannelType;
    /**
     * BillPayInfoBean also holds a MemberCardId; the two are separate fields, and setting one
     * leaves the other unchanged.
     */
    private long MemberCardId;
    private double Total;
    private long StoreId;
    private String MachineName;
    private BillPayInfoBean BillPayInfo;

    public int getChannelType() {
        return ChannelType;
    }

    /**
     * The parameter names match the field names, so the this. prefix is what makes each setter
     * write the field; without it, the parameter would be assigned to itself.
     */
    public void setChannelType(int ChannelType) {
        this.ChannelType = ChannelType;
    }

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long MemberCardId) {
        this.MemberCardId = MemberCardId;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double Total) {
        this.Total = Total;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long StoreId) {
        this.StoreId = StoreId;
    }

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String MachineName) {
        this.MachineName = MachineName;
    }

    public BillPayInfoBean getBillPayInfo() {
        return BillPayInfo;
    }

    public void setBillPayInfo(BillPayInfoBean BillPayInfo) {
        this.BillPayInfo = BillPayInfo;
    }

    /**
     * A static nested holder for one payment line, with no reference to the enclosing
     * MemberPayParam, so it can be built on its own and attached with setBillPayInfo.
     */
    public static class BillPayInfoBean {

        private long CreditUserId;
        private int RowId;
        private long PaymentWayId;
        private String PaymentWayName;
        private double PayAmount;
        private long MemberCardId;
        /**
         * The field shares its name with the nested GraspPay type; Java keeps type names and field
         * names apart, so both uses compile.
         */
        private GraspPay GraspPay;
        private String CopuerCode;
        private long ProjectId;
        /**
         * PayDetailId is an int here, while RefundPayParam takes it as a long, so passing this
         * value there widens without loss.
         */
        private int PayDetailId;

        public long getCreditUserId() {
            return CreditUserId;
        }

        public void setCreditUserId(long CreditUserId) {
            this.CreditUserId = CreditUserId;
        }

        public int getRowId() {
            return RowId;
        }

        public void setRowId(int RowId) {
            this.RowId = RowId;
        }

        public long getPaymentWayId() {
            return PaymentWayId;
        }

        public void setPaymentWayId(long PaymentWayId) {
            this.PaymentWayId = PaymentWayId;
        }

        public String getPaymentWayName() {
            return PaymentWayName;
        }

        public void setPaymentWayName(String PaymentWayName) {
            this.PaymentWayName = PaymentWayName;
        }

        public double getPayAmount() {
            return PayAmount;
        }

        public void setPayAmount(double PayAmount) {
            this.PayAmount = PayAmount;
        }

        public long getMemberCardId() {
            return MemberCardId;
        }

        public void setMemberCardId(long MemberCardId) {
            this.MemberCardId = MemberCardId;
        }

        public GraspPay getGraspPay() {
            return GraspPay;
        }

        /**
         * Inside this setter the parameter GraspPay hides the field, so this.GraspPay is the field
         * and the bare name is the argument.
         */
        public void setGraspPay(GraspPay GraspPay) {
            this.GraspPay = GraspPay;
        }

        public String getCopuerCode() {
            return CopuerCode;
        }

        public void setCopuerCode(String CopuerCode) {
            this.CopuerCode = CopuerCode;
        }

        public long getProjectId() {
            return ProjectId;
        }

        public void setProjectId(long ProjectId) {
            this.ProjectId = ProjectId;
        }

        public int getPayDetailId() {
            return PayDetailId;
        }

        public void setPayDetailId(int PayDetailId) {
            this.PayDetailId = PayDetailId;
        }

        /**
         * Holds the trade numbers and the fee pair of one payment; TotalFee and PayFee are
         * independent doubles, and no code here derives one from the other.
         */
        public static class GraspPay {

            private String BusinessId;
            private int PayState;
            private double TotalFee;
            private double PayFee;
            private String OutTradeNo;
            private String TradeNo;

            public String getBusinessId() {
                return BusinessId;
            }

            public void setBusinessId(String BusinessId) {
                this.BusinessId = BusinessId;
            }

            public int getPayState() {
                return PayState;
            }

            public void setPayState(int PayState) {
                this.PayState = PayState;
            }

            public double getTotalFee() {
                return TotalFee;
            }

            public void setTotalFee(double TotalFee) {
                this.TotalFee = TotalFee;
            }

            public double getPayFee() {
                return PayFee;
            }

            public void setPayFee(double PayFee) {
                this.PayFee = PayFee;
            }

            public String getOutTradeNo() {
                return OutTradeNo;
            }

            public void setOutTradeNo(String OutTradeNo) {
                this.OutTradeNo = OutTradeNo;
            }

            public String getTradeNo() {
                return TradeNo;
            }

            public void setTradeNo(String TradeNo) {
                this.TradeNo = TradeNo;
            }
        }
    }
}
