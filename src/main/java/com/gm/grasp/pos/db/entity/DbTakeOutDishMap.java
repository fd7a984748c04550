/*
 * Plain data holder for one dish-to-product mapping row with fourteen fields. It is filled either
 * all at once by the full constructor, or field by field through the no-argument constructor and
 * setters, and read back through matching getters. No method does more than store or return a
 * single field, so values are kept exactly as given, with no checks or conversions.
 */
package com.gm.grasp.pos.db.entity;

/**
 * Maps a take-out platform's dish and sku to a store product and standard (外卖映射表).
 */
public class DbTakeOutDishMap {

    /**
     * Boxed, so it can be null before the row has a key. The other numeric fields are primitives
     * and start at 0 or 0.0 when the no-argument constructor is used.
     */
    private Long id;
    private String dishId;
    private String dishName;
    private String dishSkuId;
    /**
     * Held as text, unlike retailPrice and vipPrice, which are doubles; nothing in this class
     * parses or compares the two kinds.
     */
    private String price;
    private String spec;
    /**
     * productId and productStandardId are primitives and can't be null, so a row built without
     * them holds 0 in both.
     */
    private long productId;
    private String productCode;
    private String productName;
    private long productStandardId;
    private String productStandardName;
    private double retailPrice;
    private double vipPrice;
    /**
     * Stored as free text; no set of allowed values is enforced here.
     */
    private String platform;

    /**
     * Arguments follow field order one to one. Swapping two neighbours of the same type, such as
     * productCode and productName, compiles but stores each in the wrong field.
     */
    public DbTakeOutDishMap(Long id, String dishId, String dishName, String dishSkuId, String price, String spec, long productId, String productCode, String productName, long productStandardId, String productStandardName, double retailPrice, double vipPrice, String platform) {
        this.id = id;
        this.dishId = dishId;
        this.dishName = dishName;
        this.dishSkuId = dishSkuId;
        this.price = price;
        this.spec = spec;
        this.productId = productId;
        this.productCode = productCode;
        this.productName = productName;
        this.productStandardId = productStandardId;
        this.productStandardName = productStandardName;
        this.retailPrice = retailPrice;
        this.vipPrice = vipPrice;
        this.platform = platform;
    }

    /**
     * Leaves every reference field null and every primitive at zero until setters run.
     */
    public DbTakeOutDishMap() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDishId() {
        return this.dishId;
    }

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }

    public String getDishName() {
        return this.dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getDishSkuId() {
        return this.dishSkuId;
    }

    public void setDishSkuId(String dishSkuId) {
        this.dishSkuId = dishSkuId;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpec() {
        return this.spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public long getProductId() {
        return this.productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getProductStandardId() {
        return this.productStandardId;
    }

    public void setProductStandardId(long productStandardId) {
        this.productStandardId = productStandardId;
    }

    public String getProductStandardName() {
        return this.productStandardName;
    }

    public void setProductStandardName(String productStandardName) {
        this.productStandardName = productStandardName;
    }

    public double getRetailPrice() {
        return this.retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getVipPrice() {
        return this.vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
