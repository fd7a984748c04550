/*
 * Maps DbSystemConfig objects to the DB_SYSTEM_CONFIG table through greenDAO's AbstractDao. Each
 * row has an auto-assigned _id plus four nullable TEXT columns: group name, text, value and
 * description. The schema, the Properties ordinals, both bindValues overloads and both readEntity
 * forms share one column order and must change together. Unlike the bill and product DAOs, it
 * keeps no DaoSession and does not override attachEntity, so entities loaded here are not given
 * the session.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbSystemConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_SYSTEM_CONFIG".
 */
public class DbSystemConfigDao extends AbstractDao<DbSystemConfig, Long> {

    public static final String TABLENAME = "DB_SYSTEM_CONFIG";

    /**
     * Properties of entity DbSystemConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give each column's position. For example, Value (ordinal 3) is bound at index 4
         * and read at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
    }

    public DbSystemConfigDao(DaoConfig config) {
        super(config);
    }

    public DbSystemConfigDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the superclass; this DAO keeps no field of its own for it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so a call
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable TEXT, so any of the four strings can be saved as
        // NULL and read back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SYSTEM_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"TEXT\" TEXT," + // 2: text
                "\"VALUE\" TEXT," + // 3: value
                "\"DESCRIPTION\" TEXT);"); // 4: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SYSTEM_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbSystemConfig entity) {
        // The statement may be reused, so bindings are cleared first. A null string skipped below
        // is then written as NULL instead of keeping an earlier value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbSystemConfig entity) {
        // Must bind the same values at the same indexes as the DatabaseStatement overload, so both
        // statement types write the same row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset + 0, the same position readEntity uses for the id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbSystemConfig readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so NULL strings come back as null.
        DbSystemConfig entity = new DbSystemConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbSystemConfig entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbSystemConfig entity, long rowId) {
        // Copies the SQLite rowid into the entity. For an INTEGER PRIMARY KEY the rowid is the _id
        // value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbSystemConfig entity) {
        // A null entity gives a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbSystemConfig entity) {
        // Calls getId() directly, so it needs a non-null entity. A null id counts as having no
        // key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
