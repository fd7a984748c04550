/*
 * Describes a buy-and-gift pairing: how many to buy and how many are given, plus the products on
 * each side identified by product and standard ids. Values are stored as given, and no counting or
 * matching happens here.
 */
package com.gm.grasp.pos.net.http.entity;

import java.util.List;

public class BuyGiftsInfo {

    /**
     * Both counts are doubles, so fractional values such as 1.5 are accepted. Nothing checks them
     * against the sizes of the lists.
     */
    private double BuyCount;
    private double GiveCount;
    /**
     * Both lists are null until set and are returned by reference.
     */
    private List<BuyListBean> BuyList;
    private List<GiveListBean> GiveList;

    public double getBuyCount() {
        return BuyCount;
    }

    public void setBuyCount(double buyCount) {
        BuyCount = buyCount;
    }

    public double getGiveCount() {
        return GiveCount;
    }

    public void setGiveCount(double giveCount) {
        GiveCount = giveCount;
    }

    public List<BuyListBean> getBuyList() {
        return BuyList;
    }

    public void setBuyList(List<BuyListBean> buyList) {
        BuyList = buyList;
    }

    public List<GiveListBean> getGiveList() {
        return GiveList;
    }

    public void setGiveList(List<GiveListBean> giveList) {
        GiveList = giveList;
    }

    /**
     * Has the same fields as BuyListBean but is a distinct type, so an entry from one list cannot
     * go into the other without building a new object.
     */
    public static class GiveListBean {

        private long ProductId;
        private long StandardId;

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
    }

    public static class BuyListBean {

        private long ProductId;
        private long StandardId;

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
    }
}
