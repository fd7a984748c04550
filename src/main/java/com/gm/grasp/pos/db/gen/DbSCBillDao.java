/*
 * Maps DbSCBill objects to rows of the DB_SCBILL SQLite table through greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates, loads and deletes entities. Several places
 * share one column order: the table schema, the Properties ordinals, the bind indexes in both
 * bindValues overloads and the cursor offsets in both readEntity forms. Adding, removing or moving
 * a column therefore means changing all of them together. When built with a DaoSession, the DAO
 * keeps it and gives it to every entity it attaches.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbSCBill;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_SCBILL".
 */
public class DbSCBillDao extends AbstractDao<DbSCBill, Long> {

    public static final String TABLENAME = "DB_SCBILL";

    /**
     * Properties of entity DbSCBill.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position. Cursor reads use offset + ordinal, and statement
         * binds use ordinal + 1 because SQLite parameters start at 1. For example, CardNum
         * (ordinal 3) is read at offset + 3 and bound at index 4. Id is the primary key and maps
         * to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreateUserId = new Property(1, long.class, "createUserId", false, "CREATE_USER_ID");
        public final static Property BillNumber = new Property(2, String.class, "billNumber", false, "BILL_NUMBER");
        public final static Property CardNum = new Property(3, int.class, "cardNum", false, "CARD_NUM");
        public final static Property IsDelete = new Property(4, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
        public final static Property CreateTime = new Property(7, java.util.Date.class, "createTime", false, "CREATE_TIME");
    }

    /**
     * Set only by the two-argument constructor. If the DAO is built with the one-argument
     * constructor, this stays null and attachEntity hands null to each entity.
     */
    private DaoSession daoSession;

    public DbSCBillDao(DaoConfig config) {
        super(config);
    }

    public DbSCBillDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, while the Long, String and Date fields stay
        // nullable. A NULL _id on insert lets SQLite's AUTOINCREMENT choose the key.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SCBILL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_USER_ID\" INTEGER NOT NULL ," + // 1: createUserId
                "\"BILL_NUMBER\" TEXT," + // 2: billNumber
                "\"CARD_NUM\" INTEGER NOT NULL ," + // 3: cardNum
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 4: isDelete
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"REMARK\" TEXT," + // 6: remark
                "\"CREATE_TIME\" INTEGER);"); // 7: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SCBILL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbSCBill entity) {
        // The statement may be reused, so old bindings are cleared first. A null field is skipped
        // below, and without the clear it would keep the previous entity's value instead of being
        // written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreateUserId());

        String billNumber = entity.getBillNumber();
        if (billNumber != null) {
            stmt.bindString(3, billNumber);
        }
        stmt.bindLong(4, entity.getCardNum());
        // Booleans are stored as 1 or 0 in an INTEGER column. readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(5, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(6, entity.getState());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates are stored as milliseconds since the epoch. For example, a Date of 1500 ms is
            // saved as 1500 and rebuilt with new Date(1500).
            stmt.bindLong(8, createTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbSCBill entity) {
        // Must bind the same values at the same indexes as the DatabaseStatement overload, so a
        // row is written the same whichever statement type AbstractDao passes in.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreateUserId());

        String billNumber = entity.getBillNumber();
        if (billNumber != null) {
            stmt.bindString(3, billNumber);
        }
        stmt.bindLong(4, entity.getCardNum());
        stmt.bindLong(5, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(6, entity.getState());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime.getTime());
        }
    }

    @Override
    protected final void attachEntity(DbSCBill entity) {
        super.attachEntity(entity);
        // Gives the attached entity the session this DAO was built with, so the entity can reach
        // the session's DAOs later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0, as readEntity does. The offset lets this row's columns
        // start anywhere in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbSCBill readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading so they come back as null. NOT
        // NULL columns are read directly into primitives.
        DbSCBill entity = new DbSCBill( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // createUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // billNumber
            cursor.getInt(offset + 3), // cardNum
            cursor.getShort(offset + 4) != 0, // isDelete
            cursor.getInt(offset + 5), // state
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbSCBill entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateUserId(cursor.getLong(offset + 1));
        entity.setBillNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardNum(cursor.getInt(offset + 3));
        entity.setIsDelete(cursor.getShort(offset + 4) != 0);
        entity.setState(cursor.getInt(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbSCBill entity, long rowId) {
        // Copies the new row's rowid into the entity. For an INTEGER PRIMARY KEY column the rowid
        // is the _id value, so the object and the row end up with the same key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbSCBill entity) {
        // A null entity gives a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbSCBill entity) {
        // Unlike getKey, this calls entity.getId() directly, so it needs a non-null entity. A null
        // id is reported as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
