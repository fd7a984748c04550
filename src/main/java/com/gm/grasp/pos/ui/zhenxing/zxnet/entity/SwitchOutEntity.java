/*
 * Describes a stock transfer out of one store: the source store id, the target store id and name,
 * a creation time, and a list of transferred items, each with a product number, quantity, name and
 * unit. The class and its item class implement Serializable, so a whole bill can pass through Java
 * serialization when the list assigned to it is itself serializable. The accessors only read and
 * write fields.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Description: <调出><br>
 */
public class SwitchOutEntity implements Serializable{


    /**
     * StoreId : 1000
     * OutStoreId : 1001
     * CreateTime : 2017-08-15 12:00:00
     * BranchAllocationBillItems : [{"ProductNo":"1001","Qty":1},{"ProductNo":"1002","Qty":2}]
     */

    private Long StoreId;
    /**
     * StoreId and OutStoreId are Long wrappers, so they can be null; unboxing a null getter result
     * into a long throws NullPointerException.
     */
    private Long OutStoreId;
    private String CreateTime;
    //调往门店
    private String OutStoreName;
    private List<BranchAllocationBillItemsBean> BranchAllocationBillItems;

    public String getOutStoreName() {
        return OutStoreName;
    }

    public void setOutStoreName(String outStoreName) {
        OutStoreName = outStoreName;
    }

    public Long getStoreId() {
        return StoreId;
    }

    public void setStoreId(Long StoreId) {
        this.StoreId = StoreId;
    }

    public Long getOutStoreId() {
        return OutStoreId;
    }

    public void setOutStoreId(Long OutStoreId) {
        this.OutStoreId = OutStoreId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public List<BranchAllocationBillItemsBean> getBranchAllocationBillItems() {
        return BranchAllocationBillItems;
    }

    public void setBranchAllocationBillItems(List<BranchAllocationBillItemsBean> BranchAllocationBillItems) {
        this.BranchAllocationBillItems = BranchAllocationBillItems;
    }

    public static class BranchAllocationBillItemsBean implements Serializable {
        /**
         * ProductNo : 1001
         * Qty : 1
         * productName: 名称
         * unit ： 单位
         */

        private String ProductNo;
        private double Qty;
        /**
         * productName and unit begin lowercase and are absent from the sample keys, unlike
         * ProductNo and Qty.
         */
        private String productName;
        private String unit;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getProductNo() {
            return ProductNo;
        }

        public void setProductNo(String ProductNo) {
            this.ProductNo = ProductNo;
        }

        public double getQty() {
            return Qty;
        }

        public void setQty(double Qty) {
            this.Qty = Qty;
        }
    }
}
