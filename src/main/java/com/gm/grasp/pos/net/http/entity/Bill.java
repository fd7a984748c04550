/*
 * Holds one bill as a passive data record: header identifiers and totals, a list of line items and
 * a list of payment lines. Each line item can carry taste and make-way add-on lists and bundle
 * sub-lines, and those sub-lines reuse the same add-on classes. Every value is read and written
 * through plain getters and setters that copy nothing and check nothing. The only behaviour beyond
 * storage is the shallow clone on line items. Fields of object type start as null until a setter
 * runs, and numeric and boolean fields start at zero or false.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no declared serialVersionUID, so Java derives one from the class
 * shape. Adding, removing or retyping a field changes that value, and bytes written before the
 * change then fail to read back with InvalidClassException. Each nested class gets its own derived
 * value in the same way.
 */
public class Bill implements Serializable {

    /**
     * Any int is accepted and stored as given; nothing here limits its range.
     */
    private int ChannelType;
    /**
     * Kept as text; no parsing or format check happens here, so any string, including null, is
     * stored.
     */
    private String Date;
    private String BillNumber;
    /**
     * OriginalTotal, DiscountTotal and Total are three independent doubles, and no code here keeps
     * any sum or difference between them. Whoever sets them owns their consistency. Because they
     * are binary floating point, 0.1 + 0.2 comes out as 0.30000000000000004, so compare such sums
     * with a tolerance or round them first.
     */
    private double OriginalTotal;
    private double DiscountTotal;
    private double Total;
    /**
     * The spelling CreatName carries through to getCreatName and setCreatName, so a renamed field
     * would need its accessors renamed too.
     */
    private String CreatName;
    private int BillState;
    /**
     * Stored separately from the MarketingProjectId on each line item; setting one never updates
     * the other.
     */
    private long MarketingProjectId;
    /**
     * Independent of the MemberCardId held on each payment line; the two are not synchronised.
     */
    private long MemberCardId;

    /**
     * An int rather than a boolean, so any value is stored and nothing here maps it to true or
     * false.
     */
    private int IsOnline;//是否在线支付

    public int getIsOnline() {
        return IsOnline;
    }

    public void setIsOnline(int isOnline) {
        IsOnline = isOnline;
    }

    /**
     * The field has the same name as the nested class. Java keeps field names and type names
     * apart, so List<BillInfoItems> names the class. Java serialization of a Bill needs the list
     * object placed here to be serializable as well.
     */
    private List<BillInfoItems> BillInfoItems;
    /**
     * Null until set, like the item list, and it needs a serializable List implementation for a
     * Bill to be written with Java serialization.
     */
    private List<PaymentItems> PaymentItems;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    private String Remark;

    public int getSettleCount() {
        return SettleCount;
    }

    public void setSettleCount(int settleCount) {
        SettleCount = settleCount;
    }

    /**
     * Stored as given, without any increment or bound applied here.
     */
    private int SettleCount;


    public long getBillId() {
        return BillId;
    }

    public void setBillId(long billId) {
        BillId = billId;
    }

    /**
     * A numeric id kept apart from the string BillNumber; neither is derived from the other.
     */
    private long BillId;

    public int getChannelType() {
        return ChannelType;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getBillNumber() {
        return BillNumber;
    }

    public void setBillNumber(String billNumber) {
        BillNumber = billNumber;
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

    public String getCreatName() {
        return CreatName;
    }

    public void setCreatName(String creatName) {
        CreatName = creatName;
    }

    public int getBillState() {
        return BillState;
    }

    public void setBillState(int billState) {
        BillState = billState;
    }

    public long getMarketingProjectId() {
        return MarketingProjectId;
    }

    public void setMarketingProjectId(long marketingProjectId) {
        MarketingProjectId = marketingProjectId;
    }

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        MemberCardId = memberCardId;
    }

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    private String MachineName;//机器名称

    /**
     * Returns the stored list itself rather than a copy, so adding or removing items through it
     * changes this bill. It returns null if no list was ever set.
     */
    public List<BillInfoItems> getBillInfoItems() {
        return BillInfoItems;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list also show
     * up in this bill.
     */
    public void setBillInfoItems(List<BillInfoItems> billInfoItems) {
        BillInfoItems = billInfoItems;
    }

    public List<PaymentItems> getPaymentItems() {
        return PaymentItems;
    }

    /**
     * Stores the reference as is; a null argument clears the payments.
     */
    public void setPaymentItems(List<PaymentItems> paymentItems) {
        PaymentItems = paymentItems;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    private String CardNo;//卡号

    /**
     * One payment line of the bill. Amounts, ids and trade numbers are stored as given, and
     * nothing here checks that the PayAmount values add up to the bill's Total.
     */
    public static class PaymentItems implements Serializable {

        private String PaymentWayName;
        private long PaymentWayId;
        /**
         * A double amount with the same rounding behaviour as the bill totals.
         */
        private double PayAmount;
        private long MemberCardId;
        /**
         * PayDetailId, CreditCheckOutId and MemberPointId are separate long ids that default to 0
         * when unset.
         */
        private long PayDetailId;

        public String getOutTradeNo() {
            return OutTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            OutTradeNo = outTradeNo;
        }

        public long getMemberPointId() {
            return MemberPointId;
        }

        public void setMemberPointId(long memberPointId) {
            MemberPointId = memberPointId;
        }

        public long getCreditCheckOutId() {
            return CreditCheckOutId;
        }

        public void setCreditCheckOutId(long creditCheckOutId) {
            CreditCheckOutId = creditCheckOutId;
        }

        private long CreditCheckOutId;

        public String getTradeNo() {
            return TradeNo;
        }

        public void setTradeNo(String tradeNo) {
            TradeNo = tradeNo;
        }

        private String OutTradeNo;//微信 支付宝 返回结果

        /**
         * OutTradeNo and TradeNo are two separate strings; setting one leaves the other unchanged.
         */
        private String TradeNo;//微信 支付宝 订单号

        private long MemberPointId;//会员积分抵扣 ID

        public long getPayDetailId() {
            return PayDetailId;
        }

        public void setPayDetailId(long payDetailId) {
            PayDetailId = payDetailId;
        }

        public String getPaymentWayName() {
            return PaymentWayName;
        }

        public void setPaymentWayName(String paymentWayName) {
            PaymentWayName = paymentWayName;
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

        public String getPayName() {
            return PayName;
        }

        public void setPayName(String payName) {
            PayName = payName;
        }

        /**
         * Held separately from PaymentWayName; neither is filled in from the other.
         */
        private String PayName;
    }

    /**
     * One line item of the bill. It implements Cloneable so that clone can copy it, and it is
     * Serializable so it travels with the bill.
     */
    public static class BillInfoItems implements Serializable,Cloneable {
        @Override
        public BillInfoItems clone() throws CloneNotSupportedException {
            return (BillInfoItems) super.clone();
        }

        public boolean isRefund() {
            return IsRefund;
        }

        //是否退菜
        public void setRefund(boolean refund) {
            IsRefund = refund;
        }

        /**
         * Defaults to false. Its bean property name is refund, taken from isRefund and setRefund.
         */
        private boolean IsRefund;

        private long ProductId;
        private long StandardId;
        private long CategoryId;
        private long WaiterId;
        private String CategoryName;
        private String StandardName;
        /**
         * A double, so fractional quantities such as 1.5 can be held.
         */
        private double Qty;
        /**
         * OriginalPrice, Price, Total and DiscountPrice are stored independently. Total is not
         * recomputed from Price and Qty, so setting Qty from 1 to 2 leaves Total where it was.
         */
        private double OriginalPrice;
        private double Price;
        private double Total;
        private double DiscountPrice;
        /**
         * Spelled IsPresen; its accessors are isPresen and setPresen.
         */
        private boolean IsPresen;
        private String ProductName;
        private String ProductCode;
        private long MarketingProjectId;
        /**
         * Held as its own value and not summed from the TasteTotal or MakeWayTotal entries in the
         * add-on lists.
         */
        private double AdditionalTotal;
        /**
         * Inside this class the simple name BundleDetail refers to the nested
         * Bill.BillInfoItems.BundleDetail. That member class shadows the top-level BundleDetail
         * entity in the same package.
         */
        private List<BundleDetail> BundleDetail;
        private List<MakeWay> MakeWayList;
        private List<Taste> TasteList;
        private long OrderDetailId;
        /**
         * IsBundle, IsBundleDetail, BundleProductId and BundleOrderDetailId are never
         * cross-checked. For example, IsBundle can be true while the BundleDetail list is null or
         * empty.
         */
        private boolean IsBundle;
        private boolean IsBundleDetail;
        private long BundleProductId;
        private long BundleOrderDetailId;

        public long getStandardId() {
            return StandardId;
        }

        public void setStandardId(long standardId) {
            StandardId = standardId;
        }

        public long getWaiterId() {
            return WaiterId;
        }

        public void setWaiterId(long waiterId) {
            WaiterId = waiterId;
        }

        public double getDiscountPrice() {
            return DiscountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            DiscountPrice = discountPrice;
        }

        public boolean isPresen() {
            return IsPresen;
        }

        public void setPresen(boolean presen) {
            IsPresen = presen;
        }

        public long getProductId() {
            return ProductId;
        }

        public void setProductId(long productId) {
            ProductId = productId;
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

        public String getStandardName() {
            return StandardName;
        }

        public void setStandardName(String standardName) {
            StandardName = standardName;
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

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double total) {
            Total = total;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String productCode) {
            ProductCode = productCode;
        }

        public long getMarketingProjectId() {
            return MarketingProjectId;
        }

        public void setMarketingProjectId(long marketingProjectId) {
            MarketingProjectId = marketingProjectId;
        }

        public double getAdditionalTotal() {
            return AdditionalTotal;
        }

        public void setAdditionalTotal(double additionalTotal) {
            AdditionalTotal = additionalTotal;
        }

        /**
         * Returns the shared list reference, or null if none was set.
         */
        public List<BundleDetail> getBundleDetail() {
            return BundleDetail;
        }

        /**
         * Overloaded with setBundleDetail(boolean) below. A List argument or null lands here and
         * replaces the sub-line list. A Boolean argument cannot match List, so it is unboxed and
         * goes to the flag setter instead.
         */
        public void setBundleDetail(List<BundleDetail> bundleDetail) {
            BundleDetail = bundleDetail;
        }

        public List<MakeWay> getMakeWayList() {
            return MakeWayList;
        }

        public void setMakeWayList(List<MakeWay> makeWayList) {
            MakeWayList = makeWayList;
        }

        public List<Taste> getTasteList() {
            return TasteList;
        }

        public void setTasteList(List<Taste> tasteList) {
            TasteList = tasteList;
        }

        public long getOrderDetailId() {
            return OrderDetailId;
        }

        public void setOrderDetailId(long orderDetailId) {
            OrderDetailId = orderDetailId;
        }

        public boolean isBundle() {
            return IsBundle;
        }

        public void setBundle(boolean bundle) {
            IsBundle = bundle;
        }

        public boolean isBundleDetail() {
            return IsBundleDetail;
        }

        /**
         * Writes the IsBundleDetail flag, not the BundleDetail list, even though the method has
         * the same name as the list setter.
         */
        public void setBundleDetail(boolean bundleDetail) {
            IsBundleDetail = bundleDetail;
        }

        public long getBundleProductId() {
            return BundleProductId;
        }

        public void setBundleProductId(long bundleProductId) {
            BundleProductId = bundleProductId;
        }

        public long getBundleOrderDetailId() {
            return BundleOrderDetailId;
        }

        public void setBundleOrderDetailId(long bundleOrderDetailId) {
            BundleOrderDetailId = bundleOrderDetailId;
        }

        public String getProductMemo() {
            return ProductMemo;
        }

        public void setProductMemo(String productMemo) {
            ProductMemo = productMemo;
        }

        private String ProductMemo;//菜品备注

        /**
         * Any int is stored; nothing here checks it against a set of valid values.
         */
        private int PrintMachine; //打印位置

        public int getPrintMachine() {
            return PrintMachine;
        }

        public void setPrintMachine(int printMachine) {
            PrintMachine = printMachine;
        }

        /**
         * A taste add-on attached to a line item or bundle sub-line. TasteTotal is stored as given
         * and is not computed from TastePrice and TasteQty, so 2 × 3.0 does not turn into 6.0 by
         * itself.
         */
        public static class Taste implements Serializable {
            public double getOriginalPrice() {
                return OriginalPrice;
            }

            public void setOriginalPrice(double originalPrice) {
                OriginalPrice = originalPrice;
            }

            /**
             * Kept separate from TastePrice; neither value updates the other.
             */
            private double OriginalPrice;

            private long TasteId;
            private String TasteName;
            private double TastePrice;
            private double TasteQty;
            private double TasteTotal;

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
        }

        /**
         * A make-way add-on with the same shape as Taste: an id, a name, quantity, price and
         * total, all stored without any computation.
         */
        public static class MakeWay implements Serializable {
            public double getOriginalPrice() {
                return OriginalPrice;
            }

            public void setOriginalPrice(double originalPrice) {
                OriginalPrice = originalPrice;
            }

            /**
             * Independent of MakeWayPrice; the two are set separately.
             */
            private double OriginalPrice;

            private long MakeWayId;
            private String MakeWayName;
            private double MakeWayQty;
            private double MakeWayPrice;
            /**
             * Not derived from MakeWayPrice and MakeWayQty; callers set it themselves.
             */
            private double MakeWayTotal;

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
        }

        /**
         * A sub-line inside a bundled line item. It mirrors most BillInfoItems fields but has no
         * WaiterId or IsRefund, and no clone. Copying between it and BillInfoItems therefore has
         * to be done field by field.
         */
        public static class BundleDetail implements Serializable {
            public long getStandardId() {
                return StandardId;
            }

            public void setStandardId(long standardId) {
                StandardId = standardId;
            }

            private long StandardId;
            private long ProductId;
            private long CategoryId;
            private String CategoryName;
            private String StandardName;
            private double Qty;
            private double OriginalPrice;
            private double Price;
            private double Total;
            private String ProductName;
            private String ProductCode;
            private long MarketingProjectId;
            private double DiscountPrice;
            private double AdditionalTotal;
            private long BundleProductId;
            private long BundleOrderDetailId;
            /**
             * An untyped value, so any object is accepted and readers must cast it. Java
             * serialization of a containing Bill succeeds only if this holds null or a
             * serializable object.
             */
            private Object BundleDetail;
            /**
             * MakeWay and Taste here resolve to the classes nested in BillInfoItems, so top-level
             * lines and sub-lines share the same add-on types.
             */
            private List<MakeWay> MakeWayList;
            private List<Taste> TasteList;
            private long OrderDetailId;
            private boolean IsBundle;
            private boolean IsBundleDetail;

            public boolean isPresen() {
                return IsPresen;
            }

            public void setPresen(boolean presen) {
                IsPresen = presen;
            }

            /**
             * Defaults to false like the other flags on this sub-line.
             */
            private boolean IsPresen;

            public boolean isBundle() {
                return IsBundle;
            }

            public void setBundle(boolean bundle) {
                IsBundle = bundle;
            }

            public boolean isBundleDetail() {
                return IsBundleDetail;
            }

            /**
             * Overload resolution first tries candidates without boxing. A primitive true
             * therefore comes here, but Boolean.TRUE matches setBundleDetail(Object) by subtyping
             * and is stored in the Object field instead of this flag. A null argument also goes to
             * the Object setter.
             */
            public void setBundleDetail(boolean bundleDetail) {
                IsBundleDetail = bundleDetail;
            }

            public long getOrderDetailId() {
                return OrderDetailId;
            }

            public void setOrderDetailId(long orderDetailId) {
                OrderDetailId = orderDetailId;
            }

            public long getProductId() {
                return ProductId;
            }

            public void setProductId(long productId) {
                ProductId = productId;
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

            public String getStandardName() {
                return StandardName;
            }

            public void setStandardName(String standardName) {
                StandardName = standardName;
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

            public double getPrice() {
                return Price;
            }

            public void setPrice(double price) {
                Price = price;
            }

            public double getTotal() {
                return Total;
            }

            public void setTotal(double total) {
                Total = total;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setProductName(String productName) {
                ProductName = productName;
            }

            public String getProductCode() {
                return ProductCode;
            }

            public void setProductCode(String productCode) {
                ProductCode = productCode;
            }

            public long getMarketingProjectId() {
                return MarketingProjectId;
            }

            public void setMarketingProjectId(long marketingProjectId) {
                MarketingProjectId = marketingProjectId;
            }

            public double getDiscountPrice() {
                return DiscountPrice;
            }

            public void setDiscountPrice(double discountPrice) {
                DiscountPrice = discountPrice;
            }

            public double getAdditionalTotal() {
                return AdditionalTotal;
            }

            public void setAdditionalTotal(double additionalTotal) {
                AdditionalTotal = additionalTotal;
            }

            public long getBundleProductId() {
                return BundleProductId;
            }

            public void setBundleProductId(long bundleProductId) {
                BundleProductId = bundleProductId;
            }

            public long getBundleOrderDetailId() {
                return BundleOrderDetailId;
            }

            public void setBundleOrderDetailId(long bundleOrderDetailId) {
                BundleOrderDetailId = bundleOrderDetailId;
            }

            /**
             * Returns Object, so callers must cast it to whatever type was stored.
             */
            public Object getBundleDetail() {
                return BundleDetail;
            }

            public void setBundleDetail(Object bundleDetail) {
                BundleDetail = bundleDetail;
            }

            public List<MakeWay> getMakeWayList() {
                return MakeWayList;
            }

            public void setMakeWayList(List<MakeWay> makeWayList) {
                MakeWayList = makeWayList;
            }

            public List<Taste> getTasteList() {
                return TasteList;
            }

            public void setTasteList(List<Taste> tasteList) {
                TasteList = tasteList;
            }

            public String getProductMemo() {
                return ProductMemo;
            }

            public void setProductMemo(String productMemo) {
                ProductMemo = productMemo;
            }

            private String ProductMemo;//菜品备注


            /**
             * Any int is stored, with no check against a set of valid values.
             */
            private int PrintMachine; //打印位置

            public int getPrintMachine() {
                return PrintMachine;
            }

            public void setPrintMachine(int printMachine) {
                PrintMachine = printMachine;
            }
        }
    }
}
