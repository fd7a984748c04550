/*
 * Builds and holds one data-access object for each of 33 entity tables, all working through one
 * open Database handle. The constructor takes a shared map of per-DAO configurations and gives
 * each DAO a private copy with an identity scope of the requested type. It then creates the DAO
 * from that copy and registers it under its entity class, so the base session's generic entity
 * methods can find it. Callers reach a table either through a typed getter or through those
 * generic methods, and clear() empties every table's cache at once. Because all DAOs share this
 * session and one scope type, a session gives one consistent view of the rows it has cached.
 */
package com.gm.grasp.pos.db.gen;

import com.gm.grasp.pos.db.entity.DbDepartment;
import com.gm.grasp.pos.db.entity.DbGraspPay;
import com.gm.grasp.pos.db.entity.DbMark;
import com.gm.grasp.pos.db.entity.DbMarkPlan;
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail;
import com.gm.grasp.pos.db.entity.DbMarkPlanStandardId;
import com.gm.grasp.pos.db.entity.DbMealSection;
import com.gm.grasp.pos.db.entity.DbPayWay;
import com.gm.grasp.pos.db.entity.DbPayment;
import com.gm.grasp.pos.db.entity.DbPrintNumber;
import com.gm.grasp.pos.db.entity.DbPrintSetting;
import com.gm.grasp.pos.db.entity.DbPrintSettingDetail;
import com.gm.grasp.pos.db.entity.DbPrinter;
import com.gm.grasp.pos.db.entity.DbProdBundleDetail;
import com.gm.grasp.pos.db.entity.DbProdBundleProduct;
import com.gm.grasp.pos.db.entity.DbProdMakeWay;
import com.gm.grasp.pos.db.entity.DbProdStandard;
import com.gm.grasp.pos.db.entity.DbProdTaste;
import com.gm.grasp.pos.db.entity.DbProduct;
import com.gm.grasp.pos.db.entity.DbPublicMakeWay;
import com.gm.grasp.pos.db.entity.DbPublicTaste;
import com.gm.grasp.pos.db.entity.DbRemarkDict;
import com.gm.grasp.pos.db.entity.DbSCBill;
import com.gm.grasp.pos.db.entity.DbSCBundleProduct;
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay;
import com.gm.grasp.pos.db.entity.DbSCProdTaste;
import com.gm.grasp.pos.db.entity.DbSCProduct;
import com.gm.grasp.pos.db.entity.DbSystemConfig;
import com.gm.grasp.pos.db.entity.DbTakeOut;
import com.gm.grasp.pos.db.entity.DbTakeOutDishMap;
import com.gm.grasp.pos.db.entity.DbTakeOutMessageData;
import com.gm.grasp.pos.db.entity.DbVip;
import com.gm.grasp.pos.db.entity.DbZxPayWay;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Each entity type appears in five places here: a config field, a DAO field, a getter, one line in
 * each of the constructor's three phases, and one line in clear(). Adding a table means touching
 * all of them. If the registration line is left out, the generic entity calls cannot find the DAO.
 * If the clear() line is left out, that table's cache survives a clear.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configuration copies. Each one holds the identity scope, the entity cache, that
     * its DAO uses, which is why clear() works on these fields and not on the DAOs.
     */
    private final DaoConfig dbDepartmentDaoConfig;
    private final DaoConfig dbGraspPayDaoConfig;
    private final DaoConfig dbMarkDaoConfig;
    private final DaoConfig dbMarkPlanDaoConfig;
    private final DaoConfig dbMarkPlanDetailDaoConfig;
    private final DaoConfig dbMarkPlanStandardIdDaoConfig;
    private final DaoConfig dbMealSectionDaoConfig;
    private final DaoConfig dbPaymentDaoConfig;
    private final DaoConfig dbPayWayDaoConfig;
    private final DaoConfig dbPrinterDaoConfig;
    private final DaoConfig dbPrintNumberDaoConfig;
    private final DaoConfig dbPrintSettingDaoConfig;
    private final DaoConfig dbPrintSettingDetailDaoConfig;
    private final DaoConfig dbProdBundleDetailDaoConfig;
    private final DaoConfig dbProdBundleProductDaoConfig;
    private final DaoConfig dbProdMakeWayDaoConfig;
    private final DaoConfig dbProdStandardDaoConfig;
    private final DaoConfig dbProdTasteDaoConfig;
    private final DaoConfig dbProductDaoConfig;
    private final DaoConfig dbPublicMakeWayDaoConfig;
    private final DaoConfig dbPublicTasteDaoConfig;
    private final DaoConfig dbRemarkDictDaoConfig;
    private final DaoConfig dbSCBillDaoConfig;
    private final DaoConfig dbSCBundleProductDaoConfig;
    private final DaoConfig dbSCProdMakeWayDaoConfig;
    private final DaoConfig dbSCProdTasteDaoConfig;
    private final DaoConfig dbSCProductDaoConfig;
    private final DaoConfig dbSystemConfigDaoConfig;
    private final DaoConfig dbTakeOutDaoConfig;
    private final DaoConfig dbTakeOutDishMapDaoConfig;
    private final DaoConfig dbTakeOutMessageDataDaoConfig;
    private final DaoConfig dbVipDaoConfig;
    private final DaoConfig dbZxPayWayDaoConfig;

    /**
     * DAOs are created once in the constructor and never replaced. Since each field is final, a
     * getter returns the same instance for the whole life of the session.
     */
    private final DbDepartmentDao dbDepartmentDao;
    private final DbGraspPayDao dbGraspPayDao;
    private final DbMarkDao dbMarkDao;
    private final DbMarkPlanDao dbMarkPlanDao;
    private final DbMarkPlanDetailDao dbMarkPlanDetailDao;
    private final DbMarkPlanStandardIdDao dbMarkPlanStandardIdDao;
    private final DbMealSectionDao dbMealSectionDao;
    private final DbPaymentDao dbPaymentDao;
    private final DbPayWayDao dbPayWayDao;
    private final DbPrinterDao dbPrinterDao;
    private final DbPrintNumberDao dbPrintNumberDao;
    private final DbPrintSettingDao dbPrintSettingDao;
    private final DbPrintSettingDetailDao dbPrintSettingDetailDao;
    private final DbProdBundleDetailDao dbProdBundleDetailDao;
    private final DbProdBundleProductDao dbProdBundleProductDao;
    private final DbProdMakeWayDao dbProdMakeWayDao;
    private final DbProdStandardDao dbProdStandardDao;
    private final DbProdTasteDao dbProdTasteDao;
    private final DbProductDao dbProductDao;
    private final DbPublicMakeWayDao dbPublicMakeWayDao;
    private final DbPublicTasteDao dbPublicTasteDao;
    private final DbRemarkDictDao dbRemarkDictDao;
    private final DbSCBillDao dbSCBillDao;
    private final DbSCBundleProductDao dbSCBundleProductDao;
    private final DbSCProdMakeWayDao dbSCProdMakeWayDao;
    private final DbSCProdTasteDao dbSCProdTasteDao;
    private final DbSCProductDao dbSCProductDao;
    private final DbSystemConfigDao dbSystemConfigDao;
    private final DbTakeOutDao dbTakeOutDao;
    private final DbTakeOutDishMapDao dbTakeOutDishMapDao;
    private final DbTakeOutMessageDataDao dbTakeOutMessageDataDao;
    private final DbVipDao dbVipDao;
    private final DbZxPayWayDao dbZxPayWayDao;

    /**
     * db is the database every DAO reads and writes through, and type sets the cache behaviour for
     * all 33 tables at once. daoConfigMap must hold an entry for every DAO class looked up below.
     * A missing key makes get return null, the clone() after it throws NullPointerException, and
     * no session is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Handing db to the base session lets it offer database-wide work, such as running a block
        // in a transaction and generic insert, update, load and delete across the DAOs registered
        // below.
        super(db);

        // Cloning gives this session its own config, so the scope created on the next line belongs
        // to this session alone. Two sessions built from the same map therefore never share cached
        // entities: loading key 5 in each gives two separate objects.
        dbDepartmentDaoConfig = daoConfigMap.get(DbDepartmentDao.class).clone();
        // With IdentityScopeType.Session, loading key 5 twice through this DAO returns the same
        // object, the second time from memory. With IdentityScopeType.None, each load builds a new
        // object and nothing is cached. The scope must exist before the DAO is constructed below,
        // because the DAO takes its scope from the config when it is created.
        dbDepartmentDaoConfig.initIdentityScope(type);

        dbGraspPayDaoConfig = daoConfigMap.get(DbGraspPayDao.class).clone();
        dbGraspPayDaoConfig.initIdentityScope(type);

        dbMarkDaoConfig = daoConfigMap.get(DbMarkDao.class).clone();
        dbMarkDaoConfig.initIdentityScope(type);

        dbMarkPlanDaoConfig = daoConfigMap.get(DbMarkPlanDao.class).clone();
        dbMarkPlanDaoConfig.initIdentityScope(type);

        dbMarkPlanDetailDaoConfig = daoConfigMap.get(DbMarkPlanDetailDao.class).clone();
        dbMarkPlanDetailDaoConfig.initIdentityScope(type);

        dbMarkPlanStandardIdDaoConfig = daoConfigMap.get(DbMarkPlanStandardIdDao.class).clone();
        dbMarkPlanStandardIdDaoConfig.initIdentityScope(type);

        dbMealSectionDaoConfig = daoConfigMap.get(DbMealSectionDao.class).clone();
        dbMealSectionDaoConfig.initIdentityScope(type);

        dbPaymentDaoConfig = daoConfigMap.get(DbPaymentDao.class).clone();
        dbPaymentDaoConfig.initIdentityScope(type);

        dbPayWayDaoConfig = daoConfigMap.get(DbPayWayDao.class).clone();
        dbPayWayDaoConfig.initIdentityScope(type);

        dbPrinterDaoConfig = daoConfigMap.get(DbPrinterDao.class).clone();
        dbPrinterDaoConfig.initIdentityScope(type);

        dbPrintNumberDaoConfig = daoConfigMap.get(DbPrintNumberDao.class).clone();
        dbPrintNumberDaoConfig.initIdentityScope(type);

        dbPrintSettingDaoConfig = daoConfigMap.get(DbPrintSettingDao.class).clone();
        dbPrintSettingDaoConfig.initIdentityScope(type);

        dbPrintSettingDetailDaoConfig = daoConfigMap.get(DbPrintSettingDetailDao.class).clone();
        dbPrintSettingDetailDaoConfig.initIdentityScope(type);

        dbProdBundleDetailDaoConfig = daoConfigMap.get(DbProdBundleDetailDao.class).clone();
        dbProdBundleDetailDaoConfig.initIdentityScope(type);

        dbProdBundleProductDaoConfig = daoConfigMap.get(DbProdBundleProductDao.class).clone();
        dbProdBundleProductDaoConfig.initIdentityScope(type);

        dbProdMakeWayDaoConfig = daoConfigMap.get(DbProdMakeWayDao.class).clone();
        dbProdMakeWayDaoConfig.initIdentityScope(type);

        dbProdStandardDaoConfig = daoConfigMap.get(DbProdStandardDao.class).clone();
        dbProdStandardDaoConfig.initIdentityScope(type);

        dbProdTasteDaoConfig = daoConfigMap.get(DbProdTasteDao.class).clone();
        dbProdTasteDaoConfig.initIdentityScope(type);

        dbProductDaoConfig = daoConfigMap.get(DbProductDao.class).clone();
        dbProductDaoConfig.initIdentityScope(type);

        dbPublicMakeWayDaoConfig = daoConfigMap.get(DbPublicMakeWayDao.class).clone();
        dbPublicMakeWayDaoConfig.initIdentityScope(type);

        dbPublicTasteDaoConfig = daoConfigMap.get(DbPublicTasteDao.class).clone();
        dbPublicTasteDaoConfig.initIdentityScope(type);

        dbRemarkDictDaoConfig = daoConfigMap.get(DbRemarkDictDao.class).clone();
        dbRemarkDictDaoConfig.initIdentityScope(type);

        dbSCBillDaoConfig = daoConfigMap.get(DbSCBillDao.class).clone();
        dbSCBillDaoConfig.initIdentityScope(type);

        dbSCBundleProductDaoConfig = daoConfigMap.get(DbSCBundleProductDao.class).clone();
        dbSCBundleProductDaoConfig.initIdentityScope(type);

        dbSCProdMakeWayDaoConfig = daoConfigMap.get(DbSCProdMakeWayDao.class).clone();
        dbSCProdMakeWayDaoConfig.initIdentityScope(type);

        dbSCProdTasteDaoConfig = daoConfigMap.get(DbSCProdTasteDao.class).clone();
        dbSCProdTasteDaoConfig.initIdentityScope(type);

        dbSCProductDaoConfig = daoConfigMap.get(DbSCProductDao.class).clone();
        dbSCProductDaoConfig.initIdentityScope(type);

        dbSystemConfigDaoConfig = daoConfigMap.get(DbSystemConfigDao.class).clone();
        dbSystemConfigDaoConfig.initIdentityScope(type);

        dbTakeOutDaoConfig = daoConfigMap.get(DbTakeOutDao.class).clone();
        dbTakeOutDaoConfig.initIdentityScope(type);

        dbTakeOutDishMapDaoConfig = daoConfigMap.get(DbTakeOutDishMapDao.class).clone();
        dbTakeOutDishMapDaoConfig.initIdentityScope(type);

        dbTakeOutMessageDataDaoConfig = daoConfigMap.get(DbTakeOutMessageDataDao.class).clone();
        dbTakeOutMessageDataDaoConfig.initIdentityScope(type);

        dbVipDaoConfig = daoConfigMap.get(DbVipDao.class).clone();
        dbVipDaoConfig.initIdentityScope(type);

        // This is the last of the 33 clone-and-scope pairs. The pairs are independent of each
        // other, so their order does not matter, only that all of them finish before any DAO is
        // built.
        dbZxPayWayDaoConfig = daoConfigMap.get(DbZxPayWayDao.class).clone();
        dbZxPayWayDaoConfig.initIdentityScope(type);

        // This phase must follow the config phase so that every DAO starts with its scope in
        // place. Passing this ties each DAO to the session that owns it.
        dbDepartmentDao = new DbDepartmentDao(dbDepartmentDaoConfig, this);
        dbGraspPayDao = new DbGraspPayDao(dbGraspPayDaoConfig, this);
        dbMarkDao = new DbMarkDao(dbMarkDaoConfig, this);
        dbMarkPlanDao = new DbMarkPlanDao(dbMarkPlanDaoConfig, this);
        dbMarkPlanDetailDao = new DbMarkPlanDetailDao(dbMarkPlanDetailDaoConfig, this);
        dbMarkPlanStandardIdDao = new DbMarkPlanStandardIdDao(dbMarkPlanStandardIdDaoConfig, this);
        dbMealSectionDao = new DbMealSectionDao(dbMealSectionDaoConfig, this);
        dbPaymentDao = new DbPaymentDao(dbPaymentDaoConfig, this);
        dbPayWayDao = new DbPayWayDao(dbPayWayDaoConfig, this);
        dbPrinterDao = new DbPrinterDao(dbPrinterDaoConfig, this);
        dbPrintNumberDao = new DbPrintNumberDao(dbPrintNumberDaoConfig, this);
        dbPrintSettingDao = new DbPrintSettingDao(dbPrintSettingDaoConfig, this);
        dbPrintSettingDetailDao = new DbPrintSettingDetailDao(dbPrintSettingDetailDaoConfig, this);
        dbProdBundleDetailDao = new DbProdBundleDetailDao(dbProdBundleDetailDaoConfig, this);
        dbProdBundleProductDao = new DbProdBundleProductDao(dbProdBundleProductDaoConfig, this);
        dbProdMakeWayDao = new DbProdMakeWayDao(dbProdMakeWayDaoConfig, this);
        dbProdStandardDao = new DbProdStandardDao(dbProdStandardDaoConfig, this);
        dbProdTasteDao = new DbProdTasteDao(dbProdTasteDaoConfig, this);
        dbProductDao = new DbProductDao(dbProductDaoConfig, this);
        dbPublicMakeWayDao = new DbPublicMakeWayDao(dbPublicMakeWayDaoConfig, this);
        dbPublicTasteDao = new DbPublicTasteDao(dbPublicTasteDaoConfig, this);
        dbRemarkDictDao = new DbRemarkDictDao(dbRemarkDictDaoConfig, this);
        dbSCBillDao = new DbSCBillDao(dbSCBillDaoConfig, this);
        dbSCBundleProductDao = new DbSCBundleProductDao(dbSCBundleProductDaoConfig, this);
        dbSCProdMakeWayDao = new DbSCProdMakeWayDao(dbSCProdMakeWayDaoConfig, this);
        dbSCProdTasteDao = new DbSCProdTasteDao(dbSCProdTasteDaoConfig, this);
        dbSCProductDao = new DbSCProductDao(dbSCProductDaoConfig, this);
        dbSystemConfigDao = new DbSystemConfigDao(dbSystemConfigDaoConfig, this);
        dbTakeOutDao = new DbTakeOutDao(dbTakeOutDaoConfig, this);
        dbTakeOutDishMapDao = new DbTakeOutDishMapDao(dbTakeOutDishMapDaoConfig, this);
        dbTakeOutMessageDataDao = new DbTakeOutMessageDataDao(dbTakeOutMessageDataDaoConfig, this);
        dbVipDao = new DbVipDao(dbVipDaoConfig, this);
        dbZxPayWayDao = new DbZxPayWayDao(dbZxPayWayDaoConfig, this);

        // Registration maps an entity class to its DAO. That is how base-class calls that receive
        // only an entity, such as insert(entity) or delete(entity), pick the right table. An
        // entity class that is not registered here is rejected at run time by those generic calls.
        registerDao(DbDepartment.class, dbDepartmentDao);
        registerDao(DbGraspPay.class, dbGraspPayDao);
        registerDao(DbMark.class, dbMarkDao);
        registerDao(DbMarkPlan.class, dbMarkPlanDao);
        registerDao(DbMarkPlanDetail.class, dbMarkPlanDetailDao);
        registerDao(DbMarkPlanStandardId.class, dbMarkPlanStandardIdDao);
        registerDao(DbMealSection.class, dbMealSectionDao);
        registerDao(DbPayment.class, dbPaymentDao);
        registerDao(DbPayWay.class, dbPayWayDao);
        registerDao(DbPrinter.class, dbPrinterDao);
        registerDao(DbPrintNumber.class, dbPrintNumberDao);
        registerDao(DbPrintSetting.class, dbPrintSettingDao);
        registerDao(DbPrintSettingDetail.class, dbPrintSettingDetailDao);
        registerDao(DbProdBundleDetail.class, dbProdBundleDetailDao);
        registerDao(DbProdBundleProduct.class, dbProdBundleProductDao);
        registerDao(DbProdMakeWay.class, dbProdMakeWayDao);
        registerDao(DbProdStandard.class, dbProdStandardDao);
        registerDao(DbProdTaste.class, dbProdTasteDao);
        registerDao(DbProduct.class, dbProductDao);
        registerDao(DbPublicMakeWay.class, dbPublicMakeWayDao);
        registerDao(DbPublicTaste.class, dbPublicTasteDao);
        registerDao(DbRemarkDict.class, dbRemarkDictDao);
        registerDao(DbSCBill.class, dbSCBillDao);
        registerDao(DbSCBundleProduct.class, dbSCBundleProductDao);
        registerDao(DbSCProdMakeWay.class, dbSCProdMakeWayDao);
        registerDao(DbSCProdTaste.class, dbSCProdTasteDao);
        registerDao(DbSCProduct.class, dbSCProductDao);
        registerDao(DbSystemConfig.class, dbSystemConfigDao);
        registerDao(DbTakeOut.class, dbTakeOutDao);
        registerDao(DbTakeOutDishMap.class, dbTakeOutDishMapDao);
        registerDao(DbTakeOutMessageData.class, dbTakeOutMessageDataDao);
        registerDao(DbVip.class, dbVipDao);
        // Once this line runs, all 33 entity classes are registered. Nothing in the constructor
        // opens tables or runs queries, so building a session does not create the tables and does
        // not touch stored data.
        registerDao(DbZxPayWay.class, dbZxPayWayDao);
    }

    /**
     * Empties the identity scope of every table, so the next load of any key reads the row from
     * the database again instead of returning a cached object. Objects already handed out remain
     * usable, but later loads return new objects rather than these. Nothing is written to or
     * deleted from the database. When the session was built with IdentityScopeType.None the
     * configs hold no scope, and the call has nothing to clear.
     */
    public void clear() {
        dbDepartmentDaoConfig.clearIdentityScope();
        dbGraspPayDaoConfig.clearIdentityScope();
        dbMarkDaoConfig.clearIdentityScope();
        dbMarkPlanDaoConfig.clearIdentityScope();
        dbMarkPlanDetailDaoConfig.clearIdentityScope();
        dbMarkPlanStandardIdDaoConfig.clearIdentityScope();
        dbMealSectionDaoConfig.clearIdentityScope();
        dbPaymentDaoConfig.clearIdentityScope();
        dbPayWayDaoConfig.clearIdentityScope();
        dbPrinterDaoConfig.clearIdentityScope();
        dbPrintNumberDaoConfig.clearIdentityScope();
        dbPrintSettingDaoConfig.clearIdentityScope();
        dbPrintSettingDetailDaoConfig.clearIdentityScope();
        dbProdBundleDetailDaoConfig.clearIdentityScope();
        dbProdBundleProductDaoConfig.clearIdentityScope();
        dbProdMakeWayDaoConfig.clearIdentityScope();
        dbProdStandardDaoConfig.clearIdentityScope();
        dbProdTasteDaoConfig.clearIdentityScope();
        dbProductDaoConfig.clearIdentityScope();
        dbPublicMakeWayDaoConfig.clearIdentityScope();
        dbPublicTasteDaoConfig.clearIdentityScope();
        dbRemarkDictDaoConfig.clearIdentityScope();
        dbSCBillDaoConfig.clearIdentityScope();
        dbSCBundleProductDaoConfig.clearIdentityScope();
        dbSCProdMakeWayDaoConfig.clearIdentityScope();
        dbSCProdTasteDaoConfig.clearIdentityScope();
        dbSCProductDaoConfig.clearIdentityScope();
        dbSystemConfigDaoConfig.clearIdentityScope();
        dbTakeOutDaoConfig.clearIdentityScope();
        dbTakeOutDishMapDaoConfig.clearIdentityScope();
        dbTakeOutMessageDataDaoConfig.clearIdentityScope();
        dbVipDaoConfig.clearIdentityScope();
        dbZxPayWayDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, with no lazy creation. An entity
     * loaded through a DAO from this session is cached only in this session's scope, so a second
     * session will not see or reuse that object.
     */
    public DbDepartmentDao getDbDepartmentDao() {
        return dbDepartmentDao;
    }

    public DbGraspPayDao getDbGraspPayDao() {
        return dbGraspPayDao;
    }

    public DbMarkDao getDbMarkDao() {
        return dbMarkDao;
    }

    public DbMarkPlanDao getDbMarkPlanDao() {
        return dbMarkPlanDao;
    }

    public DbMarkPlanDetailDao getDbMarkPlanDetailDao() {
        return dbMarkPlanDetailDao;
    }

    public DbMarkPlanStandardIdDao getDbMarkPlanStandardIdDao() {
        return dbMarkPlanStandardIdDao;
    }

    public DbMealSectionDao getDbMealSectionDao() {
        return dbMealSectionDao;
    }

    public DbPaymentDao getDbPaymentDao() {
        return dbPaymentDao;
    }

    public DbPayWayDao getDbPayWayDao() {
        return dbPayWayDao;
    }

    public DbPrinterDao getDbPrinterDao() {
        return dbPrinterDao;
    }

    public DbPrintNumberDao getDbPrintNumberDao() {
        return dbPrintNumberDao;
    }

    public DbPrintSettingDao getDbPrintSettingDao() {
        return dbPrintSettingDao;
    }

    public DbPrintSettingDetailDao getDbPrintSettingDetailDao() {
        return dbPrintSettingDetailDao;
    }

    public DbProdBundleDetailDao getDbProdBundleDetailDao() {
        return dbProdBundleDetailDao;
    }

    public DbProdBundleProductDao getDbProdBundleProductDao() {
        return dbProdBundleProductDao;
    }

    public DbProdMakeWayDao getDbProdMakeWayDao() {
        return dbProdMakeWayDao;
    }

    public DbProdStandardDao getDbProdStandardDao() {
        return dbProdStandardDao;
    }

    public DbProdTasteDao getDbProdTasteDao() {
        return dbProdTasteDao;
    }

    public DbProductDao getDbProductDao() {
        return dbProductDao;
    }

    public DbPublicMakeWayDao getDbPublicMakeWayDao() {
        return dbPublicMakeWayDao;
    }

    public DbPublicTasteDao getDbPublicTasteDao() {
        return dbPublicTasteDao;
    }

    public DbRemarkDictDao getDbRemarkDictDao() {
        return dbRemarkDictDao;
    }

    public DbSCBillDao getDbSCBillDao() {
        return dbSCBillDao;
    }

    public DbSCBundleProductDao getDbSCBundleProductDao() {
        return dbSCBundleProductDao;
    }

    public DbSCProdMakeWayDao getDbSCProdMakeWayDao() {
        return dbSCProdMakeWayDao;
    }

    public DbSCProdTasteDao getDbSCProdTasteDao() {
        return dbSCProdTasteDao;
    }

    public DbSCProductDao getDbSCProductDao() {
        return dbSCProductDao;
    }

    public DbSystemConfigDao getDbSystemConfigDao() {
        return dbSystemConfigDao;
    }

    public DbTakeOutDao getDbTakeOutDao() {
        return dbTakeOutDao;
    }

    public DbTakeOutDishMapDao getDbTakeOutDishMapDao() {
        return dbTakeOutDishMapDao;
    }

    public DbTakeOutMessageDataDao getDbTakeOutMessageDataDao() {
        return dbTakeOutMessageDataDao;
    }

    public DbVipDao getDbVipDao() {
        return dbVipDao;
    }

    /**
     * This is the last of the 33 getters. As with the others, the field was assigned with new in
     * the constructor, so the result is never null once the session exists.
     */
    public DbZxPayWayDao getDbZxPayWayDao() {
        return dbZxPayWayDao;
    }

}
