/*
 * Maps DbProdMakeWay objects to a six-column table via greenDAO's AbstractDao, which binds fields
 * through bindValues on write and rebuilds them through readEntity on load. This DAO keeps no
 * DaoSession and does not override attachEntity. MAKE_WAY_ID, MAKE_WAY_NAME and PRODUCT_ID may be
 * NULL, while EXTRA_TYPE and EXTRA_FEE back primitive fields and are NOT NULL. A cached query
 * returns the rows for one product id.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbProdMakeWay;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_PROD_MAKE_WAY".
 */
public class DbProdMakeWayDao extends AbstractDao<DbProdMakeWay, Long> {

    /**
     * Must match the table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "DB_PROD_MAKE_WAY";

    /**
     * Properties of entity DbProdMakeWay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MakeWayId = new Property(1, Long.class, "makeWayId", false, "MAKE_WAY_ID");
        public final static Property MakeWayName = new Property(2, String.class, "makeWayName", false, "MAKE_WAY_NAME");
        /**
         * extraType is an int; it is written with bindLong and read back with getInt.
         */
        public final static Property ExtraType = new Property(3, int.class, "extraType", false, "EXTRA_TYPE");
        public final static Property ExtraFee = new Property(4, double.class, "extraFee", false, "EXTRA_FEE");
        public final static Property ProductId = new Property(5, Long.class, "productId", false, "PRODUCT_ID");
    }

    /**
     * Built on the first _queryDbProduct_MakeWays call and reused afterwards.
     */
    private Query<DbProdMakeWay> dbProduct_MakeWaysQuery;

    public DbProdMakeWayDao(DaoConfig config) {
        super(config);
    }

    public DbProdMakeWayDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; no copy is kept in this DAO.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals in Properties, the bind slots (ordinal + 1) and the
        // cursor offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PROD_MAKE_WAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAKE_WAY_ID\" INTEGER," + // 1: makeWayId
                "\"MAKE_WAY_NAME\" TEXT," + // 2: makeWayName
                "\"EXTRA_TYPE\" INTEGER NOT NULL ," + // 3: extraType
                "\"EXTRA_FEE\" REAL NOT NULL ," + // 4: extraFee
                "\"PRODUCT_ID\" INTEGER);"); // 5: productId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PROD_MAKE_WAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbProdMakeWay entity) {
        // The statement is reused, so old bindings are cleared; each null field skipped below is
        // then stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL so AUTOINCREMENT assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // makeWayId is a nullable Long; when null, slot 2 stays NULL.
        Long makeWayId = entity.getMakeWayId();
        if (makeWayId != null) {
            stmt.bindLong(2, makeWayId);
        }

        String makeWayName = entity.getMakeWayName();
        if (makeWayName != null) {
            stmt.bindString(3, makeWayName);
        }
        // The int is widened to long for binding; readEntity narrows it back with getInt.
        stmt.bindLong(4, entity.getExtraType());
        // extraFee is always bound, since EXTRA_FEE is NOT NULL.
        stmt.bindDouble(5, entity.getExtraFee());

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(6, productId);
        }
    }

    /**
     * Same binding for a plain SQLiteStatement; keep it identical to the variant above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbProdMakeWay entity) {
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

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(6, productId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, giving null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbProdMakeWay readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, extraType is column 3 and extraFee column 4; with offset 10 they
        // become columns 13 and 14. Four nullable columns are checked with isNull first.
        DbProdMakeWay entity = new DbProdMakeWay( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // makeWayId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // makeWayName
            cursor.getInt(offset + 3), // extraType
            cursor.getDouble(offset + 4), // extraFee
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // productId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbProdMakeWay entity, int offset) {
        // Updates an existing object with the same column mapping as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMakeWayId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMakeWayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExtraType(cursor.getInt(offset + 3));
        entity.setExtraFee(cursor.getDouble(offset + 4));
        entity.setProductId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbProdMakeWay entity, long rowId) {
        // SQLite's rowid equals the INTEGER PRIMARY KEY _id, so it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbProdMakeWay entity) {
        // Null in, null out.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbProdMakeWay entity) {
        // Needs a non-null entity; true once an id is present.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update entities of this type.
        return true;
    }

    /** Internal query to resolve the "makeWays" to-many relationship of DbProduct. */
    public List<DbProdMakeWay> _queryDbProduct_MakeWays(Long productId) {
        // Synchronized so only one shared query object is ever stored.
        synchronized (this) {
            if (dbProduct_MakeWaysQuery == null) {
                QueryBuilder<DbProdMakeWay> queryBuilder = queryBuilder();
                // eq(null) is a placeholder; parameter 0 receives the product id on each call.
                queryBuilder.where(Properties.ProductId.eq(null));
                dbProduct_MakeWaysQuery = queryBuilder.build();
            }
        }
        // A per-thread copy keeps concurrent callers from overwriting each other's parameter.
        Query<DbProdMakeWay> query = dbProduct_MakeWaysQuery.forCurrentThread();
        query.setParameter(0, productId);
        // Lists every row whose PRODUCT_ID matches, or an empty list.
        return query.list();
    }

}
