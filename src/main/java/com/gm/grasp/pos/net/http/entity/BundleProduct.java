/*
 * Describes one product entry in a bundle group: ids, a name and the price it carries inside the
 * bundle, stored without checks.
 */
package com.gm.grasp.pos.net.http.entity;

public class BundleProduct {

    private long ProductId;
    private String Name;
    private long StandardId;
    /**
     * A double that is kept separate from any other price of the product.
     */
    private double BundlePrice;

    public long getProductId() {
        return ProductId;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public long getStandardId() {
        return StandardId;
    }

    public void setStandardId(long standardId) {
        StandardId = standardId;
    }

    public double getBundlePrice() {
        return BundlePrice;
    }

    public void setBundlePrice(double bundlePrice) {
        BundlePrice = bundlePrice;
    }
}
