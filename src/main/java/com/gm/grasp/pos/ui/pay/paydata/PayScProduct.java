/*
 * Holds one cart line of the bill being paid: identity, category and standard, prices, quantity,
 * discount and gift flags, and three child lists. The accessors store and return values unchanged
 * and check nothing, so nothing here keeps the fields consistent with one another. clone builds
 * the deep copy that PayScBill.clone makes of each line. It takes Object's field copy first, then
 * fresh lists of cloned make ways, tastes and bundle items, and each bundle item clones its own
 * lists in turn.
 */
package com.gm.grasp.pos.ui.pay.paydata;

import java.util.ArrayList;
import java.util.List;

/**
 * A cart line of the bill being paid, copied from DbSCProduct. A bundle line keeps its chosen items in
 * bundleProducts, a plain line its make ways and tastes. It is Cloneable so a copy can be edited on its
 * own.
 */
public class PayScProduct implements Cloneable {
    /**
     * Boxed, so it reads null until set. The primitive longs further down, such as departmentId
     * and waiterId, read 0 instead.
     */
    private Long id;
    /**
     * 原对比商品的id
     */
    private Long correlationProdId;
    private Long productId;
    private String code;
    private String name;
    private Long categoryId;
    private String categoryName;
    private Long standardId;
    private String standardName;
    /**
     * 零售价
     */
    private double retailPrice;
    /**
     * 会员价
     */
    private double vipPrice;
    /**
     * 是否打印标签
     */
    private boolean isPrintLabel;
    private long departmentId;
    /**
     * PsProductState
     */
    private int state;
    /**
     * 是否套餐
     */
    private boolean isBundle;
    private boolean isTemp;
    /**
     * 数量
     */
    private double qty;
    /**
     * 是否是赠品
     */
    private boolean isGift;
    /**
     * 赠品的原始商品id
     */
    private Long originSCProdId;
    /**
     * 是否退菜
     */
    private boolean isRefund;
    /**
     * 营销活动方案id
     */
    private long markProjectId;
    /**
     * PrefWay
     */
    private int preferType;
    private double usePrice;
    private double useDiscount;
    /**
     * 点菜人
     */
    private long waiterId;
    private boolean isDiscount;
    private boolean isMemberDiscount;
    private boolean isPromotion;
    /**
     * 商品是否允许赠送
     */
    private boolean isAllowGift;
    private boolean isBargaining;
    private List<PayScProductMakeWay> makeWays;
    private List<PayScProductTaste> tastes;
    /**
     * Copied element by element in clone through PayScBundleProduct.clone. That method is
     * protected but reachable because both classes share a package.
     */
    private List<PayScBundleProduct> bundleProducts;

    public PayScProduct() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCorrelationProdId() {
        return correlationProdId;
    }

    public void setCorrelationProdId(Long correlationProdId) {
        this.correlationProdId = correlationProdId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Long getStandardId() {
        return standardId;
    }

    public void setStandardId(Long standardId) {
        this.standardId = standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * Primitive boolean, so it is false when never set, while PayScBundleProduct keeps the same
     * flag as a nullable Boolean.
     */
    public boolean isPrintLabel() {
        return isPrintLabel;
    }

    public void setPrintLabel(boolean printLabel) {
        isPrintLabel = printLabel;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Nothing here ties this flag to bundleProducts: the flag can be true with a null list, or
     * false with items present.
     */
    public boolean isBundle() {
        return isBundle;
    }

    public void setBundle(boolean bundle) {
        isBundle = bundle;
    }

    public boolean isTemp() {
        return isTemp;
    }

    public void setTemp(boolean temp) {
        isTemp = temp;
    }

    /**
     * No bound is checked, so zero, negative or fractional quantities such as 1.5 are stored as
     * given.
     */
    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public boolean isGift() {
        return isGift;
    }

    public void setGift(boolean gift) {
        isGift = gift;
    }

    /**
     * Boxed like correlationProdId, so null means it was never set, unlike markProjectId, which
     * reads 0 when unset.
     */
    public Long getOriginSCProdId() {
        return originSCProdId;
    }

    public void setOriginSCProdId(Long originSCProdId) {
        this.originSCProdId = originSCProdId;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    public long getMarkProjectId() {
        return markProjectId;
    }

    public void setMarkProjectId(long markProjectId) {
        this.markProjectId = markProjectId;
    }

    /**
     * Held as a plain int like state, with no range check, so any value set is kept.
     */
    public int getPreferType() {
        return preferType;
    }

    public void setPreferType(int preferType) {
        this.preferType = preferType;
    }

    /**
     * Stored as given; nothing in this class derives usePrice or useDiscount from retailPrice,
     * vipPrice or the discount flags.
     */
    public double getUsePrice() {
        return usePrice;
    }

    public void setUsePrice(double usePrice) {
        this.usePrice = usePrice;
    }

    public double getUseDiscount() {
        return useDiscount;
    }

    public void setUseDiscount(double useDiscount) {
        this.useDiscount = useDiscount;
    }

    public long getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(long waiterId) {
        this.waiterId = waiterId;
    }

    public boolean isDiscount() {
        return isDiscount;
    }

    public void setDiscount(boolean discount) {
        isDiscount = discount;
    }

    public boolean isMemberDiscount() {
        return isMemberDiscount;
    }

    public void setMemberDiscount(boolean memberDiscount) {
        isMemberDiscount = memberDiscount;
    }

    public boolean isPromotion() {
        return isPromotion;
    }

    public void setPromotion(boolean promotion) {
        isPromotion = promotion;
    }

    public boolean isAllowGift() {
        return isAllowGift;
    }

    public void setAllowGift(boolean allowGift) {
        isAllowGift = allowGift;
    }

    public boolean isBargaining() {
        return isBargaining;
    }

    public void setBargaining(boolean bargaining) {
        isBargaining = bargaining;
    }

    public List<PayScProductMakeWay> getMakeWays() {
        return makeWays;
    }

    public void setMakeWays(List<PayScProductMakeWay> makeWays) {
        this.makeWays = makeWays;
    }

    public List<PayScProductTaste> getTastes() {
        return tastes;
    }

    public void setTastes(List<PayScProductTaste> tastes) {
        this.tastes = tastes;
    }

    public List<PayScBundleProduct> getBundleProducts() {
        return bundleProducts;
    }

    public void setBundleProducts(List<PayScBundleProduct> bundleProducts) {
        this.bundleProducts = bundleProducts;
    }

    /**
     * Copies the line with its own make way, taste and bundle item lists, so fees and prices changed
     * on the copy do not reach this line.
     */
    @Override
    protected PayScProduct clone() {
        PayScProduct object = null;
        try {
            // Object's field copy: the three lists are still shared with this line until the
            // blocks below replace them.
            object = (PayScProduct) super.clone();
            // A null list stays null in the copy, and an empty list becomes a new empty list, so
            // the copy never shares a list with the source.
            if (makeWays != null) {
                List<PayScProductMakeWay> makeWayList = new ArrayList<>();
                for (PayScProductMakeWay makeWay : makeWays) {
                    // Example: a line with two make ways and one taste gets a copy holding two
                    // newly cloned make ways and one newly cloned taste, in the same order, while
                    // the source's lists keep their own elements.
                    makeWayList.add(makeWay.clone());
                }
                object.makeWays = makeWayList;
            }
            if (tastes != null) {
                List<PayScProductTaste> tasteList = new ArrayList<>();
                for (PayScProductTaste taste : tastes) {
                    tasteList.add(taste.clone());
                }
                object.tastes = tasteList;
            }
            if (bundleProducts != null) {
                List<PayScBundleProduct> bundleProductList = new ArrayList<>();
                for (PayScBundleProduct bundleProduct : bundleProducts) {
                    // Each item's clone copies its own make ways and tastes, so the copy is
                    // separate at three levels: line, bundle item and the item's extras.
                    bundleProductList.add(bundleProduct.clone());
                }
                object.bundleProducts = bundleProductList;
            }
        } catch (Exception e) {
            // A failure in any element clone, such as a null element throwing
            // NullPointerException, discards the whole copy and returns null.
            e.printStackTrace();
            return null;
        }
        return object;
    }
}
