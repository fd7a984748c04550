/*
 * Describes one product line of a delivery order's detail: name, standard, make way, price and
 * count. All values are set once in the constructor and only read afterwards, as there are no
 * setters. A bundle line nests its contents as further TakeOutDetailEntity objects, so the
 * structure forms a tree.
 */
package com.gm.grasp.pos.net.http.entity;

import java.util.List;

/**
 * 外卖订单详情的一行商品（套餐时 bundleDetailList 为套餐内的商品）
 */
public class TakeOutDetailEntity {

    private String productName;
    private String standardName;
    private String makeWay;
    private double price;
    private boolean isBundle;
    private double count;
    /**
     * Stored exactly as passed, null included. The getter returns this same list.
     */
    private List<TakeOutDetailEntity> bundleDetailList;

    public TakeOutDetailEntity(String productName, String standardName, String makeWay, double price,
                               boolean isBundle, double count, List<TakeOutDetailEntity> bundleDetailList) {
        this.productName = productName;
        this.standardName = standardName;
        this.makeWay = makeWay;
        this.price = price;
        this.isBundle = isBundle;
        this.count = count;
        this.bundleDetailList = bundleDetailList;
    }

    public String getProductName() {
        return productName;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getMakeWay() {
        return makeWay;
    }

    public double getPrice() {
        return price;
    }

    public boolean isBundle() {
        return isBundle;
    }

    public double getCount() {
        return count;
    }

    public List<TakeOutDetailEntity> getBundleDetailList() {
        return bundleDetailList;
    }
}
