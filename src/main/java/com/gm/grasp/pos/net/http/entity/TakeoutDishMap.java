/*
 * Carries one pairing between a takeout dish and a local product as plain get/set fields, with no
 * logic. The dish side is DishId, DishSkuId, DishName, Spec, Platform and a Price held as text.
 * The product side is ProductId, ProductCode, ProductName, ProductStandardId and
 * ProductStandardName, with RetailPrice and VIPPrice as doubles. Nothing links or checks the two
 * sides, so callers decide which fields are filled and how they match.
 */
package com.gm.grasp.pos.net.http.entity;

public class TakeoutDishMap {

    /**
     * Price is a String while RetailPrice and VIPPrice are doubles, so Price must be parsed before
     * it is compared with them or added to them. A null or non-numeric text is stored as it is
     * here.
     */
    private String Price;
    private String Spec;
    private String ProductCode;
    /**
     * ProductId and ProductStandardId are longs that read 0 until set, while DishId and DishSkuId
     * are Strings, so matching a dish id to a product id needs an explicit conversion.
     */
    private long ProductId;
    private long ProductStandardId;
    private String ProductStandardName;
    private double RetailPrice;
    private double VIPPrice;
    private String Platform;

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getDishId() {
        return DishId;
    }

    public void setDishId(String dishId) {
        DishId = dishId;
    }

    private String DishId;

    public String getDishName() {
        return DishName;
    }

    public void setDishName(String dishName) {
        DishName = dishName;
    }



    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String Spec) {
        this.Spec = Spec;
    }

    public long getProductId() {
        return ProductId;
    }

    public void setProductId(long ProductId) {
        this.ProductId = ProductId;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getDishSkuId() {
        return DishSkuId;
    }

    public void setDishSkuId(String dishSkuId) {
        DishSkuId = dishSkuId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    private String DishSkuId;
    private String ProductName;
    private String DishName;
    public long getProductStandardId() {
        return ProductStandardId;
    }

    public void setProductStandardId(long ProductStandardId) {
        this.ProductStandardId = ProductStandardId;
    }

    public String getProductStandardName() {
        return ProductStandardName;
    }

    public void setProductStandardName(String ProductStandardName) {
        this.ProductStandardName = ProductStandardName;
    }

    public double getRetailPrice() {
        return RetailPrice;
    }

    public void setRetailPrice(double RetailPrice) {
        this.RetailPrice = RetailPrice;
    }

    public double getVIPPrice() {
        return VIPPrice;
    }

    public void setVIPPrice(double VIPPrice) {
        this.VIPPrice = VIPPrice;
    }
}
