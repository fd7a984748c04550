/*
 * Describes one dish: its identity, category and category group, the kitchen department that
 * prints it, a set of flags for which actions are allowed on it, and its bundle details,
 * standards, cooking methods and tastes as lists. All members are plain getters and setters that
 * store and return values and list references unchanged, with no checks linking the flags to the
 * lists they relate to. It implements Serializable for Java object serialization.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 菜品
 */
public class Product implements Serializable {
    /**
     * Id, Code and Name identify the dish; an unset Id reads 0 because it is a primitive long.
     */
    private long Id;
    private String Code;
    private String Name;
    /* 菜品品类ID */
    private long ProductCategoryId;
    /* 菜品品类名称 */
    private String ProductCategoryName;
    /* 菜品品类分组ID */
    private long ProductCategoryGroupId;
    /* 菜品品类分组名称 */
    private String ProductCategoryGroupName;
    /* 是否称重菜*/
    private boolean IsWeight;
    /* 属于哪个部门（厨房）打印*/
    private long DepartmentId;

    /**
     * 是否输入口味
     */
    private boolean IsInputTaste;
    /**
     * 是否输入做法
     */
    private boolean IsInputMakeWay;
    /**
     * 是否允许打折
     */
    private boolean IsDiscount;
    /**
     * 是否允许议价
     */
    private boolean IsBargaining;
    /**
     * 是否允许赠菜
     */
    private boolean IsGift;
    /**
     * 是否允许参加促销
     */
    private boolean IsPromotion;
    private boolean IsMemberDiscount;

    /**
     * 是否临时菜品*/
    private boolean IsTemp;

    /**
     * 打印ID
     */
    private int ProductPrintId;
    /**
     * 是否打印标签
     */
    private boolean IsPrintLabel;

    /**
     * 是否捆绑菜品
     *
     */
    private boolean IsBundle;

    /**
     * 捆绑菜品明细
     */
    private List<BundleDetail> BundleDetail;

    /**
     * 是否标记菜品
     *
     */
    private boolean Sign;

    // 菜品标准/规格/规格规格
    private List<Standard> StandardList;
    private List<MakeWay> MakeWayList;   //菜品做法
    /**
     * Like StandardList and MakeWayList, this stays null until its setter runs, and the getters
     * return the stored list itself, so callers should check for null before iterating.
     */
    private List<Taste> TasteList;

    /**
     * Reads the New field, which is declared just after these two methods; in Java a field's
     * position in the class does not limit where methods can use it.
     */
    public boolean isNew() {
        return New;
    }

    public void setNew(boolean aNew) {
        New = aNew;
    }

    private boolean New;

    public boolean isMemberDiscount() {
        return IsMemberDiscount;
    }

    public void setMemberDiscount(boolean memberDiscount) {
        IsMemberDiscount = memberDiscount;
    }

    public boolean isPromotion() {
        return IsPromotion;
    }

    public void setPromotion(boolean promotion) {
        IsPromotion = promotion;
    }

    public boolean isGift() {
        return IsGift;
    }

    public void setGift(boolean gift) {
        IsGift = gift;
    }

    public boolean isBargaining() {
        return IsBargaining;
    }

    public void setBargaining(boolean bargaining) {
        IsBargaining = bargaining;
    }

    /**
     * Each allow flag is returned just as stored; nothing in this class blocks a discount, gift or
     * bargain when its flag is false, that is up to the caller.
     */
    public boolean isDiscount() {
        return IsDiscount;
    }

    public void setDiscount(boolean discount) {
        IsDiscount = discount;
    }

    public boolean isInputMakeWay() {
        return IsInputMakeWay;
    }

    public void setInputMakeWay(boolean inputMakeWay) {
        IsInputMakeWay = inputMakeWay;
    }

    public boolean isInputTaste() {
        return IsInputTaste;
    }

    public void setInputTaste(boolean inputTaste) {
        IsInputTaste = inputTaste;
    }

    public long getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(long departmentId) {
        DepartmentId = departmentId;
    }

    public boolean isTemp() {
        return IsTemp;
    }

    public void setTemp(boolean temp) {
        IsTemp = temp;
    }

    /**
     * IsWeight is only a flag; this class holds no weight or unit value.
     */
    public boolean isWeight() {
        return IsWeight;
    }

    public void setWeight(boolean weight) {
        IsWeight = weight;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }



    public long getProductCategoryId() {
        return ProductCategoryId;
    }

    public void setProductCategoryId(long productCategoryId) {
        ProductCategoryId = productCategoryId;
    }

    public String getProductCategoryName() {
        return ProductCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        ProductCategoryName = productCategoryName;
    }

    public long getProductCategoryGroupId() {
        return ProductCategoryGroupId;
    }

    public void setProductCategoryGroupId(long productCategoryGroupId) {
        ProductCategoryGroupId = productCategoryGroupId;
    }

    public String getProductCategoryGroupName() {
        return ProductCategoryGroupName;
    }

    public void setProductCategoryGroupName(String productCategoryGroupName) {
        ProductCategoryGroupName = productCategoryGroupName;
    }

    public List<Standard> getStandardList() {
        return StandardList;
    }

    public void setStandardList(List<Standard> standardList) {
        StandardList = standardList;
    }

    public List<MakeWay> getMakeWayList() {
        return MakeWayList;
    }

    public void setMakeWayList(List<MakeWay> makeWayList) {
        MakeWayList = makeWayList;
    }

    public List<Taste> getTasteList() {
        return TasteList;
    }

    public void setTasteList(List<Taste> tasteList) {
        TasteList = tasteList;
    }

    /**
     * Returns an int, unlike the long ids elsewhere in this class, so it only holds values within
     * int range.
     */
    public int getProductPrintId() {
        return ProductPrintId;
    }

    public void setProductPrintId(int productPrintId) {
        ProductPrintId = productPrintId;
    }

    public boolean isPrintLabel() {
        return IsPrintLabel;
    }

    public void setPrintLabel(boolean printLabel) {
        IsPrintLabel = printLabel;
    }

    /**
     * IsBundle and BundleDetail are set separately, so a true flag does not guarantee a non-null
     * or non-empty detail list, nor the reverse.
     */
    public boolean isBundle() {
        return IsBundle;
    }

    public void setBundle(boolean bundle) {
        IsBundle = bundle;
    }

    public boolean isSign() {
        return Sign;
    }

    public void setSign(boolean sign) {
        Sign = sign;
    }

    /**
     * Returns the stored list reference, not a copy, so edits made through it change this product.
     */
    public List<BundleDetail> getBundleDetail() {
        return BundleDetail;
    }

    public void setBundleDetail(List<BundleDetail> bundleDetail) {
        BundleDetail = bundleDetail;
    }

}
