/*
 * Maps DbPrintNumber objects to rows of the DB_PRINT_NUMBER table for greenDAO's AbstractDao,
 * which calls these overrides when it saves and loads entities. createTable and dropTable manage
 * the schema. bindValues writes an entity's ten fields into statement slots 1 to 10, and readKey
 * and both readEntity forms read the same columns back from a cursor starting at a given offset.
 * All of these depend on one column order, recorded by ordinal in Properties: id at 0, then
 * consumeOrder through memberPayOrder at 1 to 9. The id is a primitive long, so every entity
 * carries a key and the table has no auto-increment.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbPrintNumber;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_PRINT_NUMBER".
*/
public class DbPrintNumberDao extends AbstractDao<DbPrintNumber, Long> {

    public static final String TABLENAME = "DB_PRINT_NUMBER";

    /**
     * Properties of entity DbPrintNumber.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column index shared with createTable, bindValues
         * and readEntity, so changing one ordinal without the others would load values into the
         * wrong fields; Id is the only primary key and maps to _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ConsumeOrder = new Property(1, int.class, "consumeOrder", false, "CONSUME_ORDER");
        public final static Property DishOrder = new Property(2, int.class, "dishOrder", false, "DISH_ORDER");
        public final static Property UnDishOrder = new Property(3, int.class, "unDishOrder", false, "UN_DISH_ORDER");
        public final static Property Tag = new Property(4, int.class, "tag", false, "TAG");
        public final static Property TakeOutOrder = new Property(5, int.class, "takeOutOrder", false, "TAKE_OUT_ORDER");
        public final static Property SettleOrder = new Property(6, int.class, "settleOrder", false, "SETTLE_ORDER");
        public final static Property ShiftOrder = new Property(7, int.class, "shiftOrder", false, "SHIFT_ORDER");
        public final static Property MemberDepositOrder = new Property(8, int.class, "memberDepositOrder", false, "MEMBER_DEPOSIT_ORDER");
        public final static Property MemberPayOrder = new Property(9, int.class, "memberPayOrder", false, "MEMBER_PAY_ORDER");
    }


    public DbPrintNumberDao(DaoConfig config) {
        super(config);
    }
    
    public DbPrintNumberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DB_PRINT_NUMBER"
        // (...), so calling it when the table already exists does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PRINT_NUMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONSUME_ORDER\" INTEGER NOT NULL ," + // 1: consumeOrder
                "\"DISH_ORDER\" INTEGER NOT NULL ," + // 2: dishOrder
                "\"UN_DISH_ORDER\" INTEGER NOT NULL ," + // 3: unDishOrder
                "\"TAG\" INTEGER NOT NULL ," + // 4: tag
                "\"TAKE_OUT_ORDER\" INTEGER NOT NULL ," + // 5: takeOutOrder
                "\"SETTLE_ORDER\" INTEGER NOT NULL ," + // 6: settleOrder
                "\"SHIFT_ORDER\" INTEGER NOT NULL ," + // 7: shiftOrder
                "\"MEMBER_DEPOSIT_ORDER\" INTEGER NOT NULL ," + // 8: memberDepositOrder
                "\"MEMBER_PAY_ORDER\" INTEGER NOT NULL );"); // 9: memberPayOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS, so dropping a table that is not
        // there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PRINT_NUMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbPrintNumber entity) {
        // Clearing first drops values left bound from a previous entity on this reused statement;
        // every slot is then rebound, since all fields are primitives.
        stmt.clearBindings();
 
        // Slot n holds column n-1 of createTable; the id is always bound because it is a primitive
        // long, so an insert uses whatever id the entity holds, 0 included.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getConsumeOrder());
        stmt.bindLong(3, entity.getDishOrder());
        stmt.bindLong(4, entity.getUnDishOrder());
        stmt.bindLong(5, entity.getTag());
        stmt.bindLong(6, entity.getTakeOutOrder());
        stmt.bindLong(7, entity.getSettleOrder());
        stmt.bindLong(8, entity.getShiftOrder());
        stmt.bindLong(9, entity.getMemberDepositOrder());
        stmt.bindLong(10, entity.getMemberPayOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbPrintNumber entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // must stay in step with the column order.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getConsumeOrder());
        stmt.bindLong(3, entity.getDishOrder());
        stmt.bindLong(4, entity.getUnDishOrder());
        stmt.bindLong(5, entity.getTag());
        stmt.bindLong(6, entity.getTakeOutOrder());
        stmt.bindLong(7, entity.getSettleOrder());
        stmt.bindLong(8, entity.getShiftOrder());
        stmt.bindLong(9, entity.getMemberDepositOrder());
        stmt.bindLong(10, entity.getMemberPayOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; with offset 3 the key is read
        // from cursor column 3.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbPrintNumber readEntity(Cursor cursor, int offset) {
        // Reads the ten columns by position into the constructor in ordinal order, with no null
        // checks because every column is NOT NULL.
        DbPrintNumber entity = new DbPrintNumber( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // consumeOrder
            cursor.getInt(offset + 2), // dishOrder
            cursor.getInt(offset + 3), // unDishOrder
            cursor.getInt(offset + 4), // tag
            cursor.getInt(offset + 5), // takeOutOrder
            cursor.getInt(offset + 6), // settleOrder
            cursor.getInt(offset + 7), // shiftOrder
            cursor.getInt(offset + 8), // memberDepositOrder
            cursor.getInt(offset + 9) // memberPayOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbPrintNumber entity, int offset) {
        // Overwrites an existing instance field by field from the same column positions instead of
        // building a new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setConsumeOrder(cursor.getInt(offset + 1));
        entity.setDishOrder(cursor.getInt(offset + 2));
        entity.setUnDishOrder(cursor.getInt(offset + 3));
        entity.setTag(cursor.getInt(offset + 4));
        entity.setTakeOutOrder(cursor.getInt(offset + 5));
        entity.setSettleOrder(cursor.getInt(offset + 6));
        entity.setShiftOrder(cursor.getInt(offset + 7));
        entity.setMemberDepositOrder(cursor.getInt(offset + 8));
        entity.setMemberPayOrder(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DbPrintNumber entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowid and _id are the same value, so the
        // rowid from the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbPrintNumber entity) {
        // Returns the boxed id, or null only when the entity itself is null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbPrintNumber entity) {
        // Throws on every call: with a primitive id there is no null value to mark an entity as
        // not yet stored.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
