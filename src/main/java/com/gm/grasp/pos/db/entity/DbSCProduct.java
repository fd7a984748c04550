/*
 * Holds one cart line of a local bill as plain columns: product identity and standard, prices,
 * quantity, gift, refund and promotion flags, and the marketing plan and waiter ids. Each of its
 * three relation lists (make ways, tastes and bundle items) is fetched on first access by one
 * query keyed on this line's id. The query goes through the DaoSession set by __setDaoSession, and
 * the result stays cached until the matching reset. Bundle items carry their own lazily loaded
 * make ways and tastes, so reading a bundle line's options costs one query per item after the
 * bundle list itself. clone copies the columns by value while sharing any loaded lists.
 */
package com.gm.grasp.pos.db.entity;

import com.gm.grasp.pos.db.gen.DaoSession;
import com.gm.grasp.pos.db.gen.DbSCBundleProductDao;
import com.gm.grasp.pos.db.gen.DbSCProdMakeWayDao;
import com.gm.grasp.pos.db.gen.DbSCProdTasteDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Shopping-cart line of a local bill (DbSCBill). A bundle line keeps its chosen items in bundleProducts, and
 * each of those holds its own make ways and tastes; a plain line keeps them in makeWays and tastes.
 * The relation lists load lazily through the DaoSession the line was attached with.
 */
public class DbSCProduct implements Cloneable {

    public static final long serialVersionUID = 1L;
    /**
     * A Long, so a line made with the no-arg constructor has a null id. The relation queries are
     * keyed on it, and a list fetched before the id changes stays cached until reset, because
     * setId does not clear the lists.
     */
    private Long id;
    private Long productId;
    private Long correlationProdId; //原对比商品的id
    private String code;
    private String name;
    private Long categoryId;
    private String categoryName;
    private Long standardId;
    private String standardName;
    /**
     * Both prices are stored on the line itself; nothing here reads them back from a product
     * standard.
     */
    private double retailPrice;
    private double vipPrice;
    private boolean isPrintLabel;
    private long departmentId;
    private int state; //PsProductState
    private boolean isBundle;
    private boolean isTemp;
    /**
     * A double, so fractional amounts such as 0.5 fit; nothing here rejects zero or negative
     * values.
     */
    private double qty;
    /**
     * Holds only the id; the line has no getter that loads a DbSCBill object.
     */
    private Long billId;
    private boolean isGift; //是否是赠品
    private Long originSCProdId; //赠品的原始商品id
    private boolean isRefund; //是否退菜
    /**
     * A primitive long, so it reads 0, not null, when no plan was set.
     */
    private long markProjectId; //营销活动方案id
    private int preferType; //PrefWay
    /**
     * usePrice and useDiscount are stored as given next to retailPrice and vipPrice; the class
     * does not compute usePrice from a price and useDiscount.
     */
    private double usePrice;
    private double useDiscount;
    private long waiterId; //点菜人
    private boolean isDiscount;
    private boolean isMemberDiscount;
    private boolean isPromotion;
    /**
     * Stored separately from isGift; neither setter makes one depend on the other, so a line can
     * carry isGift true with isAllowGift false.
     */
    private boolean isAllowGift; //商品是否允许赠送
    private boolean isBargaining;
    /**
     * These three lists stay null until their getter loads them: null means not loaded, while an
     * empty list is a loaded result.
     */
    private List<DbSCProdMakeWay> makeWays;
    private List<DbSCProdTaste> tastes;
    private List<DbSCBundleProduct> bundleProducts;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Fills every column field but leaves the relation lists and the session unset, so the line
     * must be attached with __setDaoSession before any relation getter runs.
     */
    public DbSCProduct(Long id, Long productId, Long correlationProdId, String code, String name, Long categoryId, String categoryName, Long standardId, String standardName, double retailPrice, double vipPrice, boolean isPrintLabel, long departmentId, int state, boolean isBundle, boolean isTemp, double qty, Long billId, boolean isGift, Long originSCProdId, boolean isRefund, long markProjectId, int preferType, double usePrice, double useDiscount, long waiterId, boolean isDiscount, boolean isMemberDiscount, boolean isPromotion, boolean isAllowGift, boolean isBargaining) {
        this.id = id;
        this.productId = productId;
        this.correlationProdId = correlationProdId;
        this.code = code;
        this.name = name;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.standardId = standardId;
        this.standardName = standardName;
        this.retailPrice = retailPrice;
        this.vipPrice = vipPrice;
        this.isPrintLabel = isPrintLabel;
        this.departmentId = departmentId;
        this.state = state;
        this.isBundle = isBundle;
        this.isTemp = isTemp;
        this.qty = qty;
        this.billId = billId;
        this.isGift = isGift;
        this.originSCProdId = originSCProdId;
        this.isRefund = isRefund;
        this.markProjectId = markProjectId;
        this.preferType = preferType;
        this.usePrice = usePrice;
        this.useDiscount = useDiscount;
        this.waiterId = waiterId;
        this.isDiscount = isDiscount;
        this.isMemberDiscount = isMemberDiscount;
        this.isPromotion = isPromotion;
        this.isAllowGift = isAllowGift;
        this.isBargaining = isBargaining;
    }

    public DbSCProduct() {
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

    public Long getCorrelationProdId() {
        return this.correlationProdId;
    }

    public void setCorrelationProdId(Long correlationProdId) {
        this.correlationProdId = correlationProdId;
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

    public Long getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public boolean getIsPrintLabel() {
        return this.isPrintLabel;
    }

    public void setIsPrintLabel(boolean isPrintLabel) {
        this.isPrintLabel = isPrintLabel;
    }

    public long getDepartmentId() {
        return this.departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getIsBundle() {
        return this.isBundle;
    }

    public void setIsBundle(boolean isBundle) {
        this.isBundle = isBundle;
    }

    public boolean getIsTemp() {
        return this.isTemp;
    }

    public void setIsTemp(boolean isTemp) {
        this.isTemp = isTemp;
    }

    public double getQty() {
        return this.qty;
    }

    /**
     * Stores the value as is; nothing here touches the line's bundle items, whose own qty fields
     * are set separately.
     */
    public void setQty(double qty) {
        this.qty = qty;
    }

    public Long getBillId() {
        return this.billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public boolean getIsGift() {
        return this.isGift;
    }

    public void setIsGift(boolean isGift) {
        this.isGift = isGift;
    }

    public Long getOriginSCProdId() {
        return this.originSCProdId;
    }

    public void setOriginSCProdId(Long originSCProdId) {
        this.originSCProdId = originSCProdId;
    }

    public boolean getIsRefund() {
        return this.isRefund;
    }

    public void setIsRefund(boolean isRefund) {
        this.isRefund = isRefund;
    }

    public long getMarkProjectId() {
        return this.markProjectId;
    }

    public void setMarkProjectId(long markProjectId) {
        this.markProjectId = markProjectId;
    }

    public int getPreferType() {
        return this.preferType;
    }

    public void setPreferType(int preferType) {
        this.preferType = preferType;
    }

    public double getUsePrice() {
        return this.usePrice;
    }

    public void setUsePrice(double usePrice) {
        this.usePrice = usePrice;
    }

    public double getUseDiscount() {
        return this.useDiscount;
    }

    public void setUseDiscount(double useDiscount) {
        this.useDiscount = useDiscount;
    }

    public long getWaiterId() {
        return this.waiterId;
    }

    public void setWaiterId(long waiterId) {
        this.waiterId = waiterId;
    }

    public boolean getIsDiscount() {
        return this.isDiscount;
    }

    public void setIsDiscount(boolean isDiscount) {
        this.isDiscount = isDiscount;
    }

    public boolean getIsMemberDiscount() {
        return this.isMemberDiscount;
    }

    public void setIsMemberDiscount(boolean isMemberDiscount) {
        this.isMemberDiscount = isMemberDiscount;
    }

    public boolean getIsPromotion() {
        return this.isPromotion;
    }

    public void setIsPromotion(boolean isPromotion) {
        this.isPromotion = isPromotion;
    }

    public boolean getIsAllowGift() {
        return this.isAllowGift;
    }

    public void setIsAllowGift(boolean isAllowGift) {
        this.isAllowGift = isAllowGift;
    }

    public boolean getIsBargaining() {
        return this.isBargaining;
    }

    public void setIsBargaining(boolean isBargaining) {
        this.isBargaining = isBargaining;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbSCProdMakeWay> getMakeWays() {
        // Loads only on null, so an empty result is cached and not queried again.
        if (makeWays == null) {
            // Read once into a local so a concurrent __setDaoSession cannot change the session
            // between the null check and the DAO lookup.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbSCProdMakeWayDao targetDao = daoSession.getDbSCProdMakeWayDao();
            // Runs unlocked. If two threads load at once, both query, the first to enter the
            // synchronized block stores its list, and both return that stored list.
            List<DbSCProdMakeWay> makeWaysNew = targetDao._queryDbSCProduct_MakeWays(id);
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
        // Shares this object's monitor with the store in the getters. Call it after adding or
        // removing make-way rows for this line, because otherwise the cached list keeps what was
        // first loaded.
        makeWays = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbSCProdTaste> getTastes() {
        // Uses the same lazy load as getMakeWays, against the taste table keyed by this line's id.
        if (tastes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbSCProdTasteDao targetDao = daoSession.getDbSCProdTasteDao();
            List<DbSCProdTaste> tastesNew = targetDao._queryDbSCProduct_Tastes(id);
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
        // The next getTastes call queries again.
        tastes = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbSCBundleProduct> getBundleProducts() {
        // Queried regardless of isBundle; the getter does not check the flag.
        if (bundleProducts == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbSCBundleProductDao targetDao = daoSession.getDbSCBundleProductDao();
            // Each returned item loads its own make ways and tastes by a further query when first
            // read.
            List<DbSCBundleProduct> bundleProductsNew = targetDao._queryDbSCProduct_BundleProducts(id);
            synchronized (this) {
                if (bundleProducts == null) {
                    bundleProducts = bundleProductsNew;
                }
            }
        }
        return bundleProducts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBundleProducts() {
        // Needed after bundle items are added or removed. Resetting does not clear the lists
        // already cached inside each item.
        bundleProducts = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Only stores the session: lists already cached are kept, and setting null makes later
        // first loads throw DaoException.
        this.daoSession = daoSession;
    }

    /**
     * Shallow copy. The copy shares the session and any relation list already loaded, so a
     * caller that re-parents the copy's make ways, tastes or bundle items changes the same objects.
     */
    public DbSCProduct clone() {
        DbSCProduct model = null;
        try {
            // Object.clone copies every column by value, so setting qty, state or isGift on the
            // copy leaves the original unchanged. The class implements Cloneable, so this call
            // does not throw and the catch is not reached.
            model = (DbSCProduct) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

}
