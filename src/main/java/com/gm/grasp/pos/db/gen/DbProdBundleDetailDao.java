/*
 * Maps DbProdBundleDetail objects to rows of a six-column SQLite table and back, through
 * greenDAO's AbstractDao, which calls bindValues when writing and readKey/readEntity when loading.
 * The Properties ordinals, the CREATE TABLE column order, the 1-based bind slots and the cursor
 * offsets all describe one column order and must change together. Each loaded entity is handed the
 * DaoSession in attachEntity. A lazily built, shared query lists the rows for one product id.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbProdBundleDetail;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_PROD_BUNDLE_DETAIL".
 */
public class DbProdBundleDetailDao extends AbstractDao<DbProdBundleDetail, Long> {

    /**
     * Must name the same table as the SQL literals in createTable and dropTable.
     */
    public static final String TABLENAME = "DB_PROD_BUNDLE_DETAIL";

    /**
     * Properties of entity DbProdBundleDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BundleGroupId = new Property(1, long.class, "bundleGroupId", false, "BUNDLE_GROUP_ID");
        public final static Property BundleGroupName = new Property(2, String.class, "bundleGroupName", false, "BUNDLE_GROUP_NAME");
        public final static Property BundleGroupType = new Property(3, long.class, "bundleGroupType", false, "BUNDLE_GROUP_TYPE");
        public final static Property BundleGroupCount = new Property(4, long.class, "bundleGroupCount", false, "BUNDLE_GROUP_COUNT");
        /**
         * ProductId is a nullable Long, unlike the primitive long group fields, and is the column
         * _queryDbProduct_BundleDetails filters on.
         */
        public final static Property ProductId = new Property(5, Long.class, "productId", false, "PRODUCT_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and shared by all callers; each call works on a per-thread copy.
     */
    private Query<DbProdBundleDetail> dbProduct_BundleDetailsQuery;

    public DbProdBundleDetailDao(DaoConfig config) {
        super(config);
    }

    public DbProdBundleDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false it fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three NOT NULL columns back the primitive long fields, while _id, BUNDLE_GROUP_NAME
        // and PRODUCT_ID back nullable Long or String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PROD_BUNDLE_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BUNDLE_GROUP_ID\" INTEGER NOT NULL ," + // 1: bundleGroupId
                "\"BUNDLE_GROUP_NAME\" TEXT," + // 2: bundleGroupName
                "\"BUNDLE_GROUP_TYPE\" INTEGER NOT NULL ," + // 3: bundleGroupType
                "\"BUNDLE_GROUP_COUNT\" INTEGER NOT NULL ," + // 4: bundleGroupCount
                "\"PRODUCT_ID\" INTEGER);"); // 5: productId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, DROP TABLE IF EXISTS does nothing when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PROD_BUNDLE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbProdBundleDetail entity) {
        // The statement is reused across entities, so old values are cleared first; any slot
        // skipped below is then NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite's AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind slots are 1-based: Properties ordinal 1 goes to slot 2, ordinal 4 to slot 5.
        stmt.bindLong(2, entity.getBundleGroupId());

        String bundleGroupName = entity.getBundleGroupName();
        if (bundleGroupName != null) {
            stmt.bindString(3, bundleGroupName);
        }
        stmt.bindLong(4, entity.getBundleGroupType());
        stmt.bindLong(5, entity.getBundleGroupCount());

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(6, productId);
        }
    }

    /**
     * Same binding as the DatabaseStatement variant, for a plain Android SQLiteStatement; the two
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbProdBundleDetail entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBundleGroupId());

        String bundleGroupName = entity.getBundleGroupName();
        if (bundleGroupName != null) {
            stmt.bindString(3, bundleGroupName);
        }
        stmt.bindLong(4, entity.getBundleGroupType());
        stmt.bindLong(5, entity.getBundleGroupCount());

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(6, productId);
        }
    }

    @Override
    protected final void attachEntity(DbProdBundleDetail entity) {
        super.attachEntity(entity);
        // Runs after the base registration and gives the entity this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them, read as null when NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbProdBundleDetail readEntity(Cursor cursor, int offset) {
        // Example: with offset 6, id is read from column 6 and productId from column 11. Only the
        // nullable columns are checked with isNull.
        DbProdBundleDetail entity = new DbProdBundleDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bundleGroupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bundleGroupName
            cursor.getLong(offset + 3), // bundleGroupType
            cursor.getLong(offset + 4), // bundleGroupCount
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // productId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbProdBundleDetail entity, int offset) {
        // Refills an existing object in place, with the same column mapping as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBundleGroupId(cursor.getLong(offset + 1));
        entity.setBundleGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBundleGroupType(cursor.getLong(offset + 3));
        entity.setBundleGroupCount(cursor.getLong(offset + 4));
        entity.setProductId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbProdBundleDetail entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's rowid is the _id value, so the new rowId
        // becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbProdBundleDetail entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbProdBundleDetail entity) {
        // Unlike getKey, this dereferences the entity, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated.
        return true;
    }

    /** Internal query to resolve the "bundleDetails" to-many relationship of DbProduct. */
    public List<DbProdBundleDetail> _queryDbProduct_BundleDetails(Long productId) {
        // The lock covers only the one-time build, so two threads cannot each create and store a
        // query; the listing runs outside it.
        synchronized (this) {
            if (dbProduct_BundleDetailsQuery == null) {
                QueryBuilder<DbProdBundleDetail> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real product id is
                // set on each call.
                queryBuilder.where(Properties.ProductId.eq(null));
                dbProduct_BundleDetailsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by this thread, so setting its parameter does not
        // disturb other threads using the shared query.
        Query<DbProdBundleDetail> query = dbProduct_BundleDetailsQuery.forCurrentThread();
        query.setParameter(0, productId);
        // Returns every row whose PRODUCT_ID equals the parameter, or an empty list when none
        // match.
        return query.list();
    }

}
