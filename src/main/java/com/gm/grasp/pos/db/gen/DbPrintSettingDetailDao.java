/*
 * Maps DbPrintSettingDetail objects to DB_PRINT_SETTING_DETAIL for greenDAO and serves the to-many
 * link from a DbPrintSetting to its detail rows. Each row carries the parent setting id plus two
 * groups of make-order and pass-order print fields: an on/off flag, a store printer id, a type and
 * a number. bindValues and readEntity share one column order and store the two flags as INTEGER 1
 * or 0. _queryDbPrintSetting_PrintSettingDetails builds one parameterized query on first use and
 * reruns it with a different parent id on each call.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbPrintSettingDetail;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_PRINT_SETTING_DETAIL".
*/
public class DbPrintSettingDetailDao extends AbstractDao<DbPrintSettingDetail, Long> {

    public static final String TABLENAME = "DB_PRINT_SETTING_DETAIL";

    /**
     * Properties of entity DbPrintSettingDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the column positions used by createTable, bindValues and readEntity;
         * DbPrintSettingId is the field that the relationship query filters on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DbPrintSettingId = new Property(1, long.class, "dbPrintSettingId", false, "DB_PRINT_SETTING_ID");
        public final static Property IsPrintMakeOrder = new Property(2, boolean.class, "isPrintMakeOrder", false, "IS_PRINT_MAKE_ORDER");
        public final static Property MakeOrderStorePrintId = new Property(3, long.class, "makeOrderStorePrintId", false, "MAKE_ORDER_STORE_PRINT_ID");
        public final static Property MakeOrderPrintType = new Property(4, int.class, "makeOrderPrintType", false, "MAKE_ORDER_PRINT_TYPE");
        public final static Property MakeOrderPrintNumber = new Property(5, int.class, "makeOrderPrintNumber", false, "MAKE_ORDER_PRINT_NUMBER");
        public final static Property IsPrintPassOrder = new Property(6, boolean.class, "isPrintPassOrder", false, "IS_PRINT_PASS_ORDER");
        public final static Property PassOrderStorePrintId = new Property(7, long.class, "passOrderStorePrintId", false, "PASS_ORDER_STORE_PRINT_ID");
        public final static Property PassOrderPrintType = new Property(8, int.class, "passOrderPrintType", false, "PASS_ORDER_PRINT_TYPE");
        public final static Property PassOrderPrintNumber = new Property(9, int.class, "passOrderPrintNumber", false, "PASS_ORDER_PRINT_NUMBER");
    }

    /**
     * Built lazily on the first relationship lookup and reused for every parent id after that;
     * creation is guarded by synchronizing on this DAO.
     */
    private Query<DbPrintSettingDetail> dbPrintSetting_PrintSettingDetailsQuery;

    public DbPrintSettingDetailDao(DaoConfig config) {
        super(config);
    }
    
    public DbPrintSettingDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The boolean flags are declared INTEGER because SQLite has no boolean type; bindValues
        // writes them as 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PRINT_SETTING_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DB_PRINT_SETTING_ID\" INTEGER NOT NULL ," + // 1: dbPrintSettingId
                "\"IS_PRINT_MAKE_ORDER\" INTEGER NOT NULL ," + // 2: isPrintMakeOrder
                "\"MAKE_ORDER_STORE_PRINT_ID\" INTEGER NOT NULL ," + // 3: makeOrderStorePrintId
                "\"MAKE_ORDER_PRINT_TYPE\" INTEGER NOT NULL ," + // 4: makeOrderPrintType
                "\"MAKE_ORDER_PRINT_NUMBER\" INTEGER NOT NULL ," + // 5: makeOrderPrintNumber
                "\"IS_PRINT_PASS_ORDER\" INTEGER NOT NULL ," + // 6: isPrintPassOrder
                "\"PASS_ORDER_STORE_PRINT_ID\" INTEGER NOT NULL ," + // 7: passOrderStorePrintId
                "\"PASS_ORDER_PRINT_TYPE\" INTEGER NOT NULL ," + // 8: passOrderPrintType
                "\"PASS_ORDER_PRINT_NUMBER\" INTEGER NOT NULL );"); // 9: passOrderPrintNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PRINT_SETTING_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbPrintSettingDetail entity) {
        // Cleared first so that, when id is null and slot 1 is skipped, no id from a previous
        // entity on this reused statement stays bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id on insert lets SQLite assign the next AUTOINCREMENT key, which
        // updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDbPrintSettingId());
        // true binds 1L and false binds 0L; isPrintPassOrder uses the same mapping in slot 7.
        stmt.bindLong(3, entity.getIsPrintMakeOrder() ? 1L: 0L);
        stmt.bindLong(4, entity.getMakeOrderStorePrintId());
        stmt.bindLong(5, entity.getMakeOrderPrintType());
        stmt.bindLong(6, entity.getMakeOrderPrintNumber());
        stmt.bindLong(7, entity.getIsPrintPassOrder() ? 1L: 0L);
        stmt.bindLong(8, entity.getPassOrderStorePrintId());
        stmt.bindLong(9, entity.getPassOrderPrintType());
        stmt.bindLong(10, entity.getPassOrderPrintNumber());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbPrintSettingDetail entity) {
        // Same slot layout as the DatabaseStatement overload, for a raw SQLiteStatement; any
        // column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDbPrintSettingId());
        stmt.bindLong(3, entity.getIsPrintMakeOrder() ? 1L: 0L);
        stmt.bindLong(4, entity.getMakeOrderStorePrintId());
        stmt.bindLong(5, entity.getMakeOrderPrintType());
        stmt.bindLong(6, entity.getMakeOrderPrintNumber());
        stmt.bindLong(7, entity.getIsPrintPassOrder() ? 1L: 0L);
        stmt.bindLong(8, entity.getPassOrderStorePrintId());
        stmt.bindLong(9, entity.getPassOrderPrintType());
        stmt.bindLong(10, entity.getPassOrderPrintNumber());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL _id as a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbPrintSettingDetail readEntity(Cursor cursor, int offset) {
        // Flags come back through getShort(...) != 0, so any nonzero stored value reads as true: 1
        // gives true and 0 gives false.
        DbPrintSettingDetail entity = new DbPrintSettingDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // dbPrintSettingId
            cursor.getShort(offset + 2) != 0, // isPrintMakeOrder
            cursor.getLong(offset + 3), // makeOrderStorePrintId
            cursor.getInt(offset + 4), // makeOrderPrintType
            cursor.getInt(offset + 5), // makeOrderPrintNumber
            cursor.getShort(offset + 6) != 0, // isPrintPassOrder
            cursor.getLong(offset + 7), // passOrderStorePrintId
            cursor.getInt(offset + 8), // passOrderPrintType
            cursor.getInt(offset + 9) // passOrderPrintNumber
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbPrintSettingDetail entity, int offset) {
        // Refills an existing instance from the same positions as the constructor form, so the two
        // must list the columns identically.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDbPrintSettingId(cursor.getLong(offset + 1));
        entity.setIsPrintMakeOrder(cursor.getShort(offset + 2) != 0);
        entity.setMakeOrderStorePrintId(cursor.getLong(offset + 3));
        entity.setMakeOrderPrintType(cursor.getInt(offset + 4));
        entity.setMakeOrderPrintNumber(cursor.getInt(offset + 5));
        entity.setIsPrintPassOrder(cursor.getShort(offset + 6) != 0);
        entity.setPassOrderStorePrintId(cursor.getLong(offset + 7));
        entity.setPassOrderPrintType(cursor.getInt(offset + 8));
        entity.setPassOrderPrintNumber(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DbPrintSettingDetail entity, long rowId) {
        // Copying the new rowid into the entity makes hasKey return true and points later updates
        // at this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbPrintSettingDetail entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DbPrintSettingDetail entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** Internal query to resolve the "printSettingDetails" to-many relationship of DbPrintSetting. */
    public List<DbPrintSettingDetail> _queryDbPrintSetting_PrintSettingDetails(long dbPrintSettingId) {
        // Synchronizing on the DAO stops two threads from both seeing null and building separate
        // queries; only creation is locked, not the lookup itself.
        synchronized (this) {
            if (dbPrintSetting_PrintSettingDetailsQuery == null) {
                QueryBuilder<DbPrintSettingDetail> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 when the query is built; the real parent id
                // is set on each call below.
                queryBuilder.where(Properties.DbPrintSettingId.eq(null));
                dbPrintSetting_PrintSettingDetailsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter here
        // cannot change a query that another thread is running.
        Query<DbPrintSettingDetail> query = dbPrintSetting_PrintSettingDetailsQuery.forCurrentThread();
        // Example: dbPrintSettingId 5 fills parameter 0, and list() returns every detail row whose
        // DB_PRINT_SETTING_ID is 5, or an empty list when none match.
        query.setParameter(0, dbPrintSettingId);
        return query.list();
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
