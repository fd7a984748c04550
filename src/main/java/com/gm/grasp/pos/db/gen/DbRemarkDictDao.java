/*
 * Maps DbRemarkDict objects to rows of the DB_REMARK_DICT table through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema, the bindValues overloads
 * write an entity into statement parameters 1 to 5, readEntity and readKey read cursor rows back,
 * and updateKeyAfterInsert stores the new row id in the entity. The Properties ordinals, the
 * createTable column order, the bind indexes (ordinal plus one) and the cursor reads (offset plus
 * ordinal) must stay aligned. The session goes only to the base class.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbRemarkDict;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_REMARK_DICT".
 */
public class DbRemarkDictDao extends AbstractDao<DbRemarkDict, Long> {

    public static final String TABLENAME = "DB_REMARK_DICT";

    /**
     * Properties of entity DbRemarkDict.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * DicValueTypeId is a primitive int at ordinal 1, so its column is NOT NULL even though
         * the columns around it are nullable.
         */
        public final static Property DicValueTypeId = new Property(1, int.class, "DicValueTypeId", false, "DIC_VALUE_TYPE_ID");
        public final static Property Code = new Property(2, String.class, "Code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        /**
         * PYCode maps to the column PYCODE, written without an underscore; queries must use the
         * column name exactly as given here.
         */
        public final static Property PYCode = new Property(4, String.class, "PYCode", false, "PYCODE");
    }

    public DbRemarkDictDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class only.
     */
    public DbRemarkDictDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so an existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_REMARK_DICT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIC_VALUE_TYPE_ID\" INTEGER NOT NULL ," + // 1: DicValueTypeId
                "\"CODE\" TEXT," + // 2: Code
                "\"NAME\" TEXT," + // 3: Name
                "\"PYCODE\" TEXT);"); // 4: PYCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table succeeds.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_REMARK_DICT\"";
        db.execSQL(sql);
    }

    /**
     * Binds id and the three strings only when they are non-null, and always binds DicValueTypeId
     * at parameter 2. The SQLiteStatement overload below must match this exactly.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DbRemarkDict entity) {
        // Clears values from the previous entity, so unset strings end up NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, and SQLite then generates the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The primitive is bound with no null check because its column is NOT NULL.
        stmt.bindLong(2, entity.getDicValueTypeId());

        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(3, Code);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }

        String PYCode = entity.getPYCode();
        if (PYCode != null) {
            stmt.bindString(5, PYCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbRemarkDict entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDicValueTypeId());

        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(3, Code);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }

        String PYCode = entity.getPYCode();
        if (PYCode != null) {
            stmt.bindString(5, PYCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds an entity from five columns that start at offset; at offset 0, PYCode comes from
     * column 4. DicValueTypeId is read directly, while the string columns check isNull so NULL
     * becomes null.
     */
    @Override
    public DbRemarkDict readEntity(Cursor cursor, int offset) {
        DbRemarkDict entity = new DbRemarkDict( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // DicValueTypeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // PYCode
        );
        return entity;
    }

    /**
     * Overwrites the five fields of an existing entity from the row, using the same index mapping
     * as the readEntity above.
     */
    @Override
    public void readEntity(Cursor cursor, DbRemarkDict entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDicValueTypeId(cursor.getInt(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPYCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Stores the row id SQLite reported after an insert into the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DbRemarkDict entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null for a null entity or an entity without an id.
     */
    @Override
    public Long getKey(DbRemarkDict entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbRemarkDict entity) {
        return entity.getId() != null;
    }

    /**
     * Entities expose setters, so the base class may write keys and row values back into them.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
