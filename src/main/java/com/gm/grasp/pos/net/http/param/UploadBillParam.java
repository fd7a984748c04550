/*
 * Holds one bill as a mutable bean: header fields for store, table, member, creator, times, state,
 * totals and channel, plus three lists of nested records for product lines, payment lines and free
 * totals. Fields are private and exposed through plain accessors that store and return values as
 * given, with no checks. A product line can carry lists of MakeWayInfo and TasteInfo entries and,
 * through BundleProductDetails, child lines of its own type; a payment line can carry one GraspPay
 * record. clone() copies the product-line list deeply by calling BillProductInfo.clone() on each
 * line, which in turn copies the make-way, taste and bundle-child lists, while the payment and
 * free-total lists stay shared with the original.
 */
package com.gm.grasp.pos.net.http.param;

import com.gm.grasp.pos.utils.UtilKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cloneable lets Object.clone() in clone() make the field-by-field copy without a
 * CloneNotSupportedException. Each nested class declares Serializable as well, so a bill with its
 * lines can go through Java serialization as long as the List objects placed in it are
 * serializable too.
 */
public class UploadBillParam implements Serializable, Cloneable {

    /**
     * Primitive ids default to 0, so a bill whose StoreId or TableId was never set carries 0, not
     * null, and the two cases cannot be told apart.
     */
    private long StoreId;
    private long TableId;
    private String BillNumber;
    private String SerialNumber;
    private String TableGuids;
    /**
     * The numeric MemberCardId and the text CardNo are set separately, and nothing here keeps them
     * matching.
     */
    private long MemberCardId;
    private String MemberName;
    /**
     * Date, CreaterTime, OpenTableTime and DeliveryTime are all kept as text; no format is parsed
     * or checked in this class.
     */
    private String Date; //单据日期
    private String CreaterTime; //创建时间
    private String Creater;
    private String CreaterName;
    private String MachineName;
    /**
     * A raw int code; no constants are defined here, so the caller and the receiver of the bill
     * must agree on the values.
     */
    private int State; //单据状态
    /**
     * OriginalTotal, DiscountTotal and Total are independent doubles; nothing here derives Total
     * from the other two or from the product lines. For example, setting OriginalTotal to 100 and
     * DiscountTotal to 20 leaves Total at whatever it held before, not 80, until a caller sets it.
     */
    private double OriginalTotal;
    private double DiscountTotal;
    private double Total;
    /**
     * ChannelType, DiningMode and Model are raw int codes with no range check; an unset one reads
     * 0.
     */
    private int ChannelType; //订单来源渠道
    private int PersonCount;
    private String Remark;
    private String CardNo;
    /**
     * Unlike most ids in this class, this one is a String, so its unset state is null rather than
     * 0.
     */
    private String DeliveryAddrId;//配送地址ID
    private String DeliveryTime;//配送时间

    private String OpenTableTime;//开台时间
    private String ShiftKey; //股东卡
    /**
     * The field has the same name as the nested type BillProductInfo; Java reads the name as the
     * type in declarations and as this field in expressions, which is how clone() can declare a
     * BillProductInfo loop variable and iterate over the field.
     */
    private List<BillProductInfo> BillProductInfo;
    /**
     * clone() does not copy this list, so a copy and its original refer to the same list object
     * and the same BillPayInfo elements.
     */
    private List<BillPayInfo> BillPayInfo;
    /**
     * Shared between a bill and its clone in the same way as BillPayInfo.
     */
    private List<FreeTotal> FreeTotalList;
    private int DiningMode;//就餐模式
    private String PrepaymentNumber;//组合预点单ID
    private int Model;//模式

    /**
     * Starts from Object.clone(), then replaces only the product-line list with a list of line
     * clones. Any exception is printed and swallowed, so callers never see one: the result is null
     * only if Object.clone() itself fails, and a failure while copying lines returns the shallow
     * copy, still sharing this bill's product list.
     */
    @Override
    public UploadBillParam clone() {
        // After super.clone() succeeds this holds the copy, so the value returned below shows how
        // far the copy got.
        UploadBillParam uploadBillParam = null;
        try {
            // Primitives and String references are copied by value; all three List fields of the
            // copy still point at this bill's lists at this point.
            uploadBillParam = (UploadBillParam) super.clone();
            // When UtilKt.arrayIsEmpty reports this bill's list as empty, the copy keeps the very
            // same list object, so a line added later through either bill shows in both.
            if (!UtilKt.arrayIsEmpty(BillProductInfo)) {
                List<BillProductInfo> billPros = new ArrayList<>();
                // Each line goes through BillProductInfo.clone(), which also copies its make-way,
                // taste and bundle lists; a bill with two lines gets a new two-element ArrayList
                // holding new line objects in the same order.
                for (BillProductInfo billProductInfo : BillProductInfo)
                    billPros.add(billProductInfo.clone());
                // Set only after every line has been copied, so a failure part-way (for instance a
                // null element) leaves the copy with the original list rather than a partial one.
                uploadBillParam.setBillProductInfo(billPros);
            }
        } catch (Exception cloneNotSupportedException) {
            // The trace is printed and the method goes on to return whatever uploadBillParam
            // holds.
            cloneNotSupportedException.printStackTrace();
        }
        return uploadBillParam;
    }

    public String getTableGuids() {
        return TableGuids;
    }

    public void setTableGuids(String tableGuids) {
        TableGuids = tableGuids;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public long getTableId() {
        return TableId;
    }

    public void setTableId(long tableId) {
        TableId = tableId;
    }

    public int getPersonCount() {
        return PersonCount;
    }

    public void setPersonCount(int personCount) {
        PersonCount = personCount;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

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

    public String getBillNumber() {
        return BillNumber;
    }

    public void setBillNumber(String billNumber) {
        BillNumber = billNumber;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public double getOriginalTotal() {
        return OriginalTotal;
    }

    public void setOriginalTotal(double originalTotal) {
        OriginalTotal = originalTotal;
    }

    public double getDiscountTotal() {
        return DiscountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        DiscountTotal = discountTotal;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        MemberCardId = memberCardId;
    }

    public String getCreater() {
        return Creater;
    }

    public void setCreater(String creater) {
        Creater = creater;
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

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getOpenTableTime() {
        return OpenTableTime;
    }

    public void setOpenTableTime(String openTableTime) {
        OpenTableTime = openTableTime;
    }

    /**
     * Returns the live list, not a copy; it may be null if never set, and edits through it change
     * this bill.
     */
    public List<BillProductInfo> getBillProductInfo() {
        return BillProductInfo;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes the caller makes to that
     * list show in this bill.
     */
    public void setBillProductInfo(List<BillProductInfo> billProductInfo) {
        BillProductInfo = billProductInfo;
    }

    /**
     * Returns the shared live list; it may be null, and since clone() does not copy it, edits
     * through a clone reach the original too.
     */
    public List<BillPayInfo> getBillPayInfo() {
        return BillPayInfo;
    }

    public void setBillPayInfo(List<BillPayInfo> billPayInfo) {
        BillPayInfo = billPayInfo;
    }

    public String getShiftKey() {
        return ShiftKey;
    }

    public void setShiftKey(String shiftKey) {
        ShiftKey = shiftKey;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    /**
     * Same sharing as getBillPayInfo: the live list, possibly null, shared with any clone.
     */
    public List<FreeTotal> getFreeTotalList() {
        return FreeTotalList;
    }

    public void setFreeTotalList(List<FreeTotal> freeTotalList) {
        FreeTotalList = freeTotalList;
    }

    public String getCreaterName() {
        return CreaterName;
    }

    public void setCreaterName(String createrName) {
        CreaterName = createrName;
    }

    public int getDiningMode() {
        return DiningMode;
    }

    public void setDiningMode(int diningMode) {
        DiningMode = diningMode;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getPrepaymentNumber() {
        return PrepaymentNumber;
    }

    public void setPrepaymentNumber(String prepaymentNumber) {
        PrepaymentNumber = prepaymentNumber;
    }

    public int getModel() {
        return Model;
    }

    public void setModel(int model) {
        Model = model;
    }

    public String getDeliveryAddrId() {
        return DeliveryAddrId;
    }

    public void setDeliveryAddrId(String deliveryAddrId) {
        DeliveryAddrId = deliveryAddrId;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    /**
     * 赠送费用
     */
    public static class FreeTotal implements Serializable {
        /**
         * FreeTotal is not Cloneable, and bill clones share the FreeTotalList, so a copy and its
         * original see the same FreeTotal objects.
         */
        private double Total;//赠送费用
        /**
         * A raw long code with no constants defined here; unset reads 0.
         */
        private long Type;//赠送类型
        private boolean IsAllStandard;//整单赠送是否全标准
        private long MarketingProjectId;//营销活动ID

        public double getTotal() {
            return Total;
        }

        public void setTotal(double total) {
            Total = total;
        }

        public long getType() {
            return Type;
        }

        public void setType(long type) {
            Type = type;
        }

        /**
         * The doubled "Is" comes from the field name; under JavaBeans naming this getter and
         * setIsAllStandard form one property called isAllStandard.
         */
        public boolean isIsAllStandard() {
            return IsAllStandard;
        }

        public void setIsAllStandard(boolean isAllStandard) {
            IsAllStandard = isAllStandard;
        }

        public long getMarketingProjectId() {
            return MarketingProjectId;
        }

        public void setMarketingProjectId(long marketingProjectId) {
            MarketingProjectId = marketingProjectId;
        }
    }

    /**
     * One payment line. It is not Cloneable, so bill clones share these objects; its RowId is an
     * int while BillProductInfo.RowId is a long.
     */
    public static class BillPayInfo implements Serializable {
        /**
         * Every id in this class is a primitive long, so an id that does not apply to a given
         * payment reads 0 rather than null.
         */
        private long ProjectId;//收款单id
        private long PaymentWayId;
        private double PayAmount;
        private long MemberCardId;
        private long CreditUserId;
        private int RowId;
        private String PaymentWayName;
        /**
         * Text, null unless set; no format is checked here.
         */
        private String CopuerCode; //赠券券码
        private long PayDetailId;
        private long CreditCheckOutId;
        private long MemberPointId; //积分的收款方式ID
        /**
         * The field has the same name as its nested type; it is null until setGraspPay is called,
         * and getGraspPay returns the same object, not a copy.
         */
        private GraspPay GraspPay;

        public long getMemberPointId() {
            return MemberPointId;
        }

        public void setMemberPointId(long memberPointId) {
            MemberPointId = memberPointId;
        }

        public long getCreditUserId() {
            return CreditUserId;
        }

        public void setCreditUserId(long creditUserId) {
            CreditUserId = creditUserId;
        }

        public long getPayDetailId() {
            return PayDetailId;
        }

        public long getCreditCheckOutId() {
            return CreditCheckOutId;
        }

        public void setCreditCheckOutId(long creditCheckOutId) {
            CreditCheckOutId = creditCheckOutId;
        }

        public void setPayDetailId(long payDetailId) {
            PayDetailId = payDetailId;
        }

        public int getRowId() {
            return RowId;
        }

        public void setRowId(int rowId) {
            RowId = rowId;
        }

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

        public long getMemberCardId() {
            return MemberCardId;
        }

        public void setMemberCardId(long memberCardId) {
            MemberCardId = memberCardId;
        }

        public String getPaymentWayName() {
            return PaymentWayName;
        }

        public void setPaymentWayName(String paymentWayName) {
            PaymentWayName = paymentWayName;
        }

        public GraspPay getGraspPay() {
            return GraspPay;
        }

        public void setGraspPay(GraspPay graspPay) {
            GraspPay = graspPay;
        }

        public String getCopuerCode() {
            return CopuerCode;
        }

        public void setCopuerCode(String copuerCode) {
            CopuerCode = copuerCode;
        }

        public long getProjectId() {
            return ProjectId;
        }

        public void setProjectId(long projectId) {
            ProjectId = projectId;
        }

        /**
         * 二维码支付信息
         */
        public static class GraspPay implements Serializable {
            private String BusinessId;      // 业务标识

            /**
             * A raw int code with no constants here; unset reads 0.
             */
            private int PayState; // 支付状态
            private double TotalFee; //消费金额,单位:元
            /**
             * Neither TotalFee nor PayFee is checked against the other or against the enclosing
             * PayAmount; a TotalFee of 50 with a PayFee of 45 is kept exactly as given.
             */
            private double PayFee;          //实际支付的金额,单位:元

            /**
             * OutTradeNo and TradeNo are both plain text, null until set, with no link enforced
             * between them.
             */
            private String OutTradeNo; //商户单号
            private String TradeNo; //交易号

            public String getBusinessId() {
                return BusinessId;
            }

            public void setBusinessId(String businessId) {
                BusinessId = businessId;
            }

            public int getPayState() {
                return PayState;
            }

            public void setPayState(int payState) {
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
        }
    }


    /**
     * One product line of a bill, which can nest further lines of its own type in
     * BundleProductDetails; unlike the payment and free-total records, it is Cloneable and copies
     * its nested lists in clone().
     */
    public static class BillProductInfo implements Serializable, Cloneable {
        /**
         * Kept as a long here, while BillPayInfo.RowId is an int; values are stored as given, with
         * no check for uniqueness within a bill.
         */
        private long RowId;//行号
        private String ProductGUID;
        private long ProductId;
        private long CategoryId;
        private String CategoryName;
        private String StandardName;
        private String ProductCode;
        private String ProductName;
        private long StandardId;
        /**
         * A double, so fractional quantities such as 0.5 are allowed; no check stops zero or
         * negative values.
         */
        private double Qty;
        private double HandChangeValue;
        private double Proportion;
        private double OriginalPrice;
        private double DiscountPrice;
        /**
         * OriginalPrice, DiscountPrice, Price, AdditionalTotal, DiscountAdditionalTotal and Total
         * are stored independently; Qty 2 and Price 15 do not make Total 30 until a caller sets
         * it.
         */
        private double Price;
        private double AdditionalTotal;
        private double DiscountAdditionalTotal;
        private boolean IsGift;
        private boolean IsPresen;
        private boolean IsBundle;
        private boolean IsDiscount;//是否折扣 - true 是 false 不是
        /**
         * BundleProductId, BundleGroupId and OldOrderDetailId default to 0 and are not tied to
         * IsBundle by anything in this class.
         */
        private long BundleProductId;
        private long BundleGroupId;
        private long OldOrderDetailId;
        private double Total;
        private long MarketingProjectId;
        private boolean IsPromotion;//是否参与促销
        /**
         * MakeWayInfo and TasteInfo lists are null until set; clone() checks for null before
         * copying them.
         */
        private List<MakeWayInfo> MakeWayInfo;
        private List<TasteInfo> TasteInfo;
        /**
         * Child lines of the same type; clone() copies each child through its own clone(), so
         * nesting is copied at any depth.
         */
        private List<BillProductInfo> BundleProductDetails;
        /**
         * The only field here whose name starts in lower case; its accessors are isSelected and
         * setSelected.
         */
        private boolean isSelected;
        /**
         * ProductState and ProductAttachState are raw int codes with no constants defined here.
         */
        private int ProductState;//菜品状态
        private int ProductSource;
        private boolean IsSecondDiscount;//是否固定打折率
        private long DepartmentId;

        private boolean IsBargaining;
        private boolean IsMemberDiscount;
        private long WaiterId;
        private int ProductAttachState;//菜品属性
        private boolean IsRefund;//是否退菜 - true 是 false 不是
        private boolean IsTemp;//是否临时菜
        private boolean CalStock;//是否沽清的菜品 false-不沽清，true-沽清
        /**
         * A text guid, null unless set; nothing in this class links it to CalStock or to
         * correlationProdGuid.
         */
        private String RelatedProductGuid;//要沽清的菜品guid

        private boolean IsPrintLabel;//是否打印标签
        private String correlationProdGuid;//标记关联菜品guid

        /**
         * isMemberDiscount and getMemberDiscount both read the same field. The same is-and-get
         * pairing repeats for Promotion, Gift, Bargaining, Discount, Temp, PrintLabel, Presen and
         * Bundle, so either name returns the same value.
         */
        public boolean isMemberDiscount() {
            return IsMemberDiscount;
        }

        public boolean getMemberDiscount() {
            return IsMemberDiscount;
        }

        public void setMemberDiscount(boolean memberDiscount) {
            IsMemberDiscount = memberDiscount;
        }

        public boolean isPromotion() {
            return IsPromotion;
        }

        public boolean getPromotion() {
            return IsPromotion;
        }

        public void setPromotion(boolean promotion) {
            IsPromotion = promotion;
        }

        public boolean isGift() {
            return IsGift;
        }

        public boolean getGift() {
            return IsGift;
        }

        public void setGift(boolean gift) {
            IsGift = gift;
        }

        public boolean isBargaining() {
            return IsBargaining;
        }

        public boolean getBargaining() {
            return IsBargaining;
        }

        public void setBargaining(boolean bargaining) {
            IsBargaining = bargaining;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public int getProductAttachState() {
            return ProductAttachState;
        }

        public void setProductAttachState(int productAttachState) {
            ProductAttachState = productAttachState;
        }

        public boolean isDiscount() {
            return IsDiscount;
        }

        public boolean getDiscount() {
            return IsDiscount;
        }

        public void setDiscount(boolean discount) {
            IsDiscount = discount;
        }

        public long getWaiterId() {
            return WaiterId;
        }

        public void setWaiterId(long waiterId) {
            WaiterId = waiterId;
        }

        /**
         * Only an is-form accessor exists for IsRefund, as for IsSecondDiscount and CalStock,
         * unlike the paired boolean fields above.
         */
        public boolean isRefund() {
            return IsRefund;
        }

        public void setRefund(boolean refund) {
            IsRefund = refund;
        }

        public boolean isTemp() {
            return IsTemp;
        }

        public boolean getTemp() {
            return IsTemp;
        }

        public void setTemp(boolean temp) {
            IsTemp = temp;
        }

        public String getCorrelationProdGuid() {
            return correlationProdGuid;
        }

        public void setCorrelationProdGuid(String correlationProdGuid) {
            this.correlationProdGuid = correlationProdGuid;
        }

        public String getRelatedProductGuid() {
            return RelatedProductGuid;
        }

        public void setRelatedProductGuid(String relatedProductGuid) {
            RelatedProductGuid = relatedProductGuid;
        }

        public boolean isCalStock() {
            return CalStock;
        }

        public void setCalStock(boolean calStock) {
            CalStock = calStock;
        }

        public boolean isPrintLabel() {
            return IsPrintLabel;
        }

        public boolean getPrintLabel() {
            return IsPrintLabel;
        }

        public void setPrintLabel(boolean printLabel) {
            IsPrintLabel = printLabel;
        }

        public long getDepartmentId() {
            return DepartmentId;
        }

        public void setDepartmentId(long departmentId) {
            DepartmentId = departmentId;
        }

        public double getDiscountAdditionalTotal() {
            return DiscountAdditionalTotal;
        }

        public void setDiscountAdditionalTotal(double discountAdditionalTotal) {
            DiscountAdditionalTotal = discountAdditionalTotal;
        }

        public int getProductState() {
            return ProductState;
        }

        public void setProductState(int productState) {
            ProductState = productState;
        }

        public int getProductSource() {
            return ProductSource;
        }

        public void setProductSource(int productSource) {
            ProductSource = productSource;
        }

        public double getProportion() {
            return Proportion;
        }

        public void setProportion(double proportion) {
            Proportion = proportion;
        }

        public boolean isSecondDiscount() {
            return IsSecondDiscount;
        }

        public void setSecondDiscount(boolean secondDiscount) {
            IsSecondDiscount = secondDiscount;
        }

        public String getProductGUID() {
            return ProductGUID;
        }

        public void setProductGUID(String productGUID) {
            ProductGUID = productGUID;
        }

        public double getHandChangeValue() {
            return HandChangeValue;
        }

        public void setHandChangeValue(double handChangeValue) {
            HandChangeValue = handChangeValue;
        }

        public long getBundleProductId() {
            return BundleProductId;
        }

        public void setBundleProductId(long bundleProductId) {
            BundleProductId = bundleProductId;
        }

        public long getBundleGroupId() {
            return BundleGroupId;
        }

        public void setBundleGroupId(long bundleGroupId) {
            BundleGroupId = bundleGroupId;
        }

        public long getRowId() {
            return RowId;
        }

        public void setRowId(long rowId) {
            RowId = rowId;
        }

        public long getProductId() {
            return ProductId;
        }

        public void setProductId(long productId) {
            ProductId = productId;
        }

        public String getStandardName() {
            return StandardName;
        }

        public void setStandardName(String standardName) {
            StandardName = standardName;
        }

        public long getMarketingProjectId() {
            return MarketingProjectId;
        }

        public void setMarketingProjectId(long marketingProjectId) {
            MarketingProjectId = marketingProjectId;
        }

        public double getQty() {
            return Qty;
        }

        public void setQty(double qty) {
            Qty = qty;
        }

        public double getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(double originalPrice) {
            OriginalPrice = originalPrice;
        }

        public double getDiscountPrice() {
            return DiscountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            DiscountPrice = discountPrice;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public double getAdditionalTotal() {
            return AdditionalTotal;
        }

        public void setAdditionalTotal(double additionalTotal) {
            AdditionalTotal = additionalTotal;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double total) {
            Total = total;
        }

        public long getOldOrderDetailId() {
            return OldOrderDetailId;
        }

        public void setOldOrderDetailId(long oldOrderDetailId) {
            OldOrderDetailId = oldOrderDetailId;
        }

        /**
         * Returns the live list, possibly null; edits through it change this line and, before
         * clone() is called, nothing else.
         */
        public List<MakeWayInfo> getMakeWayInfo() {
            return MakeWayInfo;
        }

        public void setMakeWayInfo(List<MakeWayInfo> makeWayInfo) {
            MakeWayInfo = makeWayInfo;
        }

        public List<TasteInfo> getTasteInfo() {
            return TasteInfo;
        }

        public void setTasteInfo(List<TasteInfo> tasteInfo) {
            TasteInfo = tasteInfo;
        }

        public List<BillProductInfo> getBundleProductDetails() {
            return BundleProductDetails;
        }

        /**
         * Stores the given list as is; clone() later copies it only when it holds at least one
         * element.
         */
        public void setBundleProductDetails(List<BillProductInfo> bundleProductDetails) {
            BundleProductDetails = bundleProductDetails;
        }

        public boolean isPresen() {
            return IsPresen;
        }

        public boolean getPresen() {
            return IsPresen;
        }

        public void setPresen(boolean presen) {
            IsPresen = presen;
        }

        public boolean isBundle() {
            return IsBundle;
        }

        public boolean getBundle() {
            return IsBundle;
        }

        public void setBundle(boolean bundle) {
            IsBundle = bundle;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public long getStandardId() {
            return StandardId;
        }

        public void setStandardId(long standardId) {
            StandardId = standardId;
        }

        public long getCategoryId() {
            return CategoryId;
        }

        public void setCategoryId(long categoryId) {
            CategoryId = categoryId;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String categoryName) {
            CategoryName = categoryName;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String productCode) {
            ProductCode = productCode;
        }

        /**
         * Starts from Object.clone(), then replaces each non-null MakeWayInfo and TasteInfo list
         * with a new ArrayList of element clones, and a non-empty BundleProductDetails list with
         * clones of its children. For example, a line with one taste and one bundle child that has
         * two tastes yields a new one-element taste list, a new one-element bundle list, and a
         * child clone holding a new list of two taste clones.
         */
        @Override
        public BillProductInfo clone() {
            // This stays null only if super.clone() fails; after that it holds the partly or fully
            // copied line that is returned.
            BillProductInfo billProductInfo = null;
            try {
                billProductInfo = (BillProductInfo) super.clone();
                // A null list stays null in the copy; an empty list is replaced by a new empty
                // ArrayList, so the copy never shares the list object.
                if (billProductInfo.MakeWayInfo != null) {
                    List<MakeWayInfo> makeWayInfos = new ArrayList<>();
                    for (MakeWayInfo makeWay : billProductInfo.MakeWayInfo)
                        makeWayInfos.add(makeWay.clone());

                    billProductInfo.MakeWayInfo = makeWayInfos;
                }
                if (billProductInfo.TasteInfo != null) {
                    List<TasteInfo> tasteInfos = new ArrayList<>();
                    for (TasteInfo taste : billProductInfo.TasteInfo)
                        tasteInfos.add(taste.clone());

                    billProductInfo.TasteInfo = tasteInfos;
                }

                // Unlike the two lists above, an empty BundleProductDetails list is not replaced,
                // so an empty bundle list stays shared between the original and the copy.
                if (billProductInfo.BundleProductDetails != null && billProductInfo.BundleProductDetails.size() > 0) {
                    List<BillProductInfo> billProductInfos = new ArrayList<>();
                    for (BillProductInfo childProdInfo : billProductInfo.BundleProductDetails) {
                        // Recursive call: the child's own make-way, taste and bundle lists are
                        // already copied inside it.
                        BillProductInfo childProdInfoTemp = childProdInfo.clone();
                        billProductInfos.add(childProdInfoTemp);

                        // The child clone's make-way and taste lists are then replaced once more,
                        // from the lists the recursive call built; the original child's entries
                        // are left untouched.
                        if (childProdInfoTemp.MakeWayInfo != null) {
                            List<MakeWayInfo> makeWayInfos = new ArrayList<>();
                            for (MakeWayInfo makeWay : childProdInfoTemp.MakeWayInfo)
                                makeWayInfos.add(makeWay.clone());

                            childProdInfoTemp.MakeWayInfo = makeWayInfos;
                        }
                        if (childProdInfoTemp.TasteInfo != null) {
                            List<TasteInfo> tasteInfos = new ArrayList<>();
                            for (TasteInfo taste : childProdInfoTemp.TasteInfo)
                                tasteInfos.add(taste.clone());

                            childProdInfoTemp.TasteInfo = tasteInfos;
                        }
                    }
                    // Assigned after the loop, so if any child fails to clone, the copy keeps the
                    // original bundle list.
                    billProductInfo.BundleProductDetails = billProductInfos;
                }

            } catch (Exception cloneNotSupportedException) {
                // The failure is printed and swallowed; the partly copied line is returned instead
                // of throwing, with any list not yet replaced still shared with the original.
                cloneNotSupportedException.printStackTrace();
            }
            return billProductInfo;
        }

        /**
         * A make-way entry of a product line. Its fields are all primitives or a String, so the
         * shallow Object.clone() in clone() already gives a copy that is independent of the
         * original.
         */
        public static class MakeWayInfo implements Serializable, Cloneable {
            private long MakeWayId;
            private String MakeWayName;
            private double MakeWayQty;
            private double MakeWayPrice;
            private double Proportion;//均摊比例
            private double OriginalPrice;//原价
            private double DiscountTotal;//均摊后的优惠总额
            /**
             * Proportion, OriginalPrice, DiscountTotal and MakeWayTotal are stored as set; an
             * OriginalPrice of 10 with a DiscountTotal of 2 does not by itself make MakeWayTotal
             * 8.
             */
            private double MakeWayTotal;//优惠后总价

            public double getOriginalPrice() {
                return OriginalPrice;
            }

            public void setOriginalPrice(double originalPrice) {
                OriginalPrice = originalPrice;
            }

            public double getDiscountTotal() {
                return DiscountTotal;
            }

            public void setDiscountTotal(double discountTotal) {
                DiscountTotal = discountTotal;
            }

            public double getProportion() {
                return Proportion;
            }

            public void setProportion(double proportion) {
                Proportion = proportion;
            }

            public long getMakeWayId() {
                return MakeWayId;
            }

            public void setMakeWayId(long makeWayId) {
                MakeWayId = makeWayId;
            }

            public String getMakeWayName() {
                return MakeWayName;
            }

            public void setMakeWayName(String makeWayName) {
                MakeWayName = makeWayName;
            }

            public double getMakeWayQty() {
                return MakeWayQty;
            }

            public void setMakeWayQty(double makeWayQty) {
                MakeWayQty = makeWayQty;
            }

            public double getMakeWayPrice() {
                return MakeWayPrice;
            }

            public void setMakeWayPrice(double makeWayPrice) {
                MakeWayPrice = makeWayPrice;
            }

            public double getMakeWayTotal() {
                return MakeWayTotal;
            }

            public void setMakeWayTotal(double makeWayTotal) {
                MakeWayTotal = makeWayTotal;
            }


            /**
             * Because the class is Cloneable, Object.clone() does not throw
             * CloneNotSupportedException here, so in practice this returns the copy; the catch
             * only prints a trace.
             */
            @Override
            public MakeWayInfo clone() {
                MakeWayInfo makeWayInfo = null;
                try {
                    makeWayInfo = (MakeWayInfo) super.clone();
                } catch (Exception cloneNotSupportedException) {
                    cloneNotSupportedException.printStackTrace();
                }
                return makeWayInfo;
            }
        }

        /**
         * A taste entry of a product line, shaped like MakeWayInfo, with only primitives and a
         * String, so its shallow clone is independent of the original.
         */
        public static class TasteInfo implements Serializable, Cloneable {
            private long TasteId;
            private String TasteName;
            private double TasteQty;
            private double TastePrice;
            private double Proportion;//均摊比例
            private double OriginalPrice;//均摊前价格
            private double DiscountTotal;//优惠总额
            /**
             * As with MakeWayInfo, TasteTotal is not derived from OriginalPrice and DiscountTotal
             * by anything here.
             */
            private double TasteTotal;//优惠后总价

            public double getOriginalPrice() {
                return OriginalPrice;
            }

            public void setOriginalPrice(double originalPrice) {
                OriginalPrice = originalPrice;
            }

            public double getDiscountTotal() {
                return DiscountTotal;
            }

            public void setDiscountTotal(double discountTotal) {
                DiscountTotal = discountTotal;
            }

            public double getProportion() {
                return Proportion;
            }

            public void setProportion(double proportion) {
                Proportion = proportion;
            }

            public long getTasteId() {
                return TasteId;
            }

            public void setTasteId(long tasteId) {
                TasteId = tasteId;
            }

            public String getTasteName() {
                return TasteName;
            }

            public void setTasteName(String tasteName) {
                TasteName = tasteName;
            }

            public double getTasteQty() {
                return TasteQty;
            }

            public void setTasteQty(double tasteQty) {
                TasteQty = tasteQty;
            }

            public double getTastePrice() {
                return TastePrice;
            }

            public void setTastePrice(double tastePrice) {
                TastePrice = tastePrice;
            }

            public double getTasteTotal() {
                return TasteTotal;
            }

            public void setTasteTotal(double tasteTotal) {
                TasteTotal = tasteTotal;
            }


            /**
             * Returns the Object.clone() copy; the Cloneable declaration keeps the catch from
             * being reached by CloneNotSupportedException.
             */
            @Override
            public TasteInfo clone() {
                TasteInfo taste = null;
                try {
                    taste = (TasteInfo) super.clone();
                } catch (Exception cloneNotSupportedException) {
                    cloneNotSupportedException.printStackTrace();
                }
                return taste;
            }
        }

    }
}
