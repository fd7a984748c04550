/*
 * Bundles one department id with its DbPrintSetting and a list of PrintDbScProduct, as plain
 * fields with getters and setters and no logic.
 */
package com.gm.grasp.pos.print.model;

import com.gm.grasp.pos.db.entity.DbPrintSetting;

import java.util.List;

public class DepartmentPrintModel {
    private long departmentId;
    private DbPrintSetting printSetting;
    private List<PrintDbScProduct> products;

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public DbPrintSetting getPrintSetting() {
        return printSetting;
    }

    public void setPrintSetting(DbPrintSetting printSetting) {
        this.printSetting = printSetting;
    }

    public List<PrintDbScProduct> getProducts() {
        return products;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * here.
     */
    public void setProducts(List<PrintDbScProduct> products) {
        this.products = products;
    }
}
