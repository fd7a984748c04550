/*
 * Persists DbGraspPay entities in a six-column table and resolves them as the to-many graspPays
 * list of a DbPayWay. Writes go through bindValues and reads through readKey and the two
 * readEntity methods, all using one column order: id, payWayId, TotalFee, PayFee, OutTradeNo,
 * TradeNo. The boxed id may be null, letting SQLite assign it on insert, after which
 * updateKeyAfterInsert copies it back. The relation query is built once and shared, guarded by the
 * DAO's own lock.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbGraspPay;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_GRASP_PAY".
 */
public class DbGraspPayDao extends AbstractDao<DbGraspPay, Long> {

    public static final String TABLENAME = "DB_GRASP_PAY";

    /**
     * Properties of entity DbGraspPay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals are zero-based and match cursor columns offset+0 to offset+5, while
         * statement bind positions are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PayWayId = new Property(1, Long.class, "payWayId", false, "PAY_WAY_ID");
        /**
         * TotalFee and PayFee are primitive doubles backed by NOT NULL columns, so they are always
         * bound and read without an isNull check.
         */
        public final static Property TotalFee = new Property(2, double.class, "TotalFee", false, "TOTAL_FEE");
        public final static Property PayFee = new Property(3, double.class, "PayFee", false, "PAY_FEE");
        public final static Property OutTradeNo = new Property(4, String.class, "OutTradeNo", false, "OUT_TRADE_NO");
        public final static Property TradeNo = new Property(5, String.class, "TradeNo", false, "TRADE_NO");
    }

    /**
     * Cached relation query, created lazily on first use by _queryDbPayWay_GraspPays and reused by
     * later calls.
     */
    private Query<DbGraspPay> dbPayWay_GraspPaysQuery;

    public DbGraspPayDao(DaoConfig config) {
        super(config);
    }

    public DbGraspPayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_GRASP_PAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PAY_WAY_ID\" INTEGER," + // 1: payWayId
                "\"TOTAL_FEE\" REAL NOT NULL ," + // 2: TotalFee
                "\"PAY_FEE\" REAL NOT NULL ," + // 3: PayFee
                "\"OUT_TRADE_NO\" TEXT," + // 4: OutTradeNo
                "\"TRADE_NO\" TEXT);"); // 5: TradeNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_GRASP_PAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbGraspPay entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound, so the insert stores NULL there and SQLite picks a
        // new id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long payWayId = entity.getPayWayId();
        // A null payWayId is stored as NULL, so the row matches no pay way in the relation query
        // below.
        if (payWayId != null) {
            stmt.bindLong(2, payWayId);
        }
        stmt.bindDouble(3, entity.getTotalFee());
        stmt.bindDouble(4, entity.getPayFee());

        String OutTradeNo = entity.getOutTradeNo();
        if (OutTradeNo != null) {
            stmt.bindString(5, OutTradeNo);
        }

        String TradeNo = entity.getTradeNo();
        if (TradeNo != null) {
            stmt.bindString(6, TradeNo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbGraspPay entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long payWayId = entity.getPayWayId();
        if (payWayId != null) {
            stmt.bindLong(2, payWayId);
        }
        stmt.bindDouble(3, entity.getTotalFee());
        stmt.bindDouble(4, entity.getPayFee());

        String OutTradeNo = entity.getOutTradeNo();
        if (OutTradeNo != null) {
            stmt.bindString(5, OutTradeNo);
        }

        String TradeNo = entity.getTradeNo();
        if (TradeNo != null) {
            stmt.bindString(6, TradeNo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row with a NULL id, instead of the 0 that getLong alone would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbGraspPay readEntity(Cursor cursor, int offset) {
        DbGraspPay entity = new DbGraspPay( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // payWayId
            cursor.getDouble(offset + 2), // TotalFee
            cursor.getDouble(offset + 3), // PayFee
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // OutTradeNo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // TradeNo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbGraspPay entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPayWayId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTotalFee(cursor.getDouble(offset + 2));
        entity.setPayFee(cursor.getDouble(offset + 3));
        entity.setOutTradeNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTradeNo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbGraspPay entity, long rowId) {
        // Gives a newly inserted entity the id SQLite chose. For example, an entity bound with a
        // null id, into a table whose highest id ever used is 7, gets 8.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbGraspPay entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbGraspPay entity) {
        // A null id counts as having no key; any set id, including one copied back after insert,
        // counts as a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "graspPays" to-many relationship of DbPayWay. */
    public List<DbGraspPay> _queryDbPayWay_GraspPays(Long payWayId) {
        // The lock makes sure only one thread builds and assigns the shared query; without it, two
        // threads could each build one at the same time.
        synchronized (this) {
            if (dbPayWay_GraspPaysQuery == null) {
                QueryBuilder<DbGraspPay> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real payWayId is set for each call
                // below.
                queryBuilder.where(Properties.PayWayId.eq(null));
                dbPayWay_GraspPaysQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // does not disturb other threads using the cached query.
        Query<DbGraspPay> query = dbPayWay_GraspPaysQuery.forCurrentThread();
        query.setParameter(0, payWayId);
        // Returns every payment row whose PAY_WAY_ID equals payWayId, or an empty list when none
        // match.
        return query.list();
    }

}
