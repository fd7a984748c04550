/*
 * Plain holder of a store id, a product id, a specification id and a quantity. The ids are
 * primitive longs, so an unset id reads as 0 rather than null, and Count is a double, so it can
 * hold fractions.
 */
package com.gm.grasp.pos.socket.socketentity;

public class EstBean {

    /**
     * StoreId (long, optional): 门店的id ,
     * ProductId (long, optional): 商品的id ,
     * StandardId (long, optional): 商品规格的id ,
     * Count (decimal, optional): 退货数量
     */

    private long StoreId;
    private long ProductId;
    private long StandardId;
    private double Count;

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public long getProductId() {
        return ProductId;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }

    public long getStandardId() {
        return StandardId;
    }

    public void setStandardId(long standardId) {
        StandardId = standardId;
    }

    public double getCount() {
        return Count;
    }

    public void setCount(double count) {
        Count = count;
    }
}
