/*
 * Holds one selectable item in a bundle group with its bundle price, and resolves the referenced
 * product and standard on demand. Each to-one getter records, in a transient field, the key it
 * last loaded. It reloads when productId or standardId has changed since then, so a setter takes
 * effect on the next get without any reset. Loading goes through the DaoSession set by
 * __setDaoSession. Without one, a getter that needs to load throws DaoException.
 */
package com.gm.grasp.pos.db.entity;

import com.gm.grasp.pos.db.gen.DaoSession;
import com.gm.grasp.pos.db.gen.DbProdStandardDao;
import com.gm.grasp.pos.db.gen.DbProductDao;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * A product that can be chosen in a bundle group, with its price inside the bundle. product and standard
 * load the referenced DbProduct and DbProdStandard by id.
 */
public class DbProdBundleProduct implements Serializable {

    public static final long serialVersionUID = 1L;
    private Long id;
    private long bundleGroupId;
    private long productId;
    private String name;
    private long standardId;
    private double bundlePrice;
    private DbProduct product;
    /**
     * Key of the cached product, where null means never loaded. Both this field and the session
     * are transient, so a deserialized copy treats the product as unloaded and throws on
     * getProduct.
     */
    private transient Long product__resolvedKey;
    private DbProdStandard standard;
    private transient Long standard__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public DbProdBundleProduct(Long id, long bundleGroupId, long productId, String name, long standardId, double bundlePrice) {
        this.id = id;
        this.bundleGroupId = bundleGroupId;
        this.productId = productId;
        this.name = name;
        this.standardId = standardId;
        this.bundlePrice = bundlePrice;
    }

    public DbProdBundleProduct() {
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

    public long getProductId() {
        return this.productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStandardId() {
        return this.standardId;
    }

    public void setStandardId(long standardId) {
        this.standardId = standardId;
    }

    public double getBundlePrice() {
        return this.bundlePrice;
    }

    public void setBundlePrice(double bundlePrice) {
        this.bundlePrice = bundlePrice;
    }

    /** To-one relationship, resolved on first access. */
    public DbProduct getProduct() {
        // Example: after product 7 is loaded, setProductId(9) makes the next call find resolved
        // key 7 unequal to 9, so it loads product 9. A further call with 9 returns the cached
        // object.
        long __key = this.productId;
        if (product__resolvedKey == null || !product__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbProductDao targetDao = daoSession.getDbProductDao();
            // load gives null when no product has that id. The null is cached with the key, so
            // repeated calls for a missing product do not query again.
            DbProduct productNew = targetDao.load(__key);
            // Unlike the to-many getters, the result is written without a re-check, so when two
            // threads race, the last load wins. The object and its key are still set together
            // under the lock.
            synchronized (this) {
                product = productNew;
                product__resolvedKey = __key;
            }
        }
        return product;
    }

    /** To-one relationship, resolved on first access. */
    public DbProdStandard getStandard() {
        long __key = this.standardId;
        // Same key comparison as getProduct, applied to standardId, with its own cached key so the
        // two relations reload independently.
        if (standard__resolvedKey == null || !standard__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbProdStandardDao targetDao = daoSession.getDbProdStandardDao();
            DbProdStandard standardNew = targetDao.load(__key);
            synchronized (this) {
                standard = standardNew;
                standard__resolvedKey = __key;
            }
        }
        return standard;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Needed before the first get of product or standard, and again after any change of id
        // that forces a reload.
        this.daoSession = daoSession;
    }

}
