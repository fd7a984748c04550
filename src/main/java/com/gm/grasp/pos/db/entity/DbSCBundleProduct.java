/*
 * Stores one item picked inside a bundle line. The row copies the product's name, standard and
 * prices, and adds its bundle price, quantity, department, waiter and group ids. The row's own id
 * is the key for its make-way and taste lists. getMakeWays and getTastes each run one query
 * through the DaoSession attached by __setDaoSession and cache the result until the matching reset
 * call. Until a session is attached, either getter throws DaoException. Scalar fields are plain
 * stored values that nothing here derives or checks.
 */
package com.gm.grasp.pos.db.entity;

import com.gm.grasp.pos.db.gen.DaoSession;
import com.gm.grasp.pos.db.gen.DbSCProdMakeWayDao;
import com.gm.grasp.pos.db.gen.DbSCProdTasteDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Item chosen in a bundle line (scProdId is the DbSCProduct). Its make ways and tastes are stored with
 * scBundleProdId set to this row's id.
 */
public class DbSCBundleProduct {

    /**
     * Nullable key, passed as given to the make-way and taste queries.
     */
    private Long id;
    private Long productId;
    private String name;
    private Long standardId;
    private String standardName;
    private double retailPrice;
    private double vipPrice;
    private Long scProdId;
    /**
     * The price the item takes inside the bundle, kept apart from retailPrice and vipPrice; the
     * class never computes one from another.
     */
    private double bundlePrice;
    /**
     * A boxed Boolean, unlike the primitive flag on DbSCProduct, so it can be null, and unboxing a
     * null into boolean throws NullPointerException.
     */
    private Boolean isPrintLabel;
    private long departmentId;
    private double qty;
    private long waiterId;
    private long groupId;
    /**
     * A primitive long, so it reads 0 when never set, whereas scProdId is a Long and can be null.
     */
    private long bundleProdId;
    private List<DbSCProdMakeWay> makeWays;
    private List<DbSCProdTaste> tastes;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Sets every column field but not makeWays, tastes or daoSession, so a session must still be
     * attached before either relation getter is first used.
     */
    public DbSCBundleProduct(Long id, Long productId, String name, Long standardId, String standardName, double retailPrice, double vipPrice, Long scProdId, double bundlePrice, Boolean isPrintLabel, long departmentId, double qty, long waiterId, long groupId, long bundleProdId) {
        this.id = id;
        this.productId = productId;
        this.name = name;
        this.standardId = standardId;
        this.standardName = standardName;
        this.retailPrice = retailPrice;
        this.vipPrice = vipPrice;
        this.scProdId = scProdId;
        this.bundlePrice = bundlePrice;
        this.isPrintLabel = isPrintLabel;
        this.departmentId = departmentId;
        this.qty = qty;
        this.waiterId = waiterId;
        this.groupId = groupId;
        this.bundleProdId = bundleProdId;
    }

    public DbSCBundleProduct() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return this.productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getStandardId() {
        return this.standardId;
    }

    public void setStandardId(Long standardId) {
        this.standardId = standardId;
    }

    public String getStandardName() {
        return this.standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public double getRetailPrice() {
        return this.retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getVipPrice() {
        return this.vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public Long getScProdId() {
        return this.scProdId;
    }

    public void setScProdId(Long scProdId) {
        this.scProdId = scProdId;
    }

    public double getBundlePrice() {
        return this.bundlePrice;
    }

    public void setBundlePrice(double bundlePrice) {
        this.bundlePrice = bundlePrice;
    }

    public Boolean getIsPrintLabel() {
        return this.isPrintLabel;
    }

    public void setIsPrintLabel(Boolean isPrintLabel) {
        this.isPrintLabel = isPrintLabel;
    }

    public long getDepartmentId() {
        return this.departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public double getQty() {
        return this.qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public long getWaiterId() {
        return this.waiterId;
    }

    public void setWaiterId(long waiterId) {
        this.waiterId = waiterId;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getBundleProdId() {
        return this.bundleProdId;
    }

    public void setBundleProdId(long bundleProdId) {
        this.bundleProdId = bundleProdId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbSCProdMakeWay> getMakeWays() {
        // A null list means not loaded yet or reset; an empty list returned by the query is cached
        // and not queried again.
        if (makeWays == null) {
            // Copied to a local so a concurrent __setDaoSession cannot swap the session between
            // the check and the DAO call.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbSCProdMakeWayDao targetDao = daoSession.getDbSCProdMakeWayDao();
            // The query runs outside the lock; if two threads race, both query, but only the first
            // list is stored and both return that one.
            List<DbSCProdMakeWay> makeWaysNew = targetDao._queryDbSCBundleProduct_MakeWays(id);
            synchronized (this) {
                if (makeWays == null) {
                    makeWays = makeWaysNew;
                }
            }
        }
        return makeWays;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMakeWays() {
        // Runs under the same monitor as the store in getMakeWays. Call it after adding or
        // removing make ways for this item, because otherwise the cached list keeps the rows first
        // loaded.
        makeWays = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbSCProdTaste> getTastes() {
        // Uses the same lazy pattern as getMakeWays, keyed by this row's id against the taste
        // table.
        if (tastes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbSCProdTasteDao targetDao = daoSession.getDbSCProdTasteDao();
            List<DbSCProdTaste> tastesNew = targetDao._queryDbSCBundleProduct_Tastes(id);
            synchronized (this) {
                if (tastes == null) {
                    tastes = tastesNew;
                }
            }
        }
        return tastes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTastes() {
        // The next getTastes call queries the table again instead of returning the cached list.
        tastes = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Without this the relation getters throw; setting it does not clear lists already cached.
        this.daoSession = daoSession;
    }

}
