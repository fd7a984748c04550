/*
 * Holds one make-way or taste add-on of a receipt line: name, count, unit price and subtotal.
 * totalAmount is stored as given, not computed from count and price.
 */
package com.gm.grasp.pos.print.model;

/**
 * 商品的做法或口味（加料）打印信息
 */
public class ProdAddInfo {
    private String name;//名称
    private double count;//数量
    private double price;//单价
    private double totalAmount;//小计

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
