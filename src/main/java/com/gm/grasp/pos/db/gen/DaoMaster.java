/*
 * Opens or creates the app's SQLite database at schema version 24 and hands out sessions for its
 * 33 entity DAOs. The open helpers create every table when the database file is new. The
 * development helper instead drops and recreates every table when the stored version is older.
 * Constructing a DaoMaster registers each DAO class into daoConfigMap, which every session built
 * by newSession then uses. Callers get a Database from a helper, wrap it in a DaoMaster, then ask
 * it for sessions.
 */
package com.gm.grasp.pos.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 24): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The helpers pass this number to the platform helper, which stores it in the database file.
     * Raising it makes the next open of an existing file call onUpgrade with the old and new
     * values, for example 23 and 24.
     */
    public static final int SCHEMA_VERSION = 24;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each table is created only when absent, so a partly populated
        // database gains just its missing tables. With false, a table that already exists makes
        // its create statement fail.
        DbDepartmentDao.createTable(db, ifNotExists);
        DbGraspPayDao.createTable(db, ifNotExists);
        DbMarkDao.createTable(db, ifNotExists);
        DbMarkPlanDao.createTable(db, ifNotExists);
        DbMarkPlanDetailDao.createTable(db, ifNotExists);
        DbMarkPlanStandardIdDao.createTable(db, ifNotExists);
        DbMealSectionDao.createTable(db, ifNotExists);
        DbPaymentDao.createTable(db, ifNotExists);
        DbPayWayDao.createTable(db, ifNotExists);
        DbPrinterDao.createTable(db, ifNotExists);
        DbPrintNumberDao.createTable(db, ifNotExists);
        DbPrintSettingDao.createTable(db, ifNotExists);
        DbPrintSettingDetailDao.createTable(db, ifNotExists);
        DbProdBundleDetailDao.createTable(db, ifNotExists);
        DbProdBundleProductDao.createTable(db, ifNotExists);
        DbProdMakeWayDao.createTable(db, ifNotExists);
        DbProdStandardDao.createTable(db, ifNotExists);
        DbProdTasteDao.createTable(db, ifNotExists);
        DbProductDao.createTable(db, ifNotExists);
        DbPublicMakeWayDao.createTable(db, ifNotExists);
        DbPublicTasteDao.createTable(db, ifNotExists);
        DbRemarkDictDao.createTable(db, ifNotExists);
        DbSCBillDao.createTable(db, ifNotExists);
        DbSCBundleProductDao.createTable(db, ifNotExists);
        DbSCProdMakeWayDao.createTable(db, ifNotExists);
        DbSCProdTasteDao.createTable(db, ifNotExists);
        DbSCProductDao.createTable(db, ifNotExists);
        DbSystemConfigDao.createTable(db, ifNotExists);
        DbTakeOutDao.createTable(db, ifNotExists);
        DbTakeOutDishMapDao.createTable(db, ifNotExists);
        DbTakeOutMessageDataDao.createTable(db, ifNotExists);
        DbVipDao.createTable(db, ifNotExists);
        DbZxPayWayDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, this runs on a database where some tables were never created; with
        // false, a missing table makes its drop fail. Each dropped table loses all its rows.
        DbDepartmentDao.dropTable(db, ifExists);
        DbGraspPayDao.dropTable(db, ifExists);
        DbMarkDao.dropTable(db, ifExists);
        DbMarkPlanDao.dropTable(db, ifExists);
        DbMarkPlanDetailDao.dropTable(db, ifExists);
        DbMarkPlanStandardIdDao.dropTable(db, ifExists);
        DbMealSectionDao.dropTable(db, ifExists);
        DbPaymentDao.dropTable(db, ifExists);
        DbPayWayDao.dropTable(db, ifExists);
        DbPrinterDao.dropTable(db, ifExists);
        DbPrintNumberDao.dropTable(db, ifExists);
        DbPrintSettingDao.dropTable(db, ifExists);
        DbPrintSettingDetailDao.dropTable(db, ifExists);
        DbProdBundleDetailDao.dropTable(db, ifExists);
        DbProdBundleProductDao.dropTable(db, ifExists);
        DbProdMakeWayDao.dropTable(db, ifExists);
        DbProdStandardDao.dropTable(db, ifExists);
        DbProdTasteDao.dropTable(db, ifExists);
        DbProductDao.dropTable(db, ifExists);
        DbPublicMakeWayDao.dropTable(db, ifExists);
        DbPublicTasteDao.dropTable(db, ifExists);
        DbRemarkDictDao.dropTable(db, ifExists);
        DbSCBillDao.dropTable(db, ifExists);
        DbSCBundleProductDao.dropTable(db, ifExists);
        DbSCProdMakeWayDao.dropTable(db, ifExists);
        DbSCProdTasteDao.dropTable(db, ifExists);
        DbSCProductDao.dropTable(db, ifExists);
        DbSystemConfigDao.dropTable(db, ifExists);
        DbTakeOutDao.dropTable(db, ifExists);
        DbTakeOutDishMapDao.dropTable(db, ifExists);
        DbTakeOutMessageDataDao.dropTable(db, ifExists);
        DbVipDao.dropTable(db, ifExists);
        DbZxPayWayDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the file and, when needed, runs onCreate or onUpgrade first, so the
        // tables exist before the DaoMaster is built. Each call builds a new helper and does not
        // close the database it opens.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database adapter so the rest of the class
        // works through one interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds that DAO's configuration to daoConfigMap, keyed by its class. A
        // DAO left out here is absent from the map that sessions read, even though createAllTables
        // still makes its table.
        registerDaoClass(DbDepartmentDao.class);
        registerDaoClass(DbGraspPayDao.class);
        registerDaoClass(DbMarkDao.class);
        registerDaoClass(DbMarkPlanDao.class);
        registerDaoClass(DbMarkPlanDetailDao.class);
        registerDaoClass(DbMarkPlanStandardIdDao.class);
        registerDaoClass(DbMealSectionDao.class);
        registerDaoClass(DbPaymentDao.class);
        registerDaoClass(DbPayWayDao.class);
        registerDaoClass(DbPrinterDao.class);
        registerDaoClass(DbPrintNumberDao.class);
        registerDaoClass(DbPrintSettingDao.class);
        registerDaoClass(DbPrintSettingDetailDao.class);
        registerDaoClass(DbProdBundleDetailDao.class);
        registerDaoClass(DbProdBundleProductDao.class);
        registerDaoClass(DbProdMakeWayDao.class);
        registerDaoClass(DbProdStandardDao.class);
        registerDaoClass(DbProdTasteDao.class);
        registerDaoClass(DbProductDao.class);
        registerDaoClass(DbPublicMakeWayDao.class);
        registerDaoClass(DbPublicTasteDao.class);
        registerDaoClass(DbRemarkDictDao.class);
        registerDaoClass(DbSCBillDao.class);
        registerDaoClass(DbSCBundleProductDao.class);
        registerDaoClass(DbSCProdMakeWayDao.class);
        registerDaoClass(DbSCProdTasteDao.class);
        registerDaoClass(DbSCProductDao.class);
        registerDaoClass(DbSystemConfigDao.class);
        registerDaoClass(DbTakeOutDao.class);
        registerDaoClass(DbTakeOutDishMapDao.class);
        registerDaoClass(DbTakeOutMessageDataDao.class);
        registerDaoClass(DbVipDao.class);
        registerDaoClass(DbZxPayWayDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities per session. Loading the same key twice through one
        // session yields the same object, while separate sessions share the database but not that
        // cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers pick another scope, such as IdentityScopeType.None, which skips the entity
        // cache so objects are rebuilt from rows.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     * {@link #dropAllTables(Database, boolean)} in {@link #onUpgrade(Database, int, int)} and
     * onCreate() afterwards.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Logs under the greenDAO tag so a destructive upgrade shows up in device logs.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping before creating makes the recreated tables follow the current entity
            // definitions. Every stored row is lost.
            dropAllTables(db, true);
            // Reuses OpenHelper.onCreate, whose ifNotExists false works here because the drop
            // above removed every table.
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Binds the helper to SCHEMA_VERSION so the platform compares it with the file's
            // stored version on open.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because this runs only for a new database file, where no table
            // exists yet.
            createAllTables(db, false);
        }
    }
    
}
