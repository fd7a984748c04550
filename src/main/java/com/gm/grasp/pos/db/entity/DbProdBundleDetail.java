/*
 * Holds one group of a bundle product and loads the products selectable in it on first request.
 * Unlike the plan lists, the query key is bundleGroupId rather than the row id, so detail rows
 * that share a group id get the same products. The list stays cached until resetBundleProductList.
 * Loading needs a DaoSession attached through __setDaoSession, otherwise DaoException is thrown.
 */
package com.gm.grasp.pos.db.entity;

import com.gm.grasp.pos.db.gen.DaoSession;
import com.gm.grasp.pos.db.gen.DbProdBundleProductDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * One group of a bundle product (套餐分组). Its selectable products share its bundleGroupId.
 */
public class DbProdBundleDetail implements Serializable {

    public static final long serialVersionUID = 1L;
    private Long id;
    /**
     * This is the child query key, but changing it after the list is loaded does not trigger a
     * reload. Call resetBundleProductList to pick up the new group.
     */
    private long bundleGroupId;
    private String bundleGroupName;
    private long bundleGroupType;
    private long bundleGroupCount;
    /**
     * Boxed, unlike the group fields, so a group can carry a null product id.
     */
    private Long productId;
    /**
     * Not transient, so a loaded list travels with serialization. daoSession is transient, though,
     * so a deserialized copy returns a list loaded beforehand but throws if asked to load one.
     */
    private List<DbProdBundleProduct> bundleProductList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public DbProdBundleDetail(Long id, long bundleGroupId, String bundleGroupName, long bundleGroupType, long bundleGroupCount, Long productId) {
        this.id = id;
        this.bundleGroupId = bundleGroupId;
        this.bundleGroupName = bundleGroupName;
        this.bundleGroupType = bundleGroupType;
        this.bundleGroupCount = bundleGroupCount;
        this.productId = productId;
    }

    public DbProdBundleDetail() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBundleGroupId() {
        return this.bundleGroupId;
    }

    public void setBundleGroupId(long bundleGroupId) {
        this.bundleGroupId = bundleGroupId;
    }

    public String getBundleGroupName() {
        return this.bundleGroupName;
    }

    public void setBundleGroupName(String bundleGroupName) {
        this.bundleGroupName = bundleGroupName;
    }

    public long getBundleGroupType() {
        return this.bundleGroupType;
    }

    public void setBundleGroupType(long bundleGroupType) {
        this.bundleGroupType = bundleGroupType;
    }

    public long getBundleGroupCount() {
        return this.bundleGroupCount;
    }

    public void setBundleGroupCount(long bundleGroupCount) {
        this.bundleGroupCount = bundleGroupCount;
    }

    public Long getProductId() {
        return this.productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbProdBundleProduct> getBundleProductList() {
        if (bundleProductList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbProdBundleProductDao targetDao = daoSession.getDbProdBundleProductDao();
            // Queried by bundleGroupId, not id. Two threads may both run this query, but the
            // re-check below keeps the first result.
            List<DbProdBundleProduct> bundleProductListNew = targetDao._queryDbProdBundleDetail_BundleProductList(bundleGroupId);
            synchronized (this) {
                if (bundleProductList == null) {
                    bundleProductList = bundleProductListNew;
                }
            }
        }
        return bundleProductList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBundleProductList() {
        bundleProductList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
