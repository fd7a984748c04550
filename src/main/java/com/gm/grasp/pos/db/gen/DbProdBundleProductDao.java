/*
 * Maps DbProdBundleProduct objects to rows of a six-column table through greenDAO's AbstractDao,
 * which calls bindValues on write and readKey/readEntity on load. Here PRODUCT_ID is NOT NULL and
 * a REAL column holds bundlePrice, so every field but id and name is a primitive. Properties,
 * createTable, the bind slots and the cursor offsets share one column order. Loaded entities get
 * the DaoSession in attachEntity, and a cached query lists the rows for one bundle group id.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbProdBundleProduct;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_PROD_BUNDLE_PRODUCT".
 */
public class DbProdBundleProductDao extends AbstractDao<DbProdBundleProduct, Long> {

    /**
     * Same table name as the SQL strings in createTable and dropTable; rename them together.
     */
    public static final String TABLENAME = "DB_PROD_BUNDLE_PRODUCT";

    /**
     * Properties of entity DbProdBundleProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BundleGroupId = new Property(1, long.class, "bundleGroupId", false, "BUNDLE_GROUP_ID");
        public final static Property ProductId = new Property(2, long.class, "productId", false, "PRODUCT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property StandardId = new Property(4, long.class, "standardId", false, "STANDARD_ID");
        /**
         * bundlePrice is a double stored in the REAL column at ordinal 5.
         */
        public final static Property BundlePrice = new Property(5, double.class, "bundlePrice", false, "BUNDLE_PRICE");
    }

    /**
     * Kept for attachEntity; null when the single-argument constructor was used.
     */
    private DaoSession daoSession;

    /**
     * Lazily built and shared by all callers of _queryDbProdBundleDetail_BundleProductList.
     */
    private Query<DbProdBundleProduct> dbProdBundleDetail_BundleProductListQuery;

    public DbProdBundleProductDao(DaoConfig config) {
        super(config);
    }

    public DbProdBundleProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on five columns matches the primitive fields; only _id and NAME may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PROD_BUNDLE_PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BUNDLE_GROUP_ID\" INTEGER NOT NULL ," + // 1: bundleGroupId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"NAME\" TEXT," + // 3: name
                "\"STANDARD_ID\" INTEGER NOT NULL ," + // 4: standardId
                "\"BUNDLE_PRICE\" REAL NOT NULL );"); // 5: bundlePrice
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PROD_BUNDLE_PRODUCT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbProdBundleProduct entity) {
        // Clearing matters because the statement is reused: a null name skipped below becomes
        // NULL, not the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Without an id, slot 1 stays NULL and SQLite's AUTOINCREMENT assigns the key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBundleGroupId());
        // productId is a primitive here, so it is always bound.
        stmt.bindLong(3, entity.getProductId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getStandardId());
        // Slot 6 carries ordinal 5; bindDouble stores the price as REAL.
        stmt.bindDouble(6, entity.getBundlePrice());
    }

    /**
     * Mirror of the method above for SQLiteStatement; a change to one must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbProdBundleProduct entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBundleGroupId());
        stmt.bindLong(3, entity.getProductId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getStandardId());
        stmt.bindDouble(6, entity.getBundlePrice());
    }

    @Override
    protected final void attachEntity(DbProdBundleProduct entity) {
        super.attachEntity(entity);
        // Hands the loaded entity this DAO's session after the base class has registered it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbProdBundleProduct readEntity(Cursor cursor, int offset) {
        // Columns are read at offset+0 through offset+5; with offset 0, bundlePrice comes from
        // column 5. Only id and name are checked with isNull, since the rest are NOT NULL.
        DbProdBundleProduct entity = new DbProdBundleProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bundleGroupId
            cursor.getLong(offset + 2), // productId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getLong(offset + 4), // standardId
            cursor.getDouble(offset + 5) // bundlePrice
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbProdBundleProduct entity, int offset) {
        // Same mapping, written into an existing entity instead of a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBundleGroupId(cursor.getLong(offset + 1));
        entity.setProductId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStandardId(cursor.getLong(offset + 4));
        entity.setBundlePrice(cursor.getDouble(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbProdBundleProduct entity, long rowId) {
        // Copies the rowid SQLite assigned into id; for this INTEGER PRIMARY KEY table it equals
        // _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbProdBundleProduct entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbProdBundleProduct entity) {
        // The entity must be non-null; returns true once it has an id, for example after
        // updateKeyAfterInsert set one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update entities of this type.
        return true;
    }

    /** Internal query to resolve the "bundleProductList" to-many relationship of DbProdBundleDetail. */
    public List<DbProdBundleProduct> _queryDbProdBundleDetail_BundleProductList(long bundleGroupId) {
        // The lock covers only the one-time build of the shared query.
        synchronized (this) {
            if (dbProdBundleDetail_BundleProductListQuery == null) {
                QueryBuilder<DbProdBundleProduct> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, replaced on each call below.
                queryBuilder.where(Properties.BundleGroupId.eq(null));
                dbProdBundleDetail_BundleProductListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so the parameter set next affects only this call's
        // thread.
        Query<DbProdBundleProduct> query = dbProdBundleDetail_BundleProductListQuery.forCurrentThread();
        // The primitive bundleGroupId is boxed to Long and compared against BUNDLE_GROUP_ID.
        query.setParameter(0, bundleGroupId);
        // Returns all rows with that group id, or an empty list.
        return query.list();
    }

}
