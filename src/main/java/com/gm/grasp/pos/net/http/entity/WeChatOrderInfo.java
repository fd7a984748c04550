/*
 * Holds one order as a tree of mutable data objects: a top-level record with contact, pickup and
 * delivery fields, one nested bill, the bill's line items, and for each line its bundle parts,
 * make-way options and taste options. Every member is a private field with a plain getter and
 * setter, and nothing is computed, validated or kept in step between levels. Callers build the
 * tree top-down by setting children into parents. They read it by walking getBillEntity, then
 * getOrderDetail, then each line's lists. All nested types are static, so each can be created on
 * its own without an enclosing instance.
 */
package com.gm.grasp.pos.net.http.entity;

import java.util.List;

/**
 * No equals, hashCode or toString is overridden, so two instances holding identical values compare
 * unequal and hash by identity. Deduplicating orders in a set or map by content needs a key taken
 * from a field such as the id.
 */
public class WeChatOrderInfo {

    /**
     * Field names begin with capital letters while the accessors follow bean naming. A mapper that
     * reads fields directly sees "Id", "PhoneNumber" and so on, whereas one that goes through
     * getters and setters sees "id", "phoneNumber". A rename must keep whichever form the mapper
     * in use relies on.
     */
    private long Id;
    private String PhoneNumber;
    private String Name;
    /**
     * These int codes have no range check and no named constants here. An unset value reads as 0,
     * so 0 cannot be told apart from never having been set.
     */
    private int BillState;
    private int PickUpState;
    /**
     * Amounts are held as double, so a value such as 0.1 is stored as the nearest binary fraction,
     * and sums of such amounts can differ from the decimal result in the last digits. Rounding to
     * currency precision is left to the code that displays or compares them.
     */
    private double TakeOutFee;
    private int TransferState;
    private int TransferType;
    /**
     * The time is kept as the raw text supplied. No parsing or format check happens here, so
     * consumers parse it themselves and must handle null, which is the value until the setter
     * runs.
     */
    private String TransferTime;
    private String Address;
    private String DoorNumber;
    private String LinkMan;
    private String Phone;
    private String Remark;
    /**
     * Null until set. The contact, delivery and fee fields at this level are stored separately
     * from the same-named fields inside the bill. Nothing copies one set into the other, so the
     * two levels can disagree if only one is updated.
     */
    private BillEntityBean BillEntity;

    public long getId() {
        return Id;
    }

    /**
     * Setters assign directly without validation, so negative ids, nulls and empty strings are all
     * stored as given.
     */
    public void setId(long id) {
        Id = id;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getBillState() {
        return BillState;
    }

    public void setBillState(int billState) {
        BillState = billState;
    }

    public int getPickUpState() {
        return PickUpState;
    }

    public void setPickUpState(int pickUpState) {
        PickUpState = pickUpState;
    }

    public double getTakeOutFee() {
        return TakeOutFee;
    }

    public void setTakeOutFee(double takeOutFee) {
        TakeOutFee = takeOutFee;
    }

    public int getTransferState() {
        return TransferState;
    }

    public void setTransferState(int transferState) {
        TransferState = transferState;
    }

    public int getTransferType() {
        return TransferType;
    }

    public void setTransferType(int transferType) {
        TransferType = transferType;
    }

    public String getTransferTime() {
        return TransferTime;
    }

    public void setTransferTime(String transferTime) {
        TransferTime = transferTime;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDoorNumber() {
        return DoorNumber;
    }

    public void setDoorNumber(String doorNumber) {
        DoorNumber = doorNumber;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public void setLinkMan(String linkMan) {
        LinkMan = linkMan;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Returns the stored bill object itself, so changes made through it are seen by every holder
     * of this order. Callers must null-check it before walking into the line items.
     */
    public BillEntityBean getBillEntity() {
        return BillEntity;
    }

    public void setBillEntity(BillEntityBean billEntity) {
        BillEntity = billEntity;
    }

    /**
     * The bill part of the order. Being static, it holds no reference to an enclosing
     * WeChatOrderInfo, so a bill can be created without one or set into several orders at once.
     */
    public static class BillEntityBean {

        private long Id;
        /**
         * Creation time is raw text like TransferTime; no parsing or format check happens in this
         * class.
         */
        private String CreaterTime;
        private String BillNumber;
        /**
         * Total and OriginalTotal are independent stored values. The class never derives Total
         * from OrderDetail, TakeOutFee or OriginalTotal, so whoever fills the bean is responsible
         * for making them agree.
         */
        private double Total;
        private double OriginalTotal;
        private String PhoneNumber;
        private String Name;
        private String CardNo;
        /**
         * An unchecked int code that defaults to 0 when never set.
         */
        private int DiningMode;
        private double TakeOutFee;
        private int TransferState;
        private int TransferType;
        private String TransferTime;
        private String Address;
        private String DoorNumber;
        private String LinkMan;
        private String Phone;
        private String Remark;
        /**
         * Null until set. An empty list and a missing list are different states here, and
         * iterating getOrderDetail without a null check throws NullPointerException on a bill that
         * never received lines.
         */
        private List<OrderDetailBean> OrderDetail;

        public long getId() {
            return Id;
        }

        public void setId(long id) {
            Id = id;
        }

        public String getCreaterTime() {
            return CreaterTime;
        }

        public void setCreaterTime(String createrTime) {
            CreaterTime = createrTime;
        }

        public String getBillNumber() {
            return BillNumber;
        }

        public void setBillNumber(String billNumber) {
            BillNumber = billNumber;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double total) {
            Total = total;
        }

        public double getOriginalTotal() {
            return OriginalTotal;
        }

        public void setOriginalTotal(double originalTotal) {
            OriginalTotal = originalTotal;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            PhoneNumber = phoneNumber;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getCardNo() {
            return CardNo;
        }

        public void setCardNo(String cardNo) {
            CardNo = cardNo;
        }

        public int getDiningMode() {
            return DiningMode;
        }

        public void setDiningMode(int diningMode) {
            DiningMode = diningMode;
        }

        public double getTakeOutFee() {
            return TakeOutFee;
        }

        public void setTakeOutFee(double takeOutFee) {
            TakeOutFee = takeOutFee;
        }

        public int getTransferState() {
            return TransferState;
        }

        public void setTransferState(int transferState) {
            TransferState = transferState;
        }

        public int getTransferType() {
            return TransferType;
        }

        public void setTransferType(int transferType) {
            TransferType = transferType;
        }

        public String getTransferTime() {
            return TransferTime;
        }

        public void setTransferTime(String transferTime) {
            TransferTime = transferTime;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getDoorNumber() {
            return DoorNumber;
        }

        public void setDoorNumber(String doorNumber) {
            DoorNumber = doorNumber;
        }

        public String getLinkMan() {
            return LinkMan;
        }

        public void setLinkMan(String linkMan) {
            LinkMan = linkMan;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        /**
         * Hands back the list reference held in the field, so adding or removing lines through it
         * changes this bill directly. A caller wanting an independent list must copy it.
         */
        public List<OrderDetailBean> getOrderDetail() {
            return OrderDetail;
        }

        /**
         * Stores the caller's list reference as is, so later changes the caller makes to that list
         * show up in this bill.
         */
        public void setOrderDetail(List<OrderDetailBean> orderDetail) {
            OrderDetail = orderDetail;
        }

        /**
         * One line of the bill. It points to its bill only through BillId and holds no object link
         * back to BillEntityBean, so a line moved into another bill keeps its old BillId unless
         * that is reset too.
         */
        public static class OrderDetailBean {

            private long Id;
            private long BillId;
            /**
             * No uniqueness is enforced on RowId, so two lines in one list can carry the same
             * value.
             */
            private int RowId;
            private long ProductId;
            private String StandardName;
            private long StandardId;
            /**
             * Quantity is a double, so fractional amounts such as 0.5 are representable. No sign
             * or zero check is made.
             */
            private double Qty;
            private double OriginalPrice;
            /**
             * The discount, price and total fields are all stored, not derived. For example,
             * setting Qty to 2 and Price to 10 leaves Total at whatever it held, 0 if untouched,
             * until setTotal is called.
             */
            private double Discount;
            private double DiscountPrice;
            private double Price;
            /**
             * Stored on its own. The bean does not sum the TasteTotal or MakeWayTotal values of
             * its lists into this field.
             */
            private double AdditionalTotal;
            private double Total;
            private int Creater;
            private String CreaterTime;
            private String MachineName;
            /**
             * Boolean flags default to false when never set, so a missing flag and an explicit
             * false read the same.
             */
            private boolean IsPresen;
            private int OldOrderDetailId;
            private boolean IsBundle;
            private boolean IsBundleDetail;
            /**
             * These bundle ids are int here but long in BundleRetailOrderDetailBean. Copying from
             * a bundle part into a line therefore needs an explicit (int) cast, which keeps only
             * the low 32 bits.
             */
            private int BundleOrderDetailId;
            private int BundleProductId;
            private String ProductMemo;
            /**
             * Each list is null until set and may be empty. A line's bundle parts, make-way
             * options and taste options are separate lists with no links between them.
             */
            private List<BundleRetailOrderDetailBean> BundleRetailOrderDetail;
            private List<MakeWayListBean> MakeWayList;
            private List<TasteListBean> TasteList;

            /**
             * DiscountPrice exists only on lines. BundleRetailOrderDetailBean has no such field,
             * so code that treats both shapes alike cannot read it from a bundle part.
             */
            public double getDiscountPrice() {
                return DiscountPrice;
            }

            public void setDiscountPrice(double discountPrice) {
                DiscountPrice = discountPrice;
            }

            public long getId() {
                return Id;
            }

            public void setId(long id) {
                Id = id;
            }

            public long getBillId() {
                return BillId;
            }

            public void setBillId(long billId) {
                BillId = billId;
            }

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

            public double getDiscount() {
                return Discount;
            }

            public void setDiscount(double discount) {
                Discount = discount;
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

            public int getCreater() {
                return Creater;
            }

            public void setCreater(int creater) {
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

            /**
             * Boolean accessors use the is prefix, so bean introspection pairs isIsPresen with
             * setIsPresen as one property that can be both read and written.
             */
            public boolean isIsPresen() {
                return IsPresen;
            }

            public void setIsPresen(boolean isPresen) {
                IsPresen = isPresen;
            }

            public int getOldOrderDetailId() {
                return OldOrderDetailId;
            }

            public void setOldOrderDetailId(int oldOrderDetailId) {
                OldOrderDetailId = oldOrderDetailId;
            }

            public boolean isIsBundle() {
                return IsBundle;
            }

            public void setIsBundle(boolean isBundle) {
                IsBundle = isBundle;
            }

            public boolean isIsBundleDetail() {
                return IsBundleDetail;
            }

            public void setIsBundleDetail(boolean isBundleDetail) {
                IsBundleDetail = isBundleDetail;
            }

            public int getBundleProductId() {
                return BundleProductId;
            }

            public void setBundleProductId(int bundleProductId) {
                BundleProductId = bundleProductId;
            }

            public int getBundleOrderDetailId() {
                return BundleOrderDetailId;
            }

            public void setBundleOrderDetailId(int bundleOrderDetailId) {
                BundleOrderDetailId = bundleOrderDetailId;
            }

            public String getProductMemo() {
                return ProductMemo;
            }

            public void setProductMemo(String productMemo) {
                ProductMemo = productMemo;
            }

            /**
             * Returns the stored list reference. An unset list comes back as null, not as an empty
             * list.
             */
            public List<BundleRetailOrderDetailBean> getBundleRetailOrderDetail() {
                return BundleRetailOrderDetail;
            }

            public void setBundleRetailOrderDetail(List<BundleRetailOrderDetailBean> bundleRetailOrderDetail) {
                BundleRetailOrderDetail = bundleRetailOrderDetail;
            }

            public List<MakeWayListBean> getMakeWayList() {
                return MakeWayList;
            }

            public void setMakeWayList(List<MakeWayListBean> makeWayList) {
                MakeWayList = makeWayList;
            }

            public List<TasteListBean> getTasteList() {
                return TasteList;
            }

            public void setTasteList(List<TasteListBean> tasteList) {
                TasteList = tasteList;
            }

            /**
             * One part inside a bundled line. It repeats most line fields but lacks DiscountPrice,
             * stores its bundle ids as long and types its own nested detail as Object. It is
             * therefore not interchangeable with OrderDetailBean, and converting between them
             * means copying field by field.
             */
            public static class BundleRetailOrderDetailBean {

                private long Id;
                private long BillId;
                private int RowId;
                private long ProductId;
                private String StandardName;
                private long StandardId;
                private double Qty;
                private double OriginalPrice;
                private double Discount;
                private double Price;
                private double AdditionalTotal;
                private double Total;
                private int Creater;
                private String CreaterTime;
                private String MachineName;
                private boolean IsPresen;
                /**
                 * Declared as Object, so whatever is stored comes back untyped. A reader must
                 * check the runtime type with instanceof before casting, and null is accepted.
                 */
                private Object BundleRetailOrderDetail;
                private int OldOrderDetailId;
                private boolean IsBundle;
                private boolean IsBundleDetail;
                /**
                 * Long here against int on OrderDetailBean, so copying a line's value into this
                 * field widens implicitly and needs no cast.
                 */
                private long BundleOrderDetailId;
                private long BundleProductId;
                private String ProductMemo;
                private List<MakeWayListBean> MakeWayList;
                private List<TasteListBean> TasteList;

                public long getId() {
                    return Id;
                }

                public void setId(long id) {
                    Id = id;
                }

                public long getBillId() {
                    return BillId;
                }

                public void setBillId(long billId) {
                    BillId = billId;
                }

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

                public double getDiscount() {
                    return Discount;
                }

                public void setDiscount(double discount) {
                    Discount = discount;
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

                public int getCreater() {
                    return Creater;
                }

                public void setCreater(int creater) {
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

                public boolean isIsPresen() {
                    return IsPresen;
                }

                public void setIsPresen(boolean isPresen) {
                    IsPresen = isPresen;
                }

                /**
                 * Returns exactly the object that was stored, with no conversion.
                 */
                public Object getBundleRetailOrderDetail() {
                    return BundleRetailOrderDetail;
                }

                public void setBundleRetailOrderDetail(Object bundleRetailOrderDetail) {
                    BundleRetailOrderDetail = bundleRetailOrderDetail;
                }

                public int getOldOrderDetailId() {
                    return OldOrderDetailId;
                }

                public void setOldOrderDetailId(int oldOrderDetailId) {
                    OldOrderDetailId = oldOrderDetailId;
                }

                public boolean isIsBundle() {
                    return IsBundle;
                }

                public void setIsBundle(boolean isBundle) {
                    IsBundle = isBundle;
                }

                public boolean isIsBundleDetail() {
                    return IsBundleDetail;
                }

                public void setIsBundleDetail(boolean isBundleDetail) {
                    IsBundleDetail = isBundleDetail;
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

                /**
                 * The make-way and taste element types are the ones nested in OrderDetailBean.
                 * They resolve here because both classes sit inside the same enclosing class, so
                 * lines and bundle parts share one option shape.
                 */
                public List<MakeWayListBean> getMakeWayList() {
                    return MakeWayList;
                }

                public void setMakeWayList(List<MakeWayListBean> makeWayList) {
                    MakeWayList = makeWayList;
                }

                public List<TasteListBean> getTasteList() {
                    return TasteList;
                }

                public void setTasteList(List<TasteListBean> tasteList) {
                    TasteList = tasteList;
                }

            }

            /**
             * One taste option on a line or bundle part, with its own quantity, price and total.
             * TasteTotal is stored, not computed: with TasteQty 2 and TastePrice 1.5 it stays 0
             * until it is set to 3.
             */
            public static class TasteListBean {

                private long TasteId;
                private String TasteName;
                private double TasteQty;
                private double TastePrice;
                /**
                 * OriginalPrice is held alongside TastePrice, and nothing in the class links the
                 * two.
                 */
                private double OriginalPrice;
                private double TasteTotal;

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

                public double getOriginalPrice() {
                    return OriginalPrice;
                }

                public void setOriginalPrice(double originalPrice) {
                    OriginalPrice = originalPrice;
                }

                public double getTasteTotal() {
                    return TasteTotal;
                }

                public void setTasteTotal(double tasteTotal) {
                    TasteTotal = tasteTotal;
                }

                public long getTasteId() {
                    return TasteId;
                }

                public void setTasteId(long tasteId) {
                    TasteId = tasteId;
                }

            }

            /**
             * Has the same layout as TasteListBean under make-way names: an id, a name, a
             * quantity, a price, an original price and a total, each stored on its own. The two
             * classes share no supertype, so code handling both must treat them separately.
             */
            public static class MakeWayListBean {

                private long MakeWayId;
                private String MakeWayName;
                private double MakeWayQty;
                private double MakeWayPrice;
                /**
                 * A stored total that is not derived from MakeWayQty and MakeWayPrice. Setting the
                 * quantity to 3 and the price to 2 leaves it unchanged until setMakeWayTotal(6) is
                 * called.
                 */
                private double MakeWayTotal;
                private double OriginalPrice;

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

                public double getOriginalPrice() {
                    return OriginalPrice;
                }

                public void setOriginalPrice(double originalPrice) {
                    OriginalPrice = originalPrice;
                }

                /**
                 * Returns the stored id, 0 when never set, which cannot be told apart from a real
                 * id of 0.
                 */
                public long getMakeWayId() {
                    return MakeWayId;
                }

                public void setMakeWayId(long makeWayId) {
                    MakeWayId = makeWayId;
                }
            }
        }
    }
}
