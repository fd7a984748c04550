/*
 * Mutable holder that pairs a product entity with one of its standard entities and adds a
 * quantity, a selection flag and a separate input quantity. Its getters and setters are its only
 * behaviour. It implements Serializable, so serializing it also writes both entity references.
 */
package com.gm.grasp.pos.adapter;

import com.gm.grasp.pos.db.entity.DbProdStandard;
import com.gm.grasp.pos.db.entity.DbProduct;

import java.io.Serializable;

public class SelectProductInfo implements Serializable {

    private DbProduct dbProduct;
    private DbProdStandard dbProdStandard;
    /**
     * Kept apart from inputQty, and nothing here keeps the two in step, so a caller that changes
     * one must update the other itself if they should match.
     */
    private double qty;
    private boolean isSelected;
    private double inputQty;

    public SelectProductInfo(DbProduct dbProduct, DbProdStandard dbProdStandard, double qty, boolean isSelected, double inputQty) {
        this.dbProduct = dbProduct;
        this.dbProdStandard = dbProdStandard;
        this.qty = qty;
        this.isSelected = isSelected;
        this.inputQty = inputQty;
    }

    public double getInputQty() {
        return inputQty;
    }

    public void setInputQty(double inputQty) {
        this.inputQty = inputQty;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The parameter is named selected but writes the isSelected field that isSelected() reads.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }


    public DbProduct getDbProduct() {
        return dbProduct;
    }

    public void setDbProduct(DbProduct dbProduct) {
        this.dbProduct = dbProduct;
    }

    public DbProdStandard getDbProdStandard() {
        return dbProdStandard;
    }

    public void setDbProdStandard(DbProdStandard dbProdStandard) {
        this.dbProdStandard = dbProdStandard;
    }
}
