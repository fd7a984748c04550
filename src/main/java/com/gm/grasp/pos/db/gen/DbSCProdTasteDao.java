/*
 * Maps DbSCProdTaste entities to rows of an eight-column SQLite table: key, taste id and name,
 * extra type, two fees, and two optional parent ids. Writes go through bindValues, which fills
 * statement parameters 1 to 8 in column order, and reads go through readKey and readEntity, which
 * take the columns in that same order from a cursor offset. After an insert, the new row id is
 * copied back into the entity as its key. Two queries are built lazily, cached, and reused to list
 * the tastes whose product id or bundle-product id equals a given value.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbSCProdTaste;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_SCPROD_TASTE".
*/
public class DbSCProdTasteDao extends AbstractDao<DbSCProdTaste, Long> {

    public static final String TABLENAME = "DB_SCPROD_TASTE";

    /**
     * Properties of entity DbSCProdTaste.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column's position in createTable, the bind index minus one, and
         * the cursor offset used when reading; ordinal 0 is the primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TasteId = new Property(1, Long.class, "tasteId", false, "TASTE_ID");
        public final static Property TasteName = new Property(2, String.class, "tasteName", false, "TASTE_NAME");
        /**
         * These three fields are primitives, so their columns are NOT NULL and every write binds
         * them.
         */
        public final static Property ExtraType = new Property(3, int.class, "extraType", false, "EXTRA_TYPE");
        public final static Property ExtraFee = new Property(4, double.class, "extraFee", false, "EXTRA_FEE");
        public final static Property DiscountFee = new Property(5, double.class, "discountFee", false, "DISCOUNT_FEE");
        public final static Property ScProdId = new Property(6, Long.class, "scProdId", false, "SC_PROD_ID");
        public final static Property ScBundleProdId = new Property(7, Long.class, "scBundleProdId", false, "SC_BUNDLE_PROD_ID");
    }

    /**
     * Both cached queries stay null until their first use and are then built once, under the lock
     * on this DAO.
     */
    private Query<DbSCProdTaste> dbSCBundleProduct_TastesQuery;
    private Query<DbSCProdTaste> dbSCProduct_TastesQuery;

    public DbSCProdTasteDao(DaoConfig config) {
        super(config);
    }
    
    public DbSCProdTasteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so it does
        // not fail when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SCPROD_TASTE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASTE_ID\" INTEGER," + // 1: tasteId
                "\"TASTE_NAME\" TEXT," + // 2: tasteName
                "\"EXTRA_TYPE\" INTEGER NOT NULL ," + // 3: extraType
                "\"EXTRA_FEE\" REAL NOT NULL ," + // 4: extraFee
                "\"DISCOUNT_FEE\" REAL NOT NULL ," + // 5: discountFee
                "\"SC_PROD_ID\" INTEGER," + // 6: scProdId
                "\"SC_BUNDLE_PROD_ID\" INTEGER);"); // 7: scBundleProdId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SCPROD_TASTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbSCProdTaste entity) {
        // Statements are reused, and null fields are skipped rather than bound, so without
        // clearing, a parameter could keep the previous entity's value; once cleared, an unbound
        // parameter is NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert AUTOINCREMENT assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tasteId = entity.getTasteId();
        if (tasteId != null) {
            stmt.bindLong(2, tasteId);
        }
 
        String tasteName = entity.getTasteName();
        if (tasteName != null) {
            stmt.bindString(3, tasteName);
        }
        // Primitive fields cannot be null, so they are bound without a check.
        stmt.bindLong(4, entity.getExtraType());
        stmt.bindDouble(5, entity.getExtraFee());
        stmt.bindDouble(6, entity.getDiscountFee());
 
        Long scProdId = entity.getScProdId();
        if (scProdId != null) {
            stmt.bindLong(7, scProdId);
        }
 
        Long scBundleProdId = entity.getScBundleProdId();
        if (scBundleProdId != null) {
            stmt.bindLong(8, scBundleProdId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbSCProdTaste entity) {
        // This overload repeats the steps above for Android's SQLiteStatement, so any column
        // change must be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tasteId = entity.getTasteId();
        if (tasteId != null) {
            stmt.bindLong(2, tasteId);
        }
 
        String tasteName = entity.getTasteName();
        if (tasteName != null) {
            stmt.bindString(3, tasteName);
        }
        stmt.bindLong(4, entity.getExtraType());
        stmt.bindDouble(5, entity.getExtraFee());
        stmt.bindDouble(6, entity.getDiscountFee());
 
        Long scProdId = entity.getScProdId();
        if (scProdId != null) {
            stmt.bindLong(7, scProdId);
        }
 
        Long scBundleProdId = entity.getScBundleProdId();
        if (scBundleProdId != null) {
            stmt.bindLong(8, scBundleProdId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DbSCProdTaste readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the row; for example, with offset 8
        // the id comes from column 8 and scBundleProdId from column 15.
        DbSCProdTaste entity = new DbSCProdTaste(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tasteId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tasteName
            cursor.getInt(offset + 3), // extraType
            cursor.getDouble(offset + 4), // extraFee
            cursor.getDouble(offset + 5), // discountFee
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // scProdId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // scBundleProdId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbSCProdTaste entity, int offset) {
        // Overwrites the fields of an existing entity in place, using the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTasteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTasteName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExtraType(cursor.getInt(offset + 3));
        entity.setExtraFee(cursor.getDouble(offset + 4));
        entity.setDiscountFee(cursor.getDouble(offset + 5));
        entity.setScProdId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setScBundleProdId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DbSCProdTaste entity, long rowId) {
        // Because "_id" is an INTEGER PRIMARY KEY, the row id returned by the insert is the key
        // itself.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DbSCProdTaste entity) {
        // A null entity yields a null key here, whereas hasKey below dereferences its argument and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbSCProdTaste entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update existing rows by key.
        return true;
    }
    
    /** Internal query to resolve the "tastes" to-many relationship of DbSCBundleProduct. */
    public List<DbSCProdTaste> _queryDbSCBundleProduct_Tastes(Long scBundleProdId) {
        // The lock ensures that racing threads build the query once; eq(null) only creates
        // positional parameter 0, which is set on each call.
        synchronized (this) {
            if (dbSCBundleProduct_TastesQuery == null) {
                QueryBuilder<DbSCProdTaste> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ScBundleProdId.eq(null));
                dbSCBundleProduct_TastesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setParameter here does not
        // disturb other threads.
        Query<DbSCProdTaste> query = dbSCBundleProduct_TastesQuery.forCurrentThread();
        // A null id becomes "SC_BUNDLE_PROD_ID = NULL", which in SQL matches no rows, so the list
        // comes back empty.
        query.setParameter(0, scBundleProdId);
        return query.list();
    }

    /** Internal query to resolve the "tastes" to-many relationship of DbSCProduct. */
    public List<DbSCProdTaste> _queryDbSCProduct_Tastes(Long scProdId) {
        // Follows the same lazy, locked build as the bundle query above, but filters on
        // SC_PROD_ID.
        synchronized (this) {
            if (dbSCProduct_TastesQuery == null) {
                QueryBuilder<DbSCProdTaste> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ScProdId.eq(null));
                dbSCProduct_TastesQuery = queryBuilder.build();
            }
        }
        // A per-thread copy again, so concurrent callers can each bind a different scProdId.
        Query<DbSCProdTaste> query = dbSCProduct_TastesQuery.forCurrentThread();
        query.setParameter(0, scProdId);
        return query.list();
    }

}
