/*
 * Records one printer entry of a store: ids, code, name, PYCode, sort value, deleted and closed
 * flags, and who created and last updated it and when. Timestamps and Sort are kept as strings,
 * and every member is a plain accessor.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

public class Printer implements Serializable {
    private long Id;
    private long StoreId;
    private String Code;
    private String Name;
    private String PYCode;
    /**
     * Deleted and Closed are independent flags; nothing here ties one to the other.
     */
    private boolean Deleted;
    private boolean Closed;
    private String Sort;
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

    public void setPYCode(String pyCode) {
        PYCode = pyCode;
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
     * Accepts only an int, widened into the long field, while getCreator returns a long, so a
     * value read back and set again must first be cast to int.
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
     * The same int-to-long widening as setCreator applies here to Updator.
     */
    public void setUpdator(int updator) {
        Updator = updator;
    }
}
