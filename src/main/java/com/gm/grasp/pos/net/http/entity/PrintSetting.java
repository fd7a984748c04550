/*
 * Describes printing rules for one scope, given by store, table area and department ids, with a
 * list of SettingDetail rows. Each row names two printers by id, one for the make-order slip and
 * one for the pass-order slip, each with its own on/off flag, layout code and copy count. Only
 * plain accessors exist, and nothing checks that an enabled slip has a printer id or a positive
 * copy count.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;
import java.util.List;

public class PrintSetting implements Serializable {
    private long Id;
    private long StoreId;
    private long TableAreaId;
    private long DepartmentId;
    /**
     * Holds the list reference the caller passed in, unchanged, and is null until setPrintSets
     * runs.
     */
    private List<SettingDetail> PrintSets;

    /**
     * Overloaded by an int version further down; a call with an int argument binds to that one and
     * a long argument binds to this one, and both write the same long field.
     */
    public void setTableAreaId(long tableAreaId) {
        TableAreaId = tableAreaId;
    }

    public List<SettingDetail> getPrintSets() {
        return PrintSets;
    }

    public void setPrintSets(List<SettingDetail> printSets) {
        PrintSets = printSets;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public long getTableAreaId() {
        return TableAreaId;
    }

    /**
     * The int argument widens into the long field, so 12 is stored as 12L and read back as a long
     * by getTableAreaId.
     */
    public void setTableAreaId(int tableAreaId) {
        TableAreaId = tableAreaId;
    }

    public long getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(long departmentId) {
        DepartmentId = departmentId;
    }

    /**
     * Holds the two slip settings side by side; each MakeOrder field has a matching PassOrder
     * field of the same type.
     */
    public static class SettingDetail {
        private long MakeOrderStorePrintId;  //落单打印出单机Id
        /**
         * The print flag and the printer id are separate fields, so a row can carry a printer id
         * while its flag is false, or the reverse.
         */
        private boolean IsPrintMakeOrder;  //是否打印落单单据
        private int MakeOrderPrintType;   //落单打印单据样式--0：切单，1：菜品明细
        private int MakeOrderPrintNumber;   //落单打印份数
        private long PassOrderStorePrintId;  //传菜打印出单机ID
        private boolean IsPrintPassOrder;  //是否打印传菜单据
        private int PassOrderPrintType;  //传菜单打印单据样式--0：切单，1：菜品明细
        private int PassOrderPrintNumber;   //传菜单单据打印份数

        public boolean isIsPrintMakeOrder() {
            return IsPrintMakeOrder;
        }

        public void setIsPrintMakeOrder(boolean isPrintMakeOrder) {
            IsPrintMakeOrder = isPrintMakeOrder;
        }

        public long getMakeOrderStorePrintId() {
            return MakeOrderStorePrintId;
        }

        public void setMakeOrderStorePrintId(long makeOrderStorePrintId) {
            MakeOrderStorePrintId = makeOrderStorePrintId;
        }

        public int getMakeOrderPrintType() {
            return MakeOrderPrintType;
        }

        public void setMakeOrderPrintType(int makeOrderPrintType) {
            MakeOrderPrintType = makeOrderPrintType;
        }

        public int getMakeOrderPrintNumber() {
            return MakeOrderPrintNumber;
        }

        public void setMakeOrderPrintNumber(int makeOrderPrintNumber) {
            MakeOrderPrintNumber = makeOrderPrintNumber;
        }

        public boolean isIsPrintPassOrder() {
            return IsPrintPassOrder;
        }

        public void setIsPrintPassOrder(boolean isPrintPassOrder) {
            IsPrintPassOrder = isPrintPassOrder;
        }

        public long getPassOrderStorePrintId() {
            return PassOrderStorePrintId;
        }

        public void setPassOrderStorePrintId(long passOrderStorePrintId) {
            PassOrderStorePrintId = passOrderStorePrintId;
        }

        public int getPassOrderPrintType() {
            return PassOrderPrintType;
        }

        public void setPassOrderPrintType(int passOrderPrintType) {
            PassOrderPrintType = passOrderPrintType;
        }

        public int getPassOrderPrintNumber() {
            return PassOrderPrintNumber;
        }

        public void setPassOrderPrintNumber(int passOrderPrintNumber) {
            PassOrderPrintNumber = passOrderPrintNumber;
        }
    }
}
