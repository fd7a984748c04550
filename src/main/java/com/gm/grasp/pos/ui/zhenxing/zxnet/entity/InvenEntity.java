/*
 * Describes a stock-check bill: a header with store id, creator id, creation time and bill number,
 * plus a list of detail rows. Each row pairs a material id with its recorded stock quantity and
 * counted quantity, and also carries a name and a unit price. The outer class and its nested row
 * class both implement Serializable, and the rows sit in the ArrayList the field requires, so an
 * instance can pass through Java serialization. The accessors only read and write fields.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: <库存盘点><br>
 */
public class InvenEntity implements Serializable {

    /**
     * StoreId : 240621891577952256
     * Creator : 240621891577952256
     * CreateTime : 2017-07-24 10:11:59
     * BillNumber : 20170724-240621891577952256
     * StockCheckDetailLists : [{"MaterialId":1001,"StockQty":10,"CheckQty":10},{"MaterialId":1002,"StockQty":10,"CheckQty":10}]
     */

    private long StoreId;
    /**
     * Creator is a long id like StoreId; both read 0 when unset.
     */
    private long Creator;
    private String CreateTime;
    private String BillNumber;
    /**
     * Typed as ArrayList, which is serializable; the getter returns this instance itself, and the
     * field is null until set.
     */
    private ArrayList<StockCheckDetailListsBean> StockCheckDetailLists;

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long StoreId) {
        this.StoreId = StoreId;
    }

    public long getCreator() {
        return Creator;
    }

    public void setCreator(long Creator) {
        this.Creator = Creator;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getBillNumber() {
        return BillNumber;
    }

    public void setBillNumber(String BillNumber) {
        this.BillNumber = BillNumber;
    }

    public ArrayList<StockCheckDetailListsBean> getStockCheckDetailLists() {
        return StockCheckDetailLists;
    }

    public void setStockCheckDetailLists(ArrayList<StockCheckDetailListsBean> StockCheckDetailLists) {
        this.StockCheckDetailLists = StockCheckDetailLists;
    }

    public static class StockCheckDetailListsBean  implements Serializable {

        /**
         * MaterialId : 1001
         * StockQty : 10
         * CheckQty : 10
         */

        private long MaterialId;
        private double StockQty;
        /**
         * StockQty and CheckQty are stored side by side, and nothing here computes their
         * difference, so callers work it out, e.g. 10 recorded and 8 counted differ by 2.
         */
        private double CheckQty;
        //商品名称
        private String MaterialName;
        //商品单价
        private double ProductPrice;

        public double getProductPrice() {
            return ProductPrice;
        }

        public void setProductPrice(double productPrice) {
            ProductPrice = productPrice;
        }

        public String getMaterialName() {
            return MaterialName;
        }

        public void setMaterialName(String materialName) {
            MaterialName = materialName;
        }

        public long getMaterialId() {
            return MaterialId;
        }

        public void setMaterialId(long MaterialId) {
            this.MaterialId = MaterialId;
        }

        public double getStockQty() {
            return StockQty;
        }

        public void setStockQty(double StockQty) {
            this.StockQty = StockQty;
        }

        public double getCheckQty() {
            return CheckQty;
        }

        public void setCheckQty(double CheckQty) {
            this.CheckQty = CheckQty;
        }


    }
}
