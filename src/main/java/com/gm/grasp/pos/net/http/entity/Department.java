/*
 * Serializable record for one department with long ids, a string code, name and sort key, two
 * boolean flags and creation and update stamps, exposed through getters and setters with no logic.
 * Flags default to false and strings to null until set.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

public class Department implements Serializable {

    private long Id;
    private long StoreId;
    private String Code;
    private String Name;
    private String PYCode;
    private boolean Deleted;
    private boolean Closed;
    /**
     * Sort is a String, so any ordering that compares it as text puts "10" before "9".
     */
    private String Sort;
    /**
     * Timestamps are stored as unparsed strings, while Creator and Updator are numeric longs.
     */
    private String CreateTime;
    private long Creator;
    private String UpdateTime;
    private long Updator;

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

    public String getPYCode() {
        return PYCode;
    }

    public void setPYCode(String PYCode) {
        this.PYCode = PYCode;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public boolean isClosed() {
        return Closed;
    }

    public void setClosed(boolean closed) {
        Closed = closed;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public long getCreator() {
        return Creator;
    }

    /**
     * Takes an int although the field is long; the value is widened on assignment, so only
     * int-range values can be set through this method while the getter returns long.
     */
    public void setCreator(int creator) {
        Creator = creator;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public long getUpdator() {
        return Updator;
    }

    /**
     * Same int-to-long widening as setCreator.
     */
    public void setUpdator(int updator) {
        Updator = updator;
    }
}
