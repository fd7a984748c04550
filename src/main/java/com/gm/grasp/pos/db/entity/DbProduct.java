/*
 * Represents a product row for the greenDAO data layer, holding its code, name, category and
 * category group, print and department ids, and a set of boolean flags. Four to-many relations
 * (tastes, make ways, standards and bundle details) are loaded lazily. Each is fetched by querying
 * the matching DAO from the attached DaoSession with this product's id, then cached until its
 * reset method clears it. __setDaoSession attaches or detaches the entity. delete, refresh, update
 * and the relation getters all need an attached session and throw DaoException without one.
 */
package com.gm.grasp.pos.db.entity;

import com.gm.grasp.pos.db.gen.DaoSession;
import com.gm.grasp.pos.db.gen.DbProductDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class DbProduct implements Serializable, Cloneable {

    /**
     * Fixed version number for Java serialization; changing it stops previously serialized
     * instances from being read back.
     */
    public static final long serialVersionUID = 1L;
    /**
     * Boxed id that is passed as the key to every relation query below, so it should be set before
     * a relation is first read.
     */
    private Long id;
    private String code;
    private String name;
    private Long productCategoryId;
    private String productCategoryName;
    private Long productCategoryGroupId;
    private String productCategoryGroupName;
    /**
     * Kept as an int, unlike the other ids in this class, so its values must fit in 32 bits.
     */
    private int productPrintId;
    private boolean isPrintLabel;
    private boolean isBundle;
    private boolean isSign;
    private boolean isNew;
    private boolean isInputMakeWay; //是否有写入做法 字段(新)
    private boolean isInputTaste; //是否有写入口味  字段（新）;
    private boolean isTemp; //是否是临时产品
    private boolean isWeight; //是否是称重产品
    /**
     * The five flags from here down are spelled with a capital I. Their accessors still use the
     * getIs and setIs form, so code that goes by field name sees IsDiscount and the others in that
     * spelling.
     */
    private boolean IsDiscount;
    private boolean IsMemberDiscount;
    private boolean IsPromotion;
    private boolean IsGift;
    private boolean IsBargaining;

    public boolean getIsTemp() {
        return this.isTemp;
    }

    public void setIsTemp(boolean isTemp) {
        this.isTemp = isTemp;
    }

    /**
     * Declared apart from the other scalars, but the full constructor still sets it, as the tenth
     * argument.
     */
    private long departmentId;

    /**
     * Cached relation lists. A null means not yet loaded or reset, and the next getter call then
     * runs its query.
     */
    private List<DbProdTaste> tastes;
    private List<DbProdMakeWay> makeWays;
    private List<DbProdStandard> standards;
    private List<DbProdBundleDetail> bundleDetails;

    /**
     * Transient, so Java serialization leaves both null in a restored copy. That copy counts as
     * detached until __setDaoSession is called again.
     */
    private transient DaoSession daoSession;
    private transient DbProductDao myDao;

    public DbProduct() {
    }

    /**
     * The argument order differs from the field order: departmentId comes right after isPrintLabel
     * and before isBundle, so positional callers must follow this signature rather than the field
     * list.
     */
    public DbProduct(Long id, String code, String name, Long productCategoryId, String productCategoryName, Long productCategoryGroupId, String productCategoryGroupName, int productPrintId, boolean isPrintLabel, long departmentId, boolean isBundle, boolean isSign, boolean isNew, boolean isInputMakeWay, boolean isInputTaste, boolean isTemp, boolean isWeight, boolean IsDiscount, boolean IsMemberDiscount, boolean IsPromotion, boolean IsGift, boolean IsBargaining) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.productCategoryId = productCategoryId;
        this.productCategoryName = productCategoryName;
        this.productCategoryGroupId = productCategoryGroupId;
        this.productCategoryGroupName = productCategoryGroupName;
        this.productPrintId = productPrintId;
        this.isPrintLabel = isPrintLabel;
        this.departmentId = departmentId;
        this.isBundle = isBundle;
        this.isSign = isSign;
        this.isNew = isNew;
        this.isInputMakeWay = isInputMakeWay;
        this.isInputTaste = isInputTaste;
        this.isTemp = isTemp;
        this.isWeight = isWeight;
        this.IsDiscount = IsDiscount;
        this.IsMemberDiscount = IsMemberDiscount;
        this.IsPromotion = IsPromotion;
        this.IsGift = IsGift;
        this.IsBargaining = IsBargaining;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getProductCategoryId() {
        return this.productCategoryId;
    }

    public void setProductCategoryId(Long productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public String getProductCategoryName() {
        return this.productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public Long getProductCategoryGroupId() {
        return this.productCategoryGroupId;
    }

    public void setProductCategoryGroupId(Long productCategoryGroupId) {
        this.productCategoryGroupId = productCategoryGroupId;
    }

    public String getProductCategoryGroupName() {
        return this.productCategoryGroupName;
    }

    public void setProductCategoryGroupName(String productCategoryGroupName) {
        this.productCategoryGroupName = productCategoryGroupName;
    }

    public int getProductPrintId() {
        return this.productPrintId;
    }

    public void setProductPrintId(int productPrintId) {
        this.productPrintId = productPrintId;
    }

    public boolean getIsPrintLabel() {
        return this.isPrintLabel;
    }

    public void setIsPrintLabel(boolean isPrintLabel) {
        this.isPrintLabel = isPrintLabel;
    }

    public boolean getIsBundle() {
        return this.isBundle;
    }

    public void setIsBundle(boolean isBundle) {
        this.isBundle = isBundle;
    }

    public boolean getIsSign() {
        return this.isSign;
    }

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }

    public boolean getIsNew() {
        return this.isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbProdMakeWay> getMakeWays() {
        // The field is read first without locking, so once the list is cached, later calls skip
        // both the query and the lock.
        if (makeWays == null) {
            // Copied into a local so a concurrent __setDaoSession cannot swap the session between
            // the null check and the query.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // A product built with new and never attached has no session, so the relation
                // cannot be loaded.
                throw new DaoException("Entity is detached from DAO context");
            }
            // Runs the query outside the lock; two threads arriving at once may both query, but
            // only one result is kept.
            List<DbProdMakeWay> makeWaysNew = daoSession.getDbProdMakeWayDao()._queryDbProduct_MakeWays(id);
            // Re-checks under the lock so the first stored list wins and a list another thread has
            // already cached is not replaced.
            synchronized (this) {
                if (makeWays == null) {
                    makeWays = makeWaysNew;
                }
            }
        }
        // Returns the cached list itself, so every caller shares the same instance until a reset.
        return makeWays;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMakeWays() {
        // Synchronized on the same monitor the getter locks when storing, so a reset cannot
        // interleave with a store.
        makeWays = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbProdTaste> getTastes() {
        // Same lazy load and cache as getMakeWays, but through the taste DAO's query keyed by this
        // product's id.
        if (tastes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DbProdTaste> tastesNew = daoSession.getDbProdTasteDao()._queryDbProduct_Tastes(id);
            synchronized (this) {
                if (tastes == null) {
                    tastes = tastesNew;
                }
            }
        }
        return tastes;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetTastes() {
        // After this, the next getTastes call queries again instead of returning the old list.
        tastes = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbProdStandard> getStandards() {
        // Same lazy load and cache as getMakeWays, but through the standard DAO's query keyed by
        // this product's id.
        if (standards == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DbProdStandard> standardsNew = daoSession.getDbProdStandardDao()._queryDbProduct_Standards(id);
            synchronized (this) {
                if (standards == null) {
                    standards = standardsNew;
                }
            }
        }
        return standards;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetStandards() {
        standards = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbProdBundleDetail> getBundleDetails() {
        // Same lazy load and cache as getMakeWays, but through the bundle detail DAO's query keyed
        // by this product's id.
        if (bundleDetails == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DbProdBundleDetail> bundleDetailsNew = daoSession.getDbProdBundleDetailDao()._queryDbProduct_BundleDetails(id);
            synchronized (this) {
                if (bundleDetails == null) {
                    bundleDetails = bundleDetailsNew;
                }
            }
        }
        return bundleDetails;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetBundleDetails() {
        bundleDetails = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so a product that was never attached cannot be
        // deleted through this call.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        // Same attachment check; the DAO then reloads this object's fields from the stored row.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        // Same attachment check; the DAO then writes this object's current field values back to
        // its stored row.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: both fields become null, and every DAO-backed method
        // above throws from then on.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDbProductDao() : null;
    }

    /**
     * super.clone copies fields as is, so the copy shares the cached relation lists, the session
     * and the DAO with the original. Resetting a relation on one of them does not clear it on the
     * other. Because the class implements Cloneable, the catch branch that would leave null is not
     * taken.
     */
    public DbProduct clone() {
        DbProduct model = null;
        try {
            model = (DbProduct) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public long getDepartmentId() {
        return this.departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public boolean getIsInputMakeWay() {
        return isInputMakeWay;
    }

    public void setIsInputMakeWay(boolean isInputMakeWay) {
        this.isInputMakeWay = isInputMakeWay;
    }

    public boolean getIsInputTaste() {
        return isInputTaste;
    }

    public void setIsInputTaste(boolean isInputTaste) {
        this.isInputTaste = isInputTaste;
    }

    public boolean getIsWeight() {
        return isWeight;
    }

    public void setIsWeight(boolean isWeight) {
        this.isWeight = isWeight;
    }

    public boolean getIsDiscount() {
        return IsDiscount;
    }

    public void setIsDiscount(boolean isDiscount) {
        IsDiscount = isDiscount;
    }

    public boolean getIsMemberDiscount() {
        return IsMemberDiscount;
    }

    public void setIsMemberDiscount(boolean isMemberDiscount) {
        IsMemberDiscount = isMemberDiscount;
    }

    public boolean getIsPromotion() {
        return IsPromotion;
    }

    public void setIsPromotion(boolean isPromotion) {
        IsPromotion = isPromotion;
    }

    public boolean getIsGift() {
        return IsGift;
    }

    public void setIsGift(boolean isGift) {
        IsGift = isGift;
    }

    public boolean getIsBargaining() {
        return IsBargaining;
    }

    public void setIsBargaining(boolean isBargaining) {
        IsBargaining = isBargaining;
    }

}
