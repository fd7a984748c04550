/*
 * Groups an int operation type, three long ids and a list of DepositItemsBean lines, each naming a
 * product, a product standard, a quantity and a remark. Callers build the nested items, collect
 * them in a list and pass it to setDepositItems; nothing here validates ids or quantities.
 */
package com.gm.grasp.pos.net.http.entity;

import java.util.List;

public class DepositReqEntity {

    /**
     * OperaType is a bare int with no constants or range check here, so any value is stored.
     */
    private int OperaType;
    private long MemberCardId;
    private long StoreId;
    private long CreatorId;
    private List<DepositItemsBean> DepositItems;

    public int getOperaType() {
        return OperaType;
    }

    public void setOperaType(int operaType) {
        OperaType = operaType;
    }

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        MemberCardId = memberCardId;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public long getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(long creatorId) {
        CreatorId = creatorId;
    }

    public List<DepositItemsBean> getDepositItems() {
        return DepositItems;
    }

    public void setDepositItems(List<DepositItemsBean> depositItems) {
        DepositItems = depositItems;
    }

    public static class DepositItemsBean {

        private long ProductId;
        private long ProductStandardId;
        /**
         * DepositCount is a double, so fractional quantities such as 0.5 can be held, and negative
         * ones are not rejected.
         */
        private double DepositCount;
        private String Remark;

        public long getProductId() {
            return ProductId;
        }

        public void setProductId(long productId) {
            ProductId = productId;
        }

        public long getProductStandardId() {
            return ProductStandardId;
        }

        public void setProductStandardId(long productStandardId) {
            ProductStandardId = productStandardId;
        }

        public double getDepositCount() {
            return DepositCount;
        }

        public void setDepositCount(double depositCount) {
            DepositCount = depositCount;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }
    }
}
