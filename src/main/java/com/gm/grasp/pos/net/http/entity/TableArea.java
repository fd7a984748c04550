/*
 * Describes one table area in a store: its ids, store id, a PId, an area number, a code and a
 * name, each read and written directly.
 */
package com.gm.grasp.pos.net.http.entity;

public class TableArea {

    /**
     * Id : 0
     * TableAreaId : 0
     * StoreId : 0
     * PId : 0
     * Area : 0.0
     * Code : String
     * Name : String
     */

    private long Id;
    private long TableAreaId;
    private long StoreId;
    private long PId;
    /**
     * Area is a double and reads 0.0 until set.
     */
    private double Area;
    private String Code;
    private String Name;

    public long getTableAreaId() {
        return TableAreaId;
    }

    public void setTableAreaId(long tableAreaId) {
        TableAreaId = tableAreaId;
    }

    public long getPId() {
        return PId;
    }

    public void setPId(long PId) {
        this.PId = PId;
    }

    public long getStoreId() {
        return StoreId;
    }

    public void setStoreId(long storeId) {
        StoreId = storeId;
    }

    public double getArea() {
        return Area;
    }

    public void setArea(double area) {
        Area = area;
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

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }



}
