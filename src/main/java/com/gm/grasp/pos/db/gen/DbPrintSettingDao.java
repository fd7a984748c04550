/*
 * Maps DbPrintSetting objects to the DB_PRINT_SETTING table for greenDAO, with a nullable
 * auto-assigned id plus tableAreaId and departmentId. bindValues and readEntity share one column
 * order: id, tableAreaId, departmentId. A null id on insert is left unbound so SQLite picks a new
 * key, which updateKeyAfterInsert then copies back into the entity. The session given to the
 * second constructor is kept and handed to each entity in attachEntity.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbPrintSetting;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_PRINT_SETTING".
*/
public class DbPrintSettingDao extends AbstractDao<DbPrintSetting, Long> {

    public static final String TABLENAME = "DB_PRINT_SETTING";

    /**
     * Properties of entity DbPrintSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a boxed Long so it can be null before the first insert; the other two fields are
         * primitives and are never null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TableAreaId = new Property(1, long.class, "tableAreaId", false, "TABLE_AREA_ID");
        public final static Property DepartmentId = new Property(2, long.class, "departmentId", false, "DEPARTMENT_ID");
    }


    /**
     * Stays null when the one-argument constructor was used, in which case attachEntity hands null
     * to each entity.
     */
    private DaoSession daoSession;


    public DbPrintSettingDao(DaoConfig config) {
        super(config);
    }
    
    public DbPrintSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the ids of deleted rows, unlike the plain key of
        // DB_PRINT_NUMBER.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PRINT_SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TABLE_AREA_ID\" INTEGER NOT NULL ," + // 1: tableAreaId
                "\"DEPARTMENT_ID\" INTEGER NOT NULL );"); // 2: departmentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PRINT_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbPrintSetting entity) {
        // The clear matters here: when id is null, slot 1 is skipped, and without it a reused
        // statement would still hold the previous entity's id there.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so the INTEGER PRIMARY KEY receives the next value from
        // SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTableAreaId());
        stmt.bindLong(3, entity.getDepartmentId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbPrintSetting entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTableAreaId());
        stmt.bindLong(3, entity.getDepartmentId());
    }

    @Override
    protected final void attachEntity(DbPrintSetting entity) {
        super.attachEntity(entity);
        // The base class registers the entity first; then each entity loaded or saved through this
        // DAO receives the session kept in daoSession.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL _id becomes a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbPrintSetting readEntity(Cursor cursor, int offset) {
        DbPrintSetting entity = new DbPrintSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // tableAreaId
            cursor.getLong(offset + 2) // departmentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbPrintSetting entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTableAreaId(cursor.getLong(offset + 1));
        entity.setDepartmentId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DbPrintSetting entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbPrintSetting entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DbPrintSetting entity) {
        // True once the entity has an id, whether set by hand or assigned by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
