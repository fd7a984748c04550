/*
 * Stores DbMarkPlanDetail rows in DB_MARK_PLAN_DETAIL. Each row links to a mark plan through
 * MARK_PLAN_ID and holds a detail id, an amount, a reduction and a project id. bindValues and
 * readEntity move data between entities and rows, using one column order for Properties, the
 * CREATE TABLE list, the bind indexes and the cursor offsets. The class also keeps a lazily built
 * query that returns all detail rows with a given MARK_PLAN_ID. That query lives in a field shared
 * by all threads that use this DAO.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbMarkPlanDetail;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_MARK_PLAN_DETAIL".
 */
public class DbMarkPlanDetailDao extends AbstractDao<DbMarkPlanDetail, Long> {

    public static final String TABLENAME = "DB_MARK_PLAN_DETAIL";

    /**
     * Properties of entity DbMarkPlanDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A nullable Long, and the CREATE TABLE has no REFERENCES clause. The link to a
         * DB_MARK_PLAN row therefore holds only as long as callers set this field.
         */
        public final static Property MarkPlanId = new Property(1, Long.class, "markPlanId", false, "MARK_PLAN_ID");
        public final static Property MarketingPlanDetailId = new Property(2, Long.class, "marketingPlanDetailId", false, "MARKETING_PLAN_DETAIL_ID");
        /**
         * Amount and Reduction are primitive doubles stored in REAL NOT NULL columns. They are
         * always bound and are read with getDouble without a null check.
         */
        public final static Property Amount = new Property(3, double.class, "amount", false, "AMOUNT");
        public final static Property Reduction = new Property(4, double.class, "reduction", false, "REDUCTION");
        public final static Property ProjectId = new Property(5, Long.class, "projectId", false, "PROJECT_ID");
    }

    /**
     * Null until the first call to _queryDbMarkPlan_MarketingPlanDetails. After that it holds the
     * built query, which every later call reuses.
     */
    private Query<DbMarkPlanDetail> dbMarkPlan_MarketingPlanDetailsQuery;

    public DbMarkPlanDetailDao(DaoConfig config) {
        super(config);
    }

    public DbMarkPlanDetailDao(DaoConfig config, DaoSession daoSession) {
        // No daoSession field and no attachEntity override here, so entities loaded by this DAO
        // are not given the session.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, AMOUNT and REDUCTION are constrained. The three id columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MARK_PLAN_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MARK_PLAN_ID\" INTEGER," + // 1: markPlanId
                "\"MARKETING_PLAN_DETAIL_ID\" INTEGER," + // 2: marketingPlanDetailId
                "\"AMOUNT\" REAL NOT NULL ," + // 3: amount
                "\"REDUCTION\" REAL NOT NULL ," + // 4: reduction
                "\"PROJECT_ID\" INTEGER);"); // 5: projectId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MARK_PLAN_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbMarkPlanDetail entity) {
        // Clears leftover bindings from a previous entity. Without this, a null markPlanId,
        // marketingPlanDetailId or projectId would reuse the old value instead of writing NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long markPlanId = entity.getMarkPlanId();
        if (markPlanId != null) {
            stmt.bindLong(2, markPlanId);
        }

        Long marketingPlanDetailId = entity.getMarketingPlanDetailId();
        if (marketingPlanDetailId != null) {
            stmt.bindLong(3, marketingPlanDetailId);
        }
        // Amount goes to index 4 and reduction to index 5, one above their ordinals 3 and 4.
        stmt.bindDouble(4, entity.getAmount());
        stmt.bindDouble(5, entity.getReduction());

        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(6, projectId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement. Both overloads must bind
     * the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbMarkPlanDetail entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long markPlanId = entity.getMarkPlanId();
        if (markPlanId != null) {
            stmt.bindLong(2, markPlanId);
        }

        Long marketingPlanDetailId = entity.getMarketingPlanDetailId();
        if (marketingPlanDetailId != null) {
            stmt.bindLong(3, marketingPlanDetailId);
        }
        stmt.bindDouble(4, entity.getAmount());
        stmt.bindDouble(5, entity.getReduction());

        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(6, projectId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbMarkPlanDetail readEntity(Cursor cursor, int offset) {
        // For example, with offset 0, a row (7, 3, NULL, 12.5, 2.0, 9) gives id 7, markPlanId 3,
        // marketingPlanDetailId null, amount 12.5, reduction 2.0 and projectId 9.
        DbMarkPlanDetail entity = new DbMarkPlanDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // markPlanId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // marketingPlanDetailId
            cursor.getDouble(offset + 3), // amount
            cursor.getDouble(offset + 4), // reduction
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // projectId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbMarkPlanDetail entity, int offset) {
        // Refreshes an existing object in place, using the same offsets and null handling as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMarkPlanId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMarketingPlanDetailId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAmount(cursor.getDouble(offset + 3));
        entity.setReduction(cursor.getDouble(offset + 4));
        entity.setProjectId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbMarkPlanDetail entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so later keyed operations
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbMarkPlanDetail entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbMarkPlanDetail entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "marketingPlanDetails" to-many relationship of DbMarkPlan. */
    public List<DbMarkPlanDetail> _queryDbMarkPlan_MarketingPlanDetails(Long markPlanId) {
        // Locking on the DAO ensures that at most one thread builds the shared query and stores it
        // in the field.
        synchronized (this) {
            if (dbMarkPlan_MarketingPlanDetailsQuery == null) {
                QueryBuilder<DbMarkPlanDetail> queryBuilder = queryBuilder();
                // The null value only creates parameter slot 0 in the WHERE clause. The real
                // markPlanId is set for each call below.
                queryBuilder.where(Properties.MarkPlanId.eq(null));
                dbMarkPlan_MarketingPlanDetailsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance. Setting the parameter on one
        // thread therefore does not change the query another thread is running.
        Query<DbMarkPlanDetail> query = dbMarkPlan_MarketingPlanDetailsQuery.forCurrentThread();
        query.setParameter(0, markPlanId);
        // Runs the query and returns all detail rows whose MARK_PLAN_ID equals markPlanId. It
        // returns an empty list when there are none.
        return query.list();
    }

}
