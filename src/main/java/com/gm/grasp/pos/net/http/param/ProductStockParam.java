/*
 * A stock request for one product standard in one store; its fields are set once in the
 * constructor, and it has no accessors.
 */
package com.gm.grasp.pos.net.http.param;

public class ProductStockParam {

    private long StoreId;
    private long ProductId;
    private long StandardId;
    private double Count;

    public ProductStockParam(long storeId, long productId, long standardId, double count) {
        this.StoreId = storeId;
        this.ProductId = productId;
        this.StandardId = standardId;
        this.Count = count;
    }

}
