/*
 * Keeps one bundle item's prices, quantity, department and extras, and deep-copies itself in
 * clone. Object's field copy is taken first, and it shares the makeWays and tastes lists with the
 * source. Each non-null list is then swapped for a new list of cloned elements. Ids, names and
 * prices need no extra step because Long, String and double values cannot be changed in place.
 */
package com.gm.grasp.pos.ui.pay.paydata;

import java.util.ArrayList;
import java.util.List;

/**
 * A product chosen inside a bundle line, copied from DbSCBundleProduct. It is Cloneable so a copy
 * can be edited on its own.
 */
public class PayScBundleProduct implements Cloneable {
    private Long productId;
    private String name;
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
     * 套餐内价格
     */
    private double bundlePrice;
    /**
     * 是否打印标签
     */
    private Boolean isPrintLabel;
    private long departmentId;
    /**
     * A double with no bound, so fractional amounts such as 0.5 are kept as given.
     */
    private double qty;
    /**
     * Either list may be null, and clone keeps a null list null rather than making an empty one.
     */
    private List<PayScProductMakeWay> makeWays;
    private List<PayScProductTaste> tastes;

    public PayScBundleProduct() {
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public double getBundlePrice() {
        return bundlePrice;
    }

    public void setBundlePrice(double bundlePrice) {
        this.bundlePrice = bundlePrice;
    }

    /**
     * isPrintLabel and getPrintLabel return the same boxed field, which is null until
     * setPrintLabel runs. Unboxing it into a boolean before then throws NullPointerException.
     */
    public Boolean isPrintLabel() {
        return isPrintLabel;
    }

    public Boolean getPrintLabel() {
        return isPrintLabel;
    }

    public void setPrintLabel(Boolean printLabel) {
        isPrintLabel = printLabel;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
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

    /**
     * Copies the item with its own make way and taste lists, so changing a fee on the copy leaves
     * this item as it is.
     */
    @Override
    protected PayScBundleProduct clone() {
        PayScBundleProduct object = null;
        try {
            // Until the blocks below run, object shares both lists with this item, so a change
            // made through either would reach the other.
            object = (PayScBundleProduct) super.clone();
            if (makeWays != null) {
                List<PayScProductMakeWay> makeWayList = new ArrayList<>();
                // A null element makes makeWay.clone() throw NullPointerException, and the catch
                // then drops the whole copy.
                for (PayScProductMakeWay makeWay : makeWays) {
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
        } catch (Exception e) {
            // Any failure yields null rather than a partly copied item, so callers get either a
            // full copy or nothing.
            e.printStackTrace();
            return null;
        }
        return object;
    }
}
