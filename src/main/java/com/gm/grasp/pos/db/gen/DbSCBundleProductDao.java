/*
 * Maps DbSCBundleProduct entities to rows of the DB_SCBUNDLE_PRODUCT SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the table. bindValues writes an entity's fields
 * into an insert or update statement, and the readEntity and readKey methods rebuild entities from
 * cursor rows; all of them follow the column order fixed by the Properties ordinals 0 to 14. After
 * an insert, the new row id is copied back into the entity, and a session-aware instance hands its
 * session to each entity it attaches. _queryDbSCProduct_BundleProducts lists the rows whose
 * SC_PROD_ID equals a given id, reusing one compiled query.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbSCBundleProduct;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_SCBUNDLE_PRODUCT".
*/
public class DbSCBundleProductDao extends AbstractDao<DbSCBundleProduct, Long> {

    public static final String TABLENAME = "DB_SCBUNDLE_PRODUCT";
    /**
     * Session handed to each attached entity; it stays null when the single-argument constructor
     * is used.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryDbSCProduct_BundleProducts and reused afterwards; it is created
     * under the instance lock.
     */
    private Query<DbSCBundleProduct> dbSCProduct_BundleProductsQuery;

    /**
     * Properties of entity DbSCBundleProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix each column's position: cursor reads use offset + ordinal and statement
         * binds use ordinal + 1, so reordering here requires matching changes in createTable,
         * bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property StandardId = new Property(3, Long.class, "standardId", false, "STANDARD_ID");
        public final static Property StandardName = new Property(4, String.class, "standardName", false, "STANDARD_NAME");
        /**
         * Primitive types (double, long) mark columns declared NOT NULL in createTable, while
         * wrapper types may hold null.
         */
        public final static Property RetailPrice = new Property(5, double.class, "retailPrice", false, "RETAIL_PRICE");
        public final static Property VipPrice = new Property(6, double.class, "vipPrice", false, "VIP_PRICE");
        public final static Property ScProdId = new Property(7, Long.class, "scProdId", false, "SC_PROD_ID");
        public final static Property BundlePrice = new Property(8, double.class, "bundlePrice", false, "BUNDLE_PRICE");
        public final static Property IsPrintLabel = new Property(9, Boolean.class, "isPrintLabel", false, "IS_PRINT_LABEL");
        public final static Property DepartmentId = new Property(10, long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property Qty = new Property(11, double.class, "qty", false, "QTY");
        public final static Property WaiterId = new Property(12, long.class, "waiterId", false, "WAITER_ID");
        public final static Property GroupId = new Property(13, long.class, "groupId", false, "GROUP_ID");
        public final static Property BundleProdId = new Property(14, long.class, "bundleProdId", false, "BUNDLE_PROD_ID");
    }


    public DbSCBundleProductDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Use this constructor when entities need the session; attachEntity passes the stored field
     * on.
     */
    public DbSCBundleProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the id when an insert
        // leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SCBUNDLE_PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_ID\" INTEGER," + // 1: productId
                "\"NAME\" TEXT," + // 2: name
                "\"STANDARD_ID\" INTEGER," + // 3: standardId
                "\"STANDARD_NAME\" TEXT," + // 4: standardName
                "\"RETAIL_PRICE\" REAL NOT NULL ," + // 5: retailPrice
                "\"VIP_PRICE\" REAL NOT NULL ," + // 6: vipPrice
                "\"SC_PROD_ID\" INTEGER," + // 7: scProdId
                "\"BUNDLE_PRICE\" REAL NOT NULL ," + // 8: bundlePrice
                "\"IS_PRINT_LABEL\" INTEGER," + // 9: isPrintLabel
                "\"DEPARTMENT_ID\" INTEGER NOT NULL ," + // 10: departmentId
                "\"QTY\" REAL NOT NULL ," + // 11: qty
                "\"WAITER_ID\" INTEGER NOT NULL ," + // 12: waiterId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 13: groupId
                "\"BUNDLE_PROD_ID\" INTEGER NOT NULL );"); // 14: bundleProdId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SCBUNDLE_PRODUCT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbSCBundleProduct entity) {
        // Clearing first matters because a null field skips its bind; without the clear, that
        // parameter would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, so property ordinal 0 (id) goes to index 1; a null id
            // leaves _id NULL so that SQLite picks the key.
            stmt.bindLong(1, id);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long standardId = entity.getStandardId();
        if (standardId != null) {
            stmt.bindLong(4, standardId);
        }
 
        String standardName = entity.getStandardName();
        if (standardName != null) {
            stmt.bindString(5, standardName);
        }
        // Primitive price fields are bound unconditionally, matching their NOT NULL columns;
        // retailPrice, ordinal 5, goes to index 6.
        stmt.bindDouble(6, entity.getRetailPrice());
        stmt.bindDouble(7, entity.getVipPrice());
 
        Long scProdId = entity.getScProdId();
        if (scProdId != null) {
            stmt.bindLong(8, scProdId);
        }
        stmt.bindDouble(9, entity.getBundlePrice());
 
        Boolean isPrintLabel = entity.getIsPrintLabel();
        if (isPrintLabel != null) {
            // Booleans are stored as INTEGER 1 or 0, and readEntity turns any nonzero value back
            // into true.
            stmt.bindLong(10, isPrintLabel ? 1L: 0L);
        }
        stmt.bindLong(11, entity.getDepartmentId());
        stmt.bindDouble(12, entity.getQty());
        stmt.bindLong(13, entity.getWaiterId());
        stmt.bindLong(14, entity.getGroupId());
        stmt.bindLong(15, entity.getBundleProdId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbSCBundleProduct entity) {
        // Same binding as the DatabaseStatement overload but for a raw Android SQLiteStatement;
        // keep both in step when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long standardId = entity.getStandardId();
        if (standardId != null) {
            stmt.bindLong(4, standardId);
        }
 
        String standardName = entity.getStandardName();
        if (standardName != null) {
            stmt.bindString(5, standardName);
        }
        stmt.bindDouble(6, entity.getRetailPrice());
        stmt.bindDouble(7, entity.getVipPrice());
 
        Long scProdId = entity.getScProdId();
        if (scProdId != null) {
            stmt.bindLong(8, scProdId);
        }
        stmt.bindDouble(9, entity.getBundlePrice());
 
        Boolean isPrintLabel = entity.getIsPrintLabel();
        if (isPrintLabel != null) {
            stmt.bindLong(10, isPrintLabel ? 1L: 0L);
        }
        stmt.bindLong(11, entity.getDepartmentId());
        stmt.bindDouble(12, entity.getQty());
        stmt.bindLong(13, entity.getWaiterId());
        stmt.bindLong(14, entity.getGroupId());
        stmt.bindLong(15, entity.getBundleProdId());
    }

    @Override
    protected final void attachEntity(DbSCBundleProduct entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity also receives the session; with the
        // single-argument constructor this passes null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so _id sits at offset +
        // 0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DbSCBundleProduct readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. Nullable columns are checked with isNull before
        // reading, while NOT NULL columns are read directly; for example, with offset 3, qty
        // (ordinal 11) is read from cursor column 14.
        DbSCBundleProduct entity = new DbSCBundleProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // standardId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // standardName
            cursor.getDouble(offset + 5), // retailPrice
            cursor.getDouble(offset + 6), // vipPrice
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // scProdId
            cursor.getDouble(offset + 8), // bundlePrice
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isPrintLabel
            cursor.getLong(offset + 10), // departmentId
            cursor.getDouble(offset + 11), // qty
            cursor.getLong(offset + 12), // waiterId
            cursor.getLong(offset + 13), // groupId
            cursor.getLong(offset + 14) // bundleProdId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbSCBundleProduct entity, int offset) {
        // Fills an existing entity in place rather than creating one, reading the same columns as
        // the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStandardId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStandardName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRetailPrice(cursor.getDouble(offset + 5));
        entity.setVipPrice(cursor.getDouble(offset + 6));
        entity.setScProdId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setBundlePrice(cursor.getDouble(offset + 8));
        // A NULL IS_PRINT_LABEL stays null rather than becoming false.
        entity.setIsPrintLabel(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setDepartmentId(cursor.getLong(offset + 10));
        entity.setQty(cursor.getDouble(offset + 11));
        entity.setWaiterId(cursor.getLong(offset + 12));
        entity.setGroupId(cursor.getLong(offset + 13));
        entity.setBundleProdId(cursor.getLong(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DbSCBundleProduct entity, long rowId) {
        // rowId is the id SQLite gave the new row; writing it back lets later update or delete
        // calls find that row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DbSCBundleProduct entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbSCBundleProduct entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on these entities.
        return true;
    }
    
    /** Internal query to resolve the "bundleProducts" to-many relationship of DbSCProduct. */
    public List<DbSCBundleProduct> _queryDbSCProduct_BundleProducts(Long scProdId) {
        // The lock ensures only one thread builds and stores the shared query.
        synchronized (this) {
            if (dbSCProduct_BundleProductsQuery == null) {
                QueryBuilder<DbSCBundleProduct> queryBuilder = queryBuilder();
                // The value for this condition is supplied on each call through parameter 0 below.
                queryBuilder.where(Properties.ScProdId.eq(null));
                dbSCProduct_BundleProductsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance tied to this thread, so setting its parameter
        // does not disturb other threads using the shared query.
        Query<DbSCBundleProduct> query = dbSCProduct_BundleProductsQuery.forCurrentThread();
        query.setParameter(0, scProdId);
        return query.list();
    }

}
