/*
 * Describes one size or variant of a product: its own id, display name, retail and member prices,
 * and the id of the product it belongs to.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

public class Standard implements Serializable{
    private long Id;
    private String ProductStandardName;   //商品规格名称
    private double RetailPrice;           //零售价
    private double VIPPrice;             //会员价
    /**
     * ProductId links this variant to its parent product, while Id identifies the variant itself,
     * so the two are different keys.
     */
    private long ProductId;             //商品Id

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getProductStandardName() {
        return ProductStandardName;
    }

    public void setProductStandardName(String productStandardName) {
        ProductStandardName = productStandardName;
    }

    public double getRetailPrice() {
        return RetailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        RetailPrice = retailPrice;
    }

    public double getVIPPrice() {
        return VIPPrice;
    }

    public void setVIPPrice(double VIPPrice) {
        this.VIPPrice = VIPPrice;
    }

    public long getProductId() {
        return ProductId;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }
}
