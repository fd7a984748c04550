/*
 * Stores DbMarkPlanStandardId rows in DB_MARK_PLAN_STANDARD_ID. Each row pairs a standard id with
 * the id of the mark plan it belongs to, and both columns are nullable. bindValues and readEntity
 * move the three columns between entities and rows, in the same order as the Properties ordinals.
 * A lazily built, shared query lists the rows for a given MARK_PLAN_ID.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbMarkPlanStandardId;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_MARK_PLAN_STANDARD_ID".
 */
public class DbMarkPlanStandardIdDao extends AbstractDao<DbMarkPlanStandardId, Long> {

    public static final String TABLENAME = "DB_MARK_PLAN_STANDARD_ID";

    /**
     * Properties of entity DbMarkPlanStandardId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StandardId = new Property(1, Long.class, "standardId", false, "STANDARD_ID");
        /**
         * A nullable Long with no REFERENCES clause in the table SQL, so callers must set it to
         * link the row to a mark plan.
         */
        public final static Property MarkPlanId = new Property(2, Long.class, "markPlanId", false, "MARK_PLAN_ID");
    }

    /**
     * Built on the first call to _queryDbMarkPlan_StandardIds and reused on every later call.
     */
    private Query<DbMarkPlanStandardId> dbMarkPlan_StandardIdsQuery;

    public DbMarkPlanStandardIdDao(DaoConfig config) {
        super(config);
    }

    public DbMarkPlanStandardIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained. STANDARD_ID and MARK_PLAN_ID accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MARK_PLAN_STANDARD_ID\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STANDARD_ID\" INTEGER," + // 1: standardId
                "\"MARK_PLAN_ID\" INTEGER);"); // 2: markPlanId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MARK_PLAN_STANDARD_ID\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbMarkPlanStandardId entity) {
        // Clears leftover bindings, so a null standardId or markPlanId is written as NULL rather
        // than as a value left from a previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long standardId = entity.getStandardId();
        if (standardId != null) {
            stmt.bindLong(2, standardId);
        }

        Long markPlanId = entity.getMarkPlanId();
        if (markPlanId != null) {
            stmt.bindLong(3, markPlanId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbMarkPlanStandardId entity) {
        // Mirrors the DatabaseStatement overload. Both overloads must keep indexes 1 to 3 in the
        // same order as the Properties ordinals.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long standardId = entity.getStandardId();
        if (standardId != null) {
            stmt.bindLong(2, standardId);
        }

        Long markPlanId = entity.getMarkPlanId();
        if (markPlanId != null) {
            stmt.bindLong(3, markPlanId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbMarkPlanStandardId readEntity(Cursor cursor, int offset) {
        // For example, with offset 0, a row (4, NULL, 2) gives id 4, standardId null and
        // markPlanId 2.
        DbMarkPlanStandardId entity = new DbMarkPlanStandardId( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // standardId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // markPlanId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbMarkPlanStandardId entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStandardId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMarkPlanId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbMarkPlanStandardId entity, long rowId) {
        // Stores the assigned row id in the entity so that hasKey becomes true and later updates
        // target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbMarkPlanStandardId entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbMarkPlanStandardId entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "standardIds" to-many relationship of DbMarkPlan. */
    public List<DbMarkPlanStandardId> _queryDbMarkPlan_StandardIds(Long markPlanId) {
        // The lock ensures the shared query is built only once, even when several threads call at
        // the same time.
        synchronized (this) {
            if (dbMarkPlan_StandardIdsQuery == null) {
                QueryBuilder<DbMarkPlanStandardId> queryBuilder = queryBuilder();
                // Uses a null placeholder only to create parameter slot 0. Each call sets the real
                // value below.
                queryBuilder.where(Properties.MarkPlanId.eq(null));
                dbMarkPlan_StandardIdsQuery = queryBuilder.build();
            }
        }
        // Uses a per-thread copy of the query, so setting the parameter here cannot affect another
        // thread using the same DAO.
        Query<DbMarkPlanStandardId> query = dbMarkPlan_StandardIdsQuery.forCurrentThread();
        query.setParameter(0, markPlanId);
        return query.list();
    }

}
