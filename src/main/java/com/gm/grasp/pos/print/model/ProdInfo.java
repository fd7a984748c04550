/*
 * Describes one product line of a receipt: names, count, unit price, subtotal, the sum of its
 * add-on surcharges, four separate flags, and its make-way, taste and bundle sub-lists. Nothing is
 * derived here, so totalAmount and additionTotal keep whatever the filler set. Neither is checked
 * against price, count or the add-on lists. A bundle holds its contents as further ProdInfo
 * objects, which can carry their own lists, so the structure forms a tree.
 */
package com.gm.grasp.pos.print.model;

import java.util.List;

/**
 * 小票上的一行商品
 */
public class ProdInfo {
    private String name;//商品名称
    private String standardName;//规格名称
    private String categoryName;//分类名称
    private double count;//数量
    private double price;//单价
    private double totalAmount;//小计
    private double additionTotal;//做法口味加价合计
    /**
     * The flags are independent booleans; nothing here stops gift, refund and discount from being
     * set together.
     */
    private boolean isBundle;//是否套餐
    private boolean isGift;//是否赠送
    private boolean isRefund;//是否退菜
    private boolean isDiscount;//是否打折
    /**
     * The list getters return the stored list itself. An unset list is null rather than empty, so
     * readers must check for null.
     */
    private List<ProdAddInfo> makeWays;//做法
    private List<ProdAddInfo> tastes;//口味
    private List<ProdInfo> bundleProdList;//套餐子商品

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getAdditionTotal() {
        return additionTotal;
    }

    public void setAdditionTotal(double additionTotal) {
        this.additionTotal = additionTotal;
    }

    public boolean isBundle() {
        return isBundle;
    }

    public void setBundle(boolean bundle) {
        isBundle = bundle;
    }

    public boolean isGift() {
        return isGift;
    }

    public void setGift(boolean gift) {
        isGift = gift;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    public boolean isDiscount() {
        return isDiscount;
    }

    public void setDiscount(boolean discount) {
        isDiscount = discount;
    }

    public List<ProdAddInfo> getMakeWays() {
        return makeWays;
    }

    public void setMakeWays(List<ProdAddInfo> makeWays) {
        this.makeWays = makeWays;
    }

    public List<ProdAddInfo> getTastes() {
        return tastes;
    }

    public void setTastes(List<ProdAddInfo> tastes) {
        this.tastes = tastes;
    }

    public List<ProdInfo> getBundleProdList() {
        return bundleProdList;
    }

    public void setBundleProdList(List<ProdInfo> bundleProdList) {
        this.bundleProdList = bundleProdList;
    }
}
