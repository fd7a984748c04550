/*
 * Request body for refunding a bill: a header naming the store, source bill, shift, creator,
 * member and totals, plus a list of BillProductInfo lines, each with its own make-way and taste
 * lists. All classes are plain holders: setters store arguments unchanged, numbers start at 0 or
 * 0.0 and references at null, and nothing here computes totals from lines or checks that
 * quantities and amounts agree. Date-like values are kept as strings, so their format is whatever
 * the caller supplies.
 */
package com.gm.grasp.pos.net.http.param;

import java.util.List;

public class RefundBillParam {

    private long StoreId;
    private String BillNumber;
    /**
     * SourceBillId and BillNumber are separate values; nothing here ties them together beyond what
     * the caller stores in each.
     */
    private long SourceBillId;
    private String ShiftKey;
    private long Creater;
    /**
     * CreaterTime, Date and OpenTableTime are plain strings with no parsing or validation here, so
     * a wrong format passes through unchanged.
     */
    private String CreaterTime;
    private int ChannelType;
    private String Date;
    private String OpenTableTime;
    /**
     * Total, OriginalTotal and DiscountTotal are independent; for example, an OriginalTotal of
     * 100.0 and a DiscountTotal of 10.0 do not set Total to 90.0.
     */
    private double Total;
    private double OriginalTotal;
    private double DiscountTotal;
    private int State;
    /**
     * MemberCardId and CardNo are set separately; setting one leaves the other at its default, 0
     * or null.
     */
    private long MemberCardId;
    /**
     * MarketingProjectId exists both here and on each line, and the two levels are not
     * synchronized.
     */
    private long MarketingProjectId;
    private String MachineName;
    private String CardNo;  // 会员卡号
    /**
     * BackQty is a double, so fractional quantities such as 0.5 are accepted; nothing relates it
     * to the lines' Qty values.
     */
    private double BackQty;     // 退货数量
    /**
     * The field and its nested type share the name BillProductInfo; in List<BillProductInfo> the
     * name resolves to the type RefundBillParam.BillProductInfo.
     */
    private List<BillProductInfo> BillProductInfo;

    public double getBackQty() {
        return BackQty;
    }

    public void setBackQty(double backQty) {
        BackQty = backQty;
    }

    public String getOpenTableTime() {
        return OpenTableTime;
    }

    public void setOpenTableTime(String openTableTime) {
        OpenTableTime = openTableTime;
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

    public long getMarketingProjectId() {
        return MarketingProjectId;
    }

    public void setMarketingProjectId(long marketingProjectId) {
        MarketingProjectId = marketingProjectId;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

    public double getDiscountTotal() {
        return DiscountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        DiscountTotal = discountTotal;
    }

    public double getOriginalTotal() {
        return OriginalTotal;
    }

    public void setOriginalTotal(double originalTotal) {
        OriginalTotal = originalTotal;
    }

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        MemberCardId = memberCardId;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public long getCreater() {
        return Creater;
    }

    public void setCreater(long creater) {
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

    public long getSourceBillId() {
        return SourceBillId;
    }

    public void setSourceBillId(long sourceBillId) {
        SourceBillId = sourceBillId;
    }

    public String getShiftKey() {
        return ShiftKey;
    }

    public void setShiftKey(String shiftKey) {
        ShiftKey = shiftKey;
    }

    public List<BillProductInfo> getBillProductInfo() {
        return BillProductInfo;
    }

    /**
     * Stores the caller's list object itself, not a copy, so later changes to that list show up in
     * this request.
     */
    public void setBillProductInfo(List<BillProductInfo> billProductInfo) {
        BillProductInfo = billProductInfo;
    }

    /**
     * A static nested line item with the same simple name as UploadBillParam.BillProductInfo,
     * which DishChangeParam uses, but it is a separate type and cannot go in that list.
     */
    public static class BillProductInfo {

        private long ProductId;
        private long MarketingProjectId;
        private long StandardId;
        private String StandardName;
        private double Price;
        /**
         * Price, OriginalPrice, Total and AdditionalTotal are not derived from Qty here; a line
         * with Qty 2 and Price 5.0 keeps whatever Total was set, not 10.0.
         */
        private double Total;
        private double Qty;
        private double OriginalPrice;
        private double DiscountPrice;
        private boolean IsPresen;
        private double AdditionalTotal;
        private long OldOrderDetailId;
        private List<MakeWayInfo> MakeWayInfo;
        private List<TasteInfo> TasteInfo;
        private int RowId;

        public int getRowId() {
            return RowId;
        }

        public void setRowId(int rowId) {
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

        public long getStandardId() {
            return StandardId;
        }

        public void setStandardId(long standardId) {
            StandardId = standardId;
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

        // 折扣价不由外部设置
        public void setDiscountPrice(double discountPrice) {
        }

        /**
         * setDiscountPrice discards its argument, so on a new instance this returns 0.0; no method
         * here writes DiscountPrice.
         */
        public double getDiscountPrice() {
            return DiscountPrice;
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
         * This boolean getter puts is before the field name IsPresen, so its bean property name is
         * isPresen.
         */
        public boolean isIsPresen() {
            return IsPresen;
        }

        public void setIsPresen(boolean isPresen) {
            IsPresen = isPresen;
        }

        /**
         * Returns null until a list is set, as getTasteInfo does, so callers iterating either list
         * must handle null.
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

        /**
         * A taste add-on for one line; TasteToal is stored as given, so a TasteQty of 2 and a
         * TastePrice of 1.5 do not produce 3.0 here.
         */
        public static class TasteInfo {

            private String TasteName;
            private double TasteQty;
            private double TastePrice;
            private double TasteToal;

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

            public double getTasteToal() {
                return TasteToal;
            }

            public void setTasteToal(double tasteToal) {
                TasteToal = tasteToal;
            }
        }

        /**
         * A make-way add-on for one line, shaped like TasteInfo except that MakeWayQty is a boxed
         * Double.
         */
        public static class MakeWayInfo {

            private String MakeWayName;
            private Double MakeWayQty;
            private double MakeWayPrice;
            private double MakeWayToal;

            public String getMakeWayName() {
                return MakeWayName;
            }

            public void setMakeWayName(String makeWayName) {
                MakeWayName = makeWayName;
            }

            /**
             * The getter unboxes MakeWayQty, so call it only after the field holds a value; on a
             * new instance the field is null and this throws NullPointerException.
             */
            public double getMakeWayQty() {
                return MakeWayQty;
            }

            /**
             * The double argument is autoboxed into the Double field, so after this call the
             * getter returns it.
             */
            public void setMakeWayQty(double makeWayQty) {
                MakeWayQty = makeWayQty;
            }

            public double getMakeWayPrice() {
                return MakeWayPrice;
            }

            public void setMakeWayPrice(double makeWayPrice) {
                MakeWayPrice = makeWayPrice;
            }

            public double getMakeWayToal() {
                return MakeWayToal;
            }

            public void setMakeWayToal(double makeWayToal) {
                MakeWayToal = makeWayToal;
            }
        }
    }
}
