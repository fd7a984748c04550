/*
 * Converts DbMarkPlan objects to and from rows of the DB_MARK_PLAN table for greenDAO's
 * AbstractDao. The static createTable and dropTable methods manage the schema. bindValues copies
 * an entity into an insert or update statement, and readEntity builds or refreshes an entity from
 * a cursor row. updateKeyAfterInsert writes the new row id back to the entity. One column order is
 * shared by the Properties ordinals, the CREATE TABLE list, the 1-based bind indexes and the
 * 0-based cursor offsets, so adding or moving a column means changing all four together.
 * attachEntity hands each attached entity the DaoSession held by this DAO.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbMarkPlan;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_MARK_PLAN".
 */
public class DbMarkPlanDao extends AbstractDao<DbMarkPlan, Long> {

    /**
     * The same name is written out in the createTable and dropTable SQL, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "DB_MARK_PLAN";

    /**
     * Properties of entity DbMarkPlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. It equals the cursor offset used in
         * readEntity and is one less than the bind index. The id is a nullable Long, so an entity
         * that has not been saved yet can carry no key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive properties such as this long and the int below map to NOT NULL columns. Always
         * bind them and read them without an isNull check.
         */
        public final static Property ProjectId = new Property(1, long.class, "projectId", false, "PROJECT_ID");
        public final static Property ProjectType = new Property(2, int.class, "projectType", false, "PROJECT_TYPE");
        public final static Property ProjectName = new Property(3, String.class, "projectName", false, "PROJECT_NAME");
        public final static Property ProjectCode = new Property(4, String.class, "projectCode", false, "PROJECT_CODE");
        public final static Property BeginDate = new Property(5, long.class, "beginDate", false, "BEGIN_DATE");
        public final static Property EndDate = new Property(6, long.class, "endDate", false, "END_DATE");
        public final static Property BeginTime = new Property(7, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(8, String.class, "endTime", false, "END_TIME");
        public final static Property Period = new Property(9, String.class, "period", false, "PERIOD");
        public final static Property PeriodDay = new Property(10, String.class, "periodDay", false, "PERIOD_DAY");
        public final static Property ProductId = new Property(11, long.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(12, String.class, "productName", false, "PRODUCT_NAME");
        /**
         * A boolean has no SQLite type, so it is stored as an INTEGER, 1 for true and 0 for false.
         */
        public final static Property IsAllStandard = new Property(13, boolean.class, "isAllStandard", false, "IS_ALL_STANDARD");
        public final static Property MemberTypeIdStr = new Property(14, String.class, "memberTypeIdStr", false, "MEMBER_TYPE_ID_STR");
    }

    /**
     * Set only by the two-argument constructor. It stays null when the single-argument constructor
     * is used, and attachEntity then passes null to entities.
     */
    private DaoSession daoSession;

    public DbMarkPlanDao(DaoConfig config) {
        super(config);
    }

    public DbMarkPlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, createTable does nothing when the table already exists. With
        // false, CREATE TABLE fails with an SQL error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nullable Java types (Long, String) become columns without NOT NULL. Primitive types
        // become NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MARK_PLAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 1: projectId
                "\"PROJECT_TYPE\" INTEGER NOT NULL ," + // 2: projectType
                "\"PROJECT_NAME\" TEXT," + // 3: projectName
                "\"PROJECT_CODE\" TEXT," + // 4: projectCode
                "\"BEGIN_DATE\" INTEGER NOT NULL ," + // 5: beginDate
                "\"END_DATE\" INTEGER NOT NULL ," + // 6: endDate
                "\"BEGIN_TIME\" TEXT," + // 7: beginTime
                "\"END_TIME\" TEXT," + // 8: endTime
                "\"PERIOD\" TEXT," + // 9: period
                "\"PERIOD_DAY\" TEXT," + // 10: periodDay
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 11: productId
                "\"PRODUCT_NAME\" TEXT," + // 12: productName
                "\"IS_ALL_STANDARD\" INTEGER NOT NULL ," + // 13: isAllStandard
                "\"MEMBER_TYPE_ID_STR\" TEXT);"); // 14: memberTypeIdStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MARK_PLAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbMarkPlan entity) {
        // A statement may be reused for several entities, and a null field skips its bind call.
        // Without clearing, the previous entity's value would stay in that slot instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // The bind index is the property ordinal plus one, because SQLite parameters are
            // 1-based. A null id leaves slot 1 NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT
            // column gets a new row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProjectId());
        stmt.bindLong(3, entity.getProjectType());

        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(4, projectName);
        }

        String projectCode = entity.getProjectCode();
        if (projectCode != null) {
            stmt.bindString(5, projectCode);
        }
        stmt.bindLong(6, entity.getBeginDate());
        stmt.bindLong(7, entity.getEndDate());

        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(8, beginTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(9, endTime);
        }

        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(10, period);
        }

        String periodDay = entity.getPeriodDay();
        if (periodDay != null) {
            stmt.bindString(11, periodDay);
        }
        stmt.bindLong(12, entity.getProductId());

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(13, productName);
        }
        // Converts the boolean to 1 or 0 to match the INTEGER column.
        stmt.bindLong(14, entity.getIsAllStandard() ? 1L: 0L);

        String memberTypeIdStr = entity.getMemberTypeIdStr();
        if (memberTypeIdStr != null) {
            stmt.bindString(15, memberTypeIdStr);
        }
    }

    /**
     * Binds the same values in the same order as the DatabaseStatement overload, but on a raw
     * Android SQLiteStatement. Any change to one overload must be repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbMarkPlan entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProjectId());
        stmt.bindLong(3, entity.getProjectType());

        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(4, projectName);
        }

        String projectCode = entity.getProjectCode();
        if (projectCode != null) {
            stmt.bindString(5, projectCode);
        }
        stmt.bindLong(6, entity.getBeginDate());
        stmt.bindLong(7, entity.getEndDate());

        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(8, beginTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(9, endTime);
        }

        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(10, period);
        }

        String periodDay = entity.getPeriodDay();
        if (periodDay != null) {
            stmt.bindString(11, periodDay);
        }
        stmt.bindLong(12, entity.getProductId());

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(13, productName);
        }
        stmt.bindLong(14, entity.getIsAllStandard() ? 1L: 0L);

        String memberTypeIdStr = entity.getMemberTypeIdStr();
        if (memberTypeIdStr != null) {
            stmt.bindString(15, memberTypeIdStr);
        }
    }

    @Override
    protected final void attachEntity(DbMarkPlan entity) {
        super.attachEntity(entity);
        // Passes this DAO's daoSession to the entity. It is null when the DAO was built without a
        // session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. Columns are read at offset
        // plus the property ordinal, so the same code works when the entity's columns do not start
        // at index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbMarkPlan readEntity(Cursor cursor, int offset) {
        // Uses the constructor argument order, which must match the property ordinals. NOT NULL
        // columns are read without an isNull check. isAllStandard is read as getShort(...) != 0,
        // so any non-zero stored value becomes true.
        DbMarkPlan entity = new DbMarkPlan( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // projectId
            cursor.getInt(offset + 2), // projectType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // projectName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // projectCode
            cursor.getLong(offset + 5), // beginDate
            cursor.getLong(offset + 6), // endDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // beginTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // endTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // period
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // periodDay
            cursor.getLong(offset + 11), // productId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // productName
            cursor.getShort(offset + 13) != 0, // isAllStandard
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // memberTypeIdStr
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbMarkPlan entity, int offset) {
        // Overwrites every field of an existing entity in place from the row. It uses the same
        // offsets and null handling as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.getLong(offset + 1));
        entity.setProjectType(cursor.getInt(offset + 2));
        entity.setProjectName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProjectCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBeginDate(cursor.getLong(offset + 5));
        entity.setEndDate(cursor.getLong(offset + 6));
        entity.setBeginTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPeriod(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPeriodDay(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProductId(cursor.getLong(offset + 11));
        entity.setProductName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsAllStandard(cursor.getShort(offset + 13) != 0);
        entity.setMemberTypeIdStr(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbMarkPlan entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it in the entity lets later hasKey,
        // getKey, update and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbMarkPlan entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbMarkPlan entity) {
        // False means the entity has no id yet. Unlike getKey, this reads entity directly without
        // a null check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations for this entity type.
        return true;
    }

}
