/*
 * Describes one group in a bundle definition. It holds the group's id, name, type and count, plus
 * the list of BundleProduct entries that belong to the group. Like the other entities it only
 * stores values. It is a separate type from the nested Bill.BillInfoItems.BundleDetail.
 */
package com.gm.grasp.pos.net.http.entity;

import java.util.List;

public class BundleDetail {

    private long BundleGroupId;
    private String BundleGroupName;
    /**
     * BundleGroupType and BundleGroupCount are longs stored as given, with no range or meaning
     * enforced here.
     */
    private long BundleGroupType;
    private long BundleGroupCount;
    /**
     * Null until set. The getter returns this same reference, so changes made through it change
     * the group.
     */
    private List<BundleProduct> BundleGroupProduct;

    public long getBundleGroupId() {
        return BundleGroupId;
    }

    public void setBundleGroupId(long bundleGroupId) {
        BundleGroupId = bundleGroupId;
    }

    public String getBundleGroupName() {
        return BundleGroupName;
    }

    public void setBundleGroupName(String bundleGroupName) {
        BundleGroupName = bundleGroupName;
    }

    public long getBundleGroupType() {
        return BundleGroupType;
    }

    public void setBundleGroupType(long bundleGroupType) {
        BundleGroupType = bundleGroupType;
    }

    public long getBundleGroupCount() {
        return BundleGroupCount;
    }

    public void setBundleGroupCount(long bundleGroupCount) {
        BundleGroupCount = bundleGroupCount;
    }

    public List<BundleProduct> getBundleGroupProduct() {
        return BundleGroupProduct;
    }

    public void setBundleGroupProduct(List<BundleProduct> bundleGroupProduct) {
        BundleGroupProduct = bundleGroupProduct;
    }
}
