/*
 * Maps DbProdStandard objects to a five-column table via greenDAO's AbstractDao, which writes them
 * with bindValues and reads them with readKey and readEntity. Two NOT NULL REAL columns hold
 * retailPrice and vipPrice; STANDARD and PRODUCT_ID may be NULL. This DAO keeps no DaoSession and
 * does not override attachEntity. A cached query lists the rows for one product id.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbProdStandard;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_PROD_STANDARD".
 */
public class DbProdStandardDao extends AbstractDao<DbProdStandard, Long> {

    /**
     * Kept equal to the table name used in the SQL strings below.
     */
    public static final String TABLENAME = "DB_PROD_STANDARD";

    /**
     * Properties of entity DbProdStandard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Standard = new Property(1, String.class, "standard", false, "STANDARD");
        /**
         * Both prices are primitive doubles, so their columns are NOT NULL REAL.
         */
        public final static Property RetailPrice = new Property(2, double.class, "retailPrice", false, "RETAIL_PRICE");
        public final static Property VipPrice = new Property(3, double.class, "vipPrice", false, "VIP_PRICE");
        public final static Property ProductId = new Property(4, Long.class, "productId", false, "PRODUCT_ID");
    }

    /**
     * Shared query for _queryDbProduct_Standards, created on first use.
     */
    private Query<DbProdStandard> dbProduct_StandardsQuery;

    public DbProdStandardDao(DaoConfig config) {
        super(config);
    }

    public DbProdStandardDao(DaoConfig config, DaoSession daoSession) {
        // The session is passed to the base class only.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Five columns: ordinals 0 to 4 in Properties, bind slots 1 to 5 and cursor offsets +0 to
        // +4 all follow this order.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PROD_STANDARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STANDARD\" TEXT," + // 1: standard
                "\"RETAIL_PRICE\" REAL NOT NULL ," + // 2: retailPrice
                "\"VIP_PRICE\" REAL NOT NULL ," + // 3: vipPrice
                "\"PRODUCT_ID\" INTEGER);"); // 4: productId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PROD_STANDARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbProdStandard entity) {
        // Reused statements keep old values, so bindings are cleared first; a null standard or
        // productId skipped below then becomes NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // No id leaves slot 1 NULL, so SQLite assigns one through AUTOINCREMENT.
            stmt.bindLong(1, id);
        }

        String standard = entity.getStandard();
        if (standard != null) {
            stmt.bindString(2, standard);
        }
        // Ordinal 2 binds to slot 3, ordinal 3 to slot 4; both prices are always written.
        stmt.bindDouble(3, entity.getRetailPrice());
        stmt.bindDouble(4, entity.getVipPrice());

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(5, productId);
        }
    }

    /**
     * SQLiteStatement twin of the method above; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbProdStandard entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String standard = entity.getStandard();
        if (standard != null) {
            stmt.bindString(2, standard);
        }
        stmt.bindDouble(3, entity.getRetailPrice());
        stmt.bindDouble(4, entity.getVipPrice());

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(5, productId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's columns, null if NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbProdStandard readEntity(Cursor cursor, int offset) {
        // Example: with offset 5, retailPrice comes from column 7 and vipPrice from column 8. The
        // doubles are read without isNull checks, since their columns are NOT NULL.
        DbProdStandard entity = new DbProdStandard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // standard
            cursor.getDouble(offset + 2), // retailPrice
            cursor.getDouble(offset + 3), // vipPrice
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // productId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbProdStandard entity, int offset) {
        // Fills an existing object with the same mapping as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStandard(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRetailPrice(cursor.getDouble(offset + 2));
        entity.setVipPrice(cursor.getDouble(offset + 3));
        entity.setProductId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbProdStandard entity, long rowId) {
        // The rowid from the insert is the _id of an INTEGER PRIMARY KEY table, so it is stored as
        // the id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbProdStandard entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbProdStandard entity) {
        // The entity must be non-null; true once it holds an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update entities of this type.
        return true;
    }

    /** Internal query to resolve the "standards" to-many relationship of DbProduct. */
    public List<DbProdStandard> _queryDbProduct_Standards(Long productId) {
        // Only the lazy build is locked, preventing two threads from each storing a query.
        synchronized (this) {
            if (dbProduct_StandardsQuery == null) {
                QueryBuilder<DbProdStandard> queryBuilder = queryBuilder();
                // The null placeholder reserves parameter 0 for the product id.
                queryBuilder.where(Properties.ProductId.eq(null));
                dbProduct_StandardsQuery = queryBuilder.build();
            }
        }
        // Each thread uses its own copy, so setting the parameter does not affect other threads.
        Query<DbProdStandard> query = dbProduct_StandardsQuery.forCurrentThread();
        query.setParameter(0, productId);
        // Returns the rows whose PRODUCT_ID matches, or an empty list.
        return query.list();
    }

}
