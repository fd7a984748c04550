/*
 * Holds a material catalogue made of three independent lists: units per material, the materials
 * themselves and material categories. The lists are linked only through long id fields, such as
 * MaterialId in both unit and material rows and MaterialCategoryId beside the category Id, and
 * nothing in this class joins, checks or sorts them, so callers do any lookups. Each nested bean
 * mixes fields that mirror the sample keys with extra fields for on-screen state, such as entered
 * quantities, entered prices and selection flags. All of them are read and written through plain
 * accessors.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

import java.util.ArrayList;

/**
 * Description: <商品信息表><br>
 */
public class MaterialInformation {


    /**
     * Each list is null until its setter is called, and each getter returns the stored list itself
     * rather than a copy.
     */
    private ArrayList<MaterialUnitListBean> MaterialUnitList;
    private ArrayList<MaterialListBean> MaterialList;
    private ArrayList<MaterialCategoryListBean> MaterialCategoryList;

    public ArrayList<MaterialUnitListBean> getMaterialUnitList() {
        return MaterialUnitList;
    }

    public void setMaterialUnitList(ArrayList<MaterialUnitListBean> MaterialUnitList) {
        this.MaterialUnitList = MaterialUnitList;
    }

    public ArrayList<MaterialListBean> getMaterialList() {
        return MaterialList;
    }

    public void setMaterialList(ArrayList<MaterialListBean> MaterialList) {
        this.MaterialList = MaterialList;
    }

    public ArrayList<MaterialCategoryListBean> getMaterialCategoryList() {
        return MaterialCategoryList;
    }

    public void setMaterialCategoryList(ArrayList<MaterialCategoryListBean> MaterialCategoryList) {
        this.MaterialCategoryList = MaterialCategoryList;
    }

    public static class MaterialUnitListBean {

        /**
         * RowIndex : 1
         * Description : 多单位描述1克
         * IsDefault : true
         * MaterialId : 224081998925012992
         * Name : g
         */

        private int RowIndex;
        private String Description;
        /**
         * Read through isIsDefault() and set through setIsDefault, so bean-style tools name this
         * property isDefault; it is false unless set.
         */
        private boolean IsDefault;
        private long MaterialId;
        private String Name;
        //自己定义数量
        private double qty;
        //自己定义输入框输入的数量
        private double inputQty;
        //名称---------规格  需要
        private double UnitRelation;


        public double getQty() {
            return qty;
        }

        public void setQty(double qty) {
            this.qty = qty;
        }

        public double getUnitRelation() {
            return UnitRelation;
        }

        public void setUnitRelation(double unitRelation) {
            UnitRelation = unitRelation;
        }

        public double getInputQty() {
            return inputQty;
        }

        public void setInputQty(double inputQty) {
            this.inputQty = inputQty;
        }

        public long getMaterialId() {
            return MaterialId;
        }

        public void setMaterialId(long MaterialId) {
            this.MaterialId = MaterialId;
        }

        public int getRowIndex() {
            return RowIndex;
        }

        public void setRowIndex(int RowIndex) {
            this.RowIndex = RowIndex;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public boolean isIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }

    public static class MaterialListBean {

        /**
         * Code : 27384
         * Qty : null
         * ProductPrice : 981
         * MaterialId : 243523710638231552
         * MaterialCategoryId : 235003149430967296
         * UnitName : 件
         */

        private String Code;
        /**
         * The sample shows Qty as null, but this field is a primitive double, so it can never hold
         * null and reads 0.0 when no value is set.
         */
        private double Qty;
        private String MaterialName;
        private double ProductPrice;
        private long MaterialId;
        private long MaterialCategoryId;
        //订货数量  自己构建的
        private double inputQty;
        //单位
        private String UnitName;
        //自己定义输入框输入的单价
        private double inputPrice;
        //是否被选中
        private boolean isSelected;

        public double getInputPrice() {
            return inputPrice;
        }

        public void setInputPrice(double inputPrice) {
            this.inputPrice = inputPrice;
        }

        public double getInputQty() {
            return inputQty;
        }

        public void setInputQty(double inputQty) {
            this.inputQty = inputQty;
        }

        public String getMaterialName() {
            return MaterialName;
        }

        public void setMaterialName(String materialName) {
            MaterialName = materialName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public long getMaterialCategoryId() {
            return MaterialCategoryId;
        }

        public void setMaterialCategoryId(long materialCategoryId) {
            MaterialCategoryId = materialCategoryId;
        }

        public long getMaterialId() {
            return MaterialId;
        }

        public void setMaterialId(long MaterialId) {
            this.MaterialId = MaterialId;
        }

        public double getProductPrice() {
            return ProductPrice;
        }

        public void setProductPrice(double productPrice) {
            ProductPrice = productPrice;
        }

        public String getUnitName() {
            return UnitName;
        }

        public void setUnitName(String unitName) {
            UnitName = unitName;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public double getQty() {
            return Qty;
        }

        public void setQty(double Qty) {
            this.Qty = Qty;
        }
    }

    public static class MaterialCategoryListBean {

        /**
         * Id : 240100358776942592
         * PId : 0
         * Code : 02
         * Name : 3月23日审核方便面
         * Sort : 02
         */

        private long Id;
        /**
         * PId is a long like Id; nothing here resolves it to another category or builds a tree
         * from it.
         */
        private long PId;
        private String Code;
        private String Name;
        /**
         * Code and Sort are Strings, so leading zeros as in the sample are kept, and any ordering
         * by them compares text, where "10" sorts before "2".
         */
        private String Sort;
        /**
         * Selection state for display, absent from the sample keys; false until set.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public long getId() {
            return Id;
        }

        public void setId(long Id) {
            this.Id = Id;
        }

        public long getPId() {
            return PId;
        }

        public void setPId(long PId) {
            this.PId = PId;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getSort() {
            return Sort;
        }

        public void setSort(String Sort) {
            this.Sort = Sort;
        }
    }
}
