/*
 * Maps DbPublicTaste objects to rows of the DB_PUBLIC_TASTE table through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema, the bindValues overloads
 * write an entity into statement parameters 1 to 6, readEntity and readKey read cursor rows back,
 * and updateKeyAfterInsert stores the generated row id in the entity. The Properties ordinals, the
 * column order in createTable, the bind indexes (ordinal plus one) and the cursor reads (offset
 * plus ordinal) must stay aligned. The session reaches only the base class and is not attached to
 * entities.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbPublicTaste;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_PUBLIC_TASTE".
 */
public class DbPublicTasteDao extends AbstractDao<DbPublicTaste, Long> {

    public static final String TABLENAME = "DB_PUBLIC_TASTE";

    /**
     * Properties of entity DbPublicTaste.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * tasteId is a nullable column of its own, distinct from the _id row key.
         */
        public final static Property TasteId = new Property(1, Long.class, "tasteId", false, "TASTE_ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Primitive extraType and extraFee map to NOT NULL columns; extraFee is stored as REAL.
         */
        public final static Property ExtraType = new Property(4, int.class, "extraType", false, "EXTRA_TYPE");
        public final static Property ExtraFee = new Property(5, double.class, "extraFee", false, "EXTRA_FEE");
    }

    public DbPublicTasteDao(DaoConfig config) {
        super(config);
    }

    /**
     * Forwards the session to the base class only.
     */
    public DbPublicTasteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so repeated calls do not fail
        // on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PUBLIC_TASTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASTE_ID\" INTEGER," + // 1: tasteId
                "\"CODE\" TEXT," + // 2: code
                "\"NAME\" TEXT," + // 3: name
                "\"EXTRA_TYPE\" INTEGER NOT NULL ," + // 4: extraType
                "\"EXTRA_FEE\" REAL NOT NULL );"); // 5: extraFee
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PUBLIC_TASTE\"";
        db.execSQL(sql);
    }

    /**
     * Binds the four nullable fields only when they are set and always binds the two primitives,
     * in createTable's column order. The SQLiteStatement overload below must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DbPublicTaste entity) {
        // Earlier bindings on this statement are cleared, so a null field is stored as NULL rather
        // than as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id bound, the insert receives a new row id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long tasteId = entity.getTasteId();
        if (tasteId != null) {
            stmt.bindLong(2, tasteId);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getExtraType());
        // extraFee goes into the REAL column as a double, unchanged; for example, 1.5 stays 1.5.
        stmt.bindDouble(6, entity.getExtraFee());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbPublicTaste entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long tasteId = entity.getTasteId();
        if (tasteId != null) {
            stmt.bindLong(2, tasteId);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getExtraType());
        stmt.bindDouble(6, entity.getExtraFee());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads six columns starting at offset into a new entity; at offset 3, id comes from column 3
     * and extraFee from column 8. Nullable columns are checked with isNull, so NULL becomes null.
     */
    @Override
    public DbPublicTaste readEntity(Cursor cursor, int offset) {
        DbPublicTaste entity = new DbPublicTaste( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tasteId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // extraType
            cursor.getDouble(offset + 5) // extraFee
        );
        return entity;
    }

    /**
     * Copies the row at offset into an existing entity through its setters, with the same index
     * mapping as the readEntity above.
     */
    @Override
    public void readEntity(Cursor cursor, DbPublicTaste entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTasteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExtraType(cursor.getInt(offset + 4));
        entity.setExtraFee(cursor.getDouble(offset + 5));
    }

    /**
     * Puts the row id SQLite reported into the entity after an insert and returns that value as
     * the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DbPublicTaste entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null when the entity is null or its id is unset.
     */
    @Override
    public Long getKey(DbPublicTaste entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbPublicTaste entity) {
        return entity.getId() != null;
    }

    /**
     * Entities are mutable through setters, which key write-back and in-place reads depend on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
