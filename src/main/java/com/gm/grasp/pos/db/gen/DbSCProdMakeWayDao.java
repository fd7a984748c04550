/*
 * Maps DbSCProdMakeWay entities to rows of the DB_SCPROD_MAKE_WAY table for greenDAO's
 * AbstractDao, in the same shape as the bundle-product mapping. createTable and dropTable manage
 * the table, bindValues fills statements at index ordinal + 1, and readEntity and readKey rebuild
 * entities from cursor columns at offset + ordinal. Rows carry two optional parent ids, SC_PROD_ID
 * and SC_BUNDLE_PROD_ID, and a separate cached query lists the rows for each. This class keeps no
 * session of its own.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbSCProdMakeWay;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_SCPROD_MAKE_WAY".
*/
public class DbSCProdMakeWayDao extends AbstractDao<DbSCProdMakeWay, Long> {

    public static final String TABLENAME = "DB_SCPROD_MAKE_WAY";

    /**
     * Properties of entity DbSCProdMakeWay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal order must match createTable, bindValues and readEntity; ExtraType, ExtraFee and
         * DiscountFee are primitives and map to NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MakeWayId = new Property(1, Long.class, "makeWayId", false, "MAKE_WAY_ID");
        public final static Property MakeWayName = new Property(2, String.class, "makeWayName", false, "MAKE_WAY_NAME");
        public final static Property ExtraType = new Property(3, int.class, "extraType", false, "EXTRA_TYPE");
        public final static Property ExtraFee = new Property(4, double.class, "extraFee", false, "EXTRA_FEE");
        public final static Property DiscountFee = new Property(5, double.class, "discountFee", false, "DISCOUNT_FEE");
        /**
         * Both parent id columns are nullable, so the table accepts a row with either parent id,
         * both, or neither.
         */
        public final static Property ScProdId = new Property(6, Long.class, "scProdId", false, "SC_PROD_ID");
        public final static Property ScBundleProdId = new Property(7, Long.class, "scBundleProdId", false, "SC_BUNDLE_PROD_ID");
    }

    /**
     * Each relationship query is built once on first use and cached separately, under the instance
     * lock.
     */
    private Query<DbSCProdMakeWay> dbSCBundleProduct_MakeWaysQuery;
    private Query<DbSCProdMakeWay> dbSCProduct_MakeWaysQuery;

    public DbSCProdMakeWayDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is only passed to the base class; no field keeps it here.
     */
    public DbSCProdMakeWayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table does nothing when it already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SCPROD_MAKE_WAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAKE_WAY_ID\" INTEGER," + // 1: makeWayId
                "\"MAKE_WAY_NAME\" TEXT," + // 2: makeWayName
                "\"EXTRA_TYPE\" INTEGER NOT NULL ," + // 3: extraType
                "\"EXTRA_FEE\" REAL NOT NULL ," + // 4: extraFee
                "\"DISCOUNT_FEE\" REAL NOT NULL ," + // 5: discountFee
                "\"SC_PROD_ID\" INTEGER," + // 6: scProdId
                "\"SC_BUNDLE_PROD_ID\" INTEGER);"); // 7: scBundleProdId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SCPROD_MAKE_WAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbSCProdMakeWay entity) {
        // Clearing stops a skipped null field from keeping the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long makeWayId = entity.getMakeWayId();
        if (makeWayId != null) {
            stmt.bindLong(2, makeWayId);
        }
 
        String makeWayName = entity.getMakeWayName();
        if (makeWayName != null) {
            stmt.bindString(3, makeWayName);
        }
        // extraType is an int widened to long for binding; the three primitive fields are always
        // bound, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getExtraType());
        stmt.bindDouble(5, entity.getExtraFee());
        stmt.bindDouble(6, entity.getDiscountFee());
 
        Long scProdId = entity.getScProdId();
        if (scProdId != null) {
            stmt.bindLong(7, scProdId);
        }
 
        // scBundleProdId, ordinal 7, binds to index 8 and is left NULL when absent.
        Long scBundleProdId = entity.getScBundleProdId();
        if (scBundleProdId != null) {
            stmt.bindLong(8, scBundleProdId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbSCProdMakeWay entity) {
        // Mirror of the DatabaseStatement overload for a raw SQLiteStatement; both must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long makeWayId = entity.getMakeWayId();
        if (makeWayId != null) {
            stmt.bindLong(2, makeWayId);
        }
 
        String makeWayName = entity.getMakeWayName();
        if (makeWayName != null) {
            stmt.bindString(3, makeWayName);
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
        // Returns null when _id at offset + 0 is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DbSCProdMakeWay readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull, while the int and double columns are read
        // directly because they are NOT NULL; with offset 0, scProdId comes from column 6.
        DbSCProdMakeWay entity = new DbSCProdMakeWay( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // makeWayId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // makeWayName
            cursor.getInt(offset + 3), // extraType
            cursor.getDouble(offset + 4), // extraFee
            cursor.getDouble(offset + 5), // discountFee
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // scProdId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // scBundleProdId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbSCProdMakeWay entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMakeWayId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMakeWayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExtraType(cursor.getInt(offset + 3));
        entity.setExtraFee(cursor.getDouble(offset + 4));
        entity.setDiscountFee(cursor.getDouble(offset + 5));
        entity.setScProdId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setScBundleProdId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DbSCProdMakeWay entity, long rowId) {
        // Copies the id SQLite assigned into the entity so that it can be updated or deleted
        // later.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DbSCProdMakeWay entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbSCProdMakeWay entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "makeWays" to-many relationship of DbSCBundleProduct. */
    public List<DbSCProdMakeWay> _queryDbSCBundleProduct_MakeWays(Long scBundleProdId) {
        synchronized (this) {
            // Built only once per DAO instance; the lock stops two threads from both building it.
            if (dbSCBundleProduct_MakeWaysQuery == null) {
                QueryBuilder<DbSCProdMakeWay> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ScBundleProdId.eq(null));
                dbSCBundleProduct_MakeWaysQuery = queryBuilder.build();
            }
        }
        // A per-thread instance lets each caller set parameter 0, the scBundleProdId, without
        // affecting other threads.
        Query<DbSCProdMakeWay> query = dbSCBundleProduct_MakeWaysQuery.forCurrentThread();
        query.setParameter(0, scBundleProdId);
        return query.list();
    }

    /** Internal query to resolve the "makeWays" to-many relationship of DbSCProduct. */
    public List<DbSCProdMakeWay> _queryDbSCProduct_MakeWays(Long scProdId) {
        // Same lazy pattern as above, but this one filters on SC_PROD_ID and has its own cached
        // query.
        synchronized (this) {
            if (dbSCProduct_MakeWaysQuery == null) {
                QueryBuilder<DbSCProdMakeWay> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ScProdId.eq(null));
                dbSCProduct_MakeWaysQuery = queryBuilder.build();
            }
        }
        Query<DbSCProdMakeWay> query = dbSCProduct_MakeWaysQuery.forCurrentThread();
        // Parameter 0 receives scProdId for the condition built above, and list() runs the query
        // and returns all matching rows.
        query.setParameter(0, scProdId);
        return query.list();
    }

}
