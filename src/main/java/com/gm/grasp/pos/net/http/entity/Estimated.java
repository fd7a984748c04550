/*
 * Flat holder for one row that links a StockId to a product and a standard, each with id and name,
 * plus a double Count; getters and setters only.
 */
package com.gm.grasp.pos.net.http.entity;

public class Estimated {

    private long StockId;
    private long ProductId;
    private String ProductName;
    private long StandardId;
    private String StandardName;
    /**
     * Count is a double, so a value like 2.5 is kept as given; 0.0 is also what it reads when
     * never set.
     */
    private double Count;

    public long getStockId() {
        return StockId;
    }

    public void setStockId(long stockId) {
        StockId = stockId;
    }

    public long getProductId() {
        return ProductId;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public long getStandardId() {
        return StandardId;
    }

    public void setStandardId(long standardId) {
        StandardId = standardId;
    }

    public String getStandardName() {
        return StandardName;
    }

    public void setStandardName(String standardName) {
        StandardName = standardName;
    }

    public double getCount() {
        return Count;
    }

    public void setCount(double count) {
        Count = count;
    }
}
