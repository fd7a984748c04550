/*
 * Maps DbPayWay objects to rows of DB_PAY_WAY and looks up the rows that belong to one bill id.
 * The greenDAO base class drives inserts, updates and loads through bindValues, readKey and
 * readEntity. These all use the same fourteen columns in Properties order, with each statement
 * parameter index equal to the ordinal plus one. The id is a nullable Long on an AUTOINCREMENT
 * column, so an entity saved without an id gets one from SQLite, and updateKeyAfterInsert writes
 * it back. When built with a session, the DAO hands that session to each entity it attaches, and
 * it builds the bill lookup query once and reuses it on later calls.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbPayWay;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_PAY_WAY".
 */
public class DbPayWayDao extends AbstractDao<DbPayWay, Long> {

    /**
     * Kept equal to the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DB_PAY_WAY";

    /**
     * Properties of entity DbPayWay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id, BillId and Timestamp use boxed Long so they can be null and are read back with
         * isNull checks; the primitive-typed properties map to NOT NULL columns and are always
         * bound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * BillId is the column that _queryDbSCBill_PayWays filters on.
         */
        public final static Property BillId = new Property(1, Long.class, "billId", false, "BILL_ID");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property PaymentWayId = new Property(3, long.class, "PaymentWayId", false, "PAYMENT_WAY_ID");
        public final static Property PayWayType = new Property(4, long.class, "PayWayType", false, "PAY_WAY_TYPE");
        public final static Property PaymentWayName = new Property(5, String.class, "PaymentWayName", false, "PAYMENT_WAY_NAME");
        public final static Property PayAmount = new Property(6, double.class, "PayAmount", false, "PAY_AMOUNT");
        public final static Property MemberCardId = new Property(7, long.class, "MemberCardId", false, "MEMBER_CARD_ID");
        public final static Property CopuerCode = new Property(8, String.class, "CopuerCode", false, "COPUER_CODE");
        public final static Property ProjectId = new Property(9, long.class, "ProjectId", false, "PROJECT_ID");
        public final static Property PayDetailId = new Property(10, long.class, "PayDetailId", false, "PAY_DETAIL_ID");
        public final static Property CreditUserId = new Property(11, long.class, "CreditUserId", false, "CREDIT_USER_ID");
        public final static Property CreditCheckOutId = new Property(12, long.class, "CreditCheckOutId", false, "CREDIT_CHECK_OUT_ID");
        public final static Property MemberPointId = new Property(13, long.class, "MemberPointId", false, "MEMBER_POINT_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryDbSCBill_PayWays and shared by all threads after that; each
     * thread works on its own copy obtained from forCurrentThread.
     */
    private Query<DbPayWay> dbSCBill_PayWaysQuery;

    public DbPayWayDao(DaoConfig config) {
        super(config);
    }

    public DbPayWayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite hand out ids that are not reused after a row is
        // deleted. The id parameter may be left unbound so that SQLite chooses it.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PAY_WAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BILL_ID\" INTEGER," + // 1: billId
                "\"TIMESTAMP\" INTEGER," + // 2: timestamp
                "\"PAYMENT_WAY_ID\" INTEGER NOT NULL ," + // 3: PaymentWayId
                "\"PAY_WAY_TYPE\" INTEGER NOT NULL ," + // 4: PayWayType
                "\"PAYMENT_WAY_NAME\" TEXT," + // 5: PaymentWayName
                "\"PAY_AMOUNT\" REAL NOT NULL ," + // 6: PayAmount
                "\"MEMBER_CARD_ID\" INTEGER NOT NULL ," + // 7: MemberCardId
                "\"COPUER_CODE\" TEXT," + // 8: CopuerCode
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 9: ProjectId
                "\"PAY_DETAIL_ID\" INTEGER NOT NULL ," + // 10: PayDetailId
                "\"CREDIT_USER_ID\" INTEGER NOT NULL ," + // 11: CreditUserId
                "\"CREDIT_CHECK_OUT_ID\" INTEGER NOT NULL ," + // 12: CreditCheckOutId
                "\"MEMBER_POINT_ID\" INTEGER NOT NULL );"); // 13: MemberPointId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PAY_WAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbPayWay entity) {
        // Clearing removes values left by the previous entity, so each null field that is skipped
        // below is stored as NULL.
        stmt.clearBindings();

        // With a null id, parameter 1 stays unbound and the insert gets a new id from SQLite; a
        // non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long billId = entity.getBillId();
        if (billId != null) {
            stmt.bindLong(2, billId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
        // The primitive fields from here on are bound unconditionally, matching their NOT NULL
        // columns; PayAmount at parameter 7 is the only REAL value.
        stmt.bindLong(4, entity.getPaymentWayId());
        stmt.bindLong(5, entity.getPayWayType());

        String PaymentWayName = entity.getPaymentWayName();
        if (PaymentWayName != null) {
            stmt.bindString(6, PaymentWayName);
        }
        stmt.bindDouble(7, entity.getPayAmount());
        stmt.bindLong(8, entity.getMemberCardId());

        String CopuerCode = entity.getCopuerCode();
        if (CopuerCode != null) {
            stmt.bindString(9, CopuerCode);
        }
        stmt.bindLong(10, entity.getProjectId());
        stmt.bindLong(11, entity.getPayDetailId());
        stmt.bindLong(12, entity.getCreditUserId());
        stmt.bindLong(13, entity.getCreditCheckOutId());
        stmt.bindLong(14, entity.getMemberPointId());
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement. A change to one must
     * be copied to the other so both write the same parameters.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbPayWay entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long billId = entity.getBillId();
        if (billId != null) {
            stmt.bindLong(2, billId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
        stmt.bindLong(4, entity.getPaymentWayId());
        stmt.bindLong(5, entity.getPayWayType());

        String PaymentWayName = entity.getPaymentWayName();
        if (PaymentWayName != null) {
            stmt.bindString(6, PaymentWayName);
        }
        stmt.bindDouble(7, entity.getPayAmount());
        stmt.bindLong(8, entity.getMemberCardId());

        String CopuerCode = entity.getCopuerCode();
        if (CopuerCode != null) {
            stmt.bindString(9, CopuerCode);
        }
        stmt.bindLong(10, entity.getProjectId());
        stmt.bindLong(11, entity.getPayDetailId());
        stmt.bindLong(12, entity.getCreditUserId());
        stmt.bindLong(13, entity.getCreditCheckOutId());
        stmt.bindLong(14, entity.getMemberPointId());
    }

    @Override
    protected final void attachEntity(DbPayWay entity) {
        // The base class attach step runs first, then the entity receives this DAO's session so it
        // can reach the session's other DAOs later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the id column holds NULL, since the key is a nullable Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbPayWay readEntity(Cursor cursor, int offset) {
        // Boxed and text columns go through isNull so a NULL becomes null; primitive columns are
        // read directly. With offset 2, PayAmount is read from column 8 and MemberPointId from
        // column 15.
        DbPayWay entity = new DbPayWay( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // billId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestamp
            cursor.getLong(offset + 3), // PaymentWayId
            cursor.getLong(offset + 4), // PayWayType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // PaymentWayName
            cursor.getDouble(offset + 6), // PayAmount
            cursor.getLong(offset + 7), // MemberCardId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // CopuerCode
            cursor.getLong(offset + 9), // ProjectId
            cursor.getLong(offset + 10), // PayDetailId
            cursor.getLong(offset + 11), // CreditUserId
            cursor.getLong(offset + 12), // CreditCheckOutId
            cursor.getLong(offset + 13) // MemberPointId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbPayWay entity, int offset) {
        // Refreshes an existing instance field by field, in the same column order as the
        // constructor path, keeping the same object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPaymentWayId(cursor.getLong(offset + 3));
        entity.setPayWayType(cursor.getLong(offset + 4));
        entity.setPaymentWayName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPayAmount(cursor.getDouble(offset + 6));
        entity.setMemberCardId(cursor.getLong(offset + 7));
        entity.setCopuerCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProjectId(cursor.getLong(offset + 9));
        entity.setPayDetailId(cursor.getLong(offset + 10));
        entity.setCreditUserId(cursor.getLong(offset + 11));
        entity.setCreditCheckOutId(cursor.getLong(offset + 12));
        entity.setMemberPointId(cursor.getLong(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbPayWay entity, long rowId) {
        // After an insert that left the id unbound, this stores SQLite's new row id in the entity,
        // so an entity inserted with a null id ends up holding the id SQLite chose.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbPayWay entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbPayWay entity) {
        // True once an id is present, whether the caller set it or it was written back after
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "payWays" to-many relationship of DbSCBill. */
    public List<DbPayWay> _queryDbSCBill_PayWays(Long billId) {
        // Locks only around building, so two threads calling at once still build the shared query
        // a single time.
        synchronized (this) {
            if (dbSCBill_PayWaysQuery == null) {
                QueryBuilder<DbPayWay> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder condition; the real bill id is set on each
                // call below.
                queryBuilder.where(Properties.BillId.eq(null));
                dbSCBill_PayWaysQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own query instance, so setting its parameter does
        // not change what another thread is running.
        Query<DbPayWay> query = dbSCBill_PayWaysQuery.forCurrentThread();
        // Parameter 0 is the single placeholder, the BILL_ID comparison.
        query.setParameter(0, billId);
        // Runs the query and returns the matching pay way rows as a list.
        return query.list();
    }

}
