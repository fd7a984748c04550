/*
 * Maps DbPayment objects to the four-column DB_PAYMENT table for the greenDAO base class.
 * bindValues writes id, payment way type, code and name to parameters 1 to 4. readKey and
 * readEntity read them back from a cursor in that order, starting at a given offset. The id is a
 * primitive long bound on every write, so rows carry ids chosen by the caller rather than by
 * SQLite.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbPayment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_PAYMENT".
 */
public class DbPaymentDao extends AbstractDao<DbPayment, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DB_PAYMENT";

    /**
     * Properties of entity DbPayment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and each ordinal plus one is the statement parameter
         * index, so paymentWayType is bound at 2.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property PaymentWayType = new Property(1, long.class, "paymentWayType", false, "PAYMENT_WAY_TYPE");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    }

    public DbPaymentDao(DaoConfig config) {
        super(config);
    }

    public DbPaymentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PAYMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"PAYMENT_WAY_TYPE\" INTEGER NOT NULL ," + // 1: paymentWayType
                "\"CODE\" TEXT," + // 2: code
                "\"NAME\" TEXT);"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PAYMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbPayment entity) {
        // Clearing first makes a null code or name stored as NULL instead of a value left from an
        // earlier bind.
        stmt.clearBindings();
        // Both long fields are bound unconditionally, since their columns are NOT NULL.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPaymentWayType());

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's statement type; keep both binding the
     * same values at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbPayment entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPaymentWayType());

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so no null check is done.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DbPayment readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns are 0 to 3; a larger offset reads the same four columns
        // shifted, for a cursor whose entity columns do not start at 0.
        DbPayment entity = new DbPayment( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // paymentWayType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbPayment entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setPaymentWayType(cursor.getLong(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbPayment entity, long rowId) {
        // The row id SQLite returns equals the bound id, since _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbPayment entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbPayment entity) {
        // Always throws, as a primitive long key cannot be absent.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
