/*
 * Maps DbMealSection objects to rows of the DB_MEAL_SECTION table for the greenDAO base class,
 * which runs inserts, updates and loads and calls back into the methods here. Writes go through
 * bindValues, which puts the entity's fields into statement parameters 1 to 5 in column order.
 * Reads go through readKey and the two readEntity methods, which take the same columns from a
 * cursor starting at a given offset. The key is a primitive long that the caller supplies, so each
 * row's id is set before it is written.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbMealSection;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_MEAL_SECTION".
 */
public class DbMealSectionDao extends AbstractDao<DbMealSection, Long> {

    /**
     * Must stay equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DB_MEAL_SECTION";

    /**
     * Properties of entity DbMealSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in every cursor and statement this DAO uses,
         * and the last is the SQL column name. Id is the one flagged as primary key. Changing an
         * ordinal needs matching changes in createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, long.class, "Id", true, "_id");
        public final static Property BeginTime = new Property(1, String.class, "BeginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(2, String.class, "EndTime", false, "END_TIME");
        public final static Property Code = new Property(3, String.class, "Code", false, "CODE");
        public final static Property Name = new Property(4, String.class, "Name", false, "NAME");
    }

    public DbMealSectionDao(DaoConfig config) {
        super(config);
    }

    public DbMealSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets the call run on a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MEAL_SECTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: Id
                "\"BEGIN_TIME\" TEXT," + // 1: BeginTime
                "\"END_TIME\" TEXT," + // 2: EndTime
                "\"CODE\" TEXT," + // 3: Code
                "\"NAME\" TEXT);"); // 4: Name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MEAL_SECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbMealSection entity) {
        // Clearing first means a null string field leaves its parameter unbound, which SQLite
        // stores as NULL, instead of keeping a value from an earlier entity bound to the same
        // statement.
        stmt.clearBindings();
        // The id is a primitive long and is bound unconditionally, so every write carries an
        // explicit key and two entities inserted with the same id clash on the primary key.
        stmt.bindLong(1, entity.getId());

        String BeginTime = entity.getBeginTime();
        if (BeginTime != null) {
            stmt.bindString(2, BeginTime);
        }

        String EndTime = entity.getEndTime();
        if (EndTime != null) {
            stmt.bindString(3, EndTime);
        }

        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(4, Code);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(5, Name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbMealSection entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String BeginTime = entity.getBeginTime();
        if (BeginTime != null) {
            stmt.bindString(2, BeginTime);
        }

        String EndTime = entity.getEndTime();
        if (EndTime != null) {
            stmt.bindString(3, EndTime);
        }

        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(4, Code);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(5, Name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is the id; there is no null check because the column is declared NOT
        // NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DbMealSection readEntity(Cursor cursor, int offset) {
        // The offset lets the row start mid-cursor: with offset 3 the id is read from column 3 and
        // Name from column 7. Text columns are checked with isNull so a NULL comes back as null.
        DbMealSection entity = new DbMealSection( //
            cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // BeginTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // EndTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // Name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbMealSection entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column order as
        // the constructor path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setBeginTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbMealSection entity, long rowId) {
        // Copies SQLite's row id back into the entity after insert; because _id is an INTEGER
        // PRIMARY KEY that was bound explicitly, this equals the id that was supplied.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbMealSection entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbMealSection entity) {
        // Every call throws, because a primitive long id has no absent state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
