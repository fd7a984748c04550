/*
 * Maps DbVip objects to rows of the DB_VIP SQLite table for greenDAO's AbstractDao, which calls
 * the overridden hooks during inserts, loads and updates. Each entry in Properties sets a column's
 * ordinal. readEntity reads that column at cursor offset plus the ordinal, and bindValues binds it
 * at ordinal plus one, so the schema, the properties and both mappings must change together.
 * createTable and dropTable manage the table itself. _queryDbSCBill_DbVip lists the rows whose
 * BILL_ID matches a given bill id, using one query that is built once and kept in a field shared
 * by all threads.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbVip;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_VIP".
 */
public class DbVipDao extends AbstractDao<DbVip, Long> {

    /**
     * Must match the quoted table name used in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "DB_VIP";

    /**
     * Properties of entity DbVip.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a boxed Long, so an unsaved entity can have a null id and let SQLite assign
         * one. Fields declared with a primitive class below line up with the NOT NULL columns in
         * createTable, while Long and String fields line up with columns that accept NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable link to a bill; _queryDbSCBill_DbVip filters rows on this column.
         */
        public final static Property BillId = new Property(1, Long.class, "billId", false, "BILL_ID");
        public final static Property MemberCardId = new Property(2, long.class, "MemberCardId", false, "MEMBER_CARD_ID");
        public final static Property MemberUserId = new Property(3, long.class, "MemberUserId", false, "MEMBER_USER_ID");
        public final static Property MemberTypeId = new Property(4, String.class, "MemberTypeId", false, "MEMBER_TYPE_ID");
        public final static Property MemberTypeName = new Property(5, String.class, "MemberTypeName", false, "MEMBER_TYPE_NAME");
        public final static Property MemberTypeLeave = new Property(6, int.class, "MemberTypeLeave", false, "MEMBER_TYPE_LEAVE");
        public final static Property MemberTypeLeaveId = new Property(7, String.class, "MemberTypeLeaveId", false, "MEMBER_TYPE_LEAVE_ID");
        public final static Property MemberTypeLeaveName = new Property(8, String.class, "MemberTypeLeaveName", false, "MEMBER_TYPE_LEAVE_NAME");
        public final static Property Number = new Property(9, String.class, "Number", false, "NUMBER");
        public final static Property PhoneNumber = new Property(10, String.class, "PhoneNumber", false, "PHONE_NUMBER");
        public final static Property Name = new Property(11, String.class, "Name", false, "NAME");
        public final static Property SexName = new Property(12, String.class, "SexName", false, "SEX_NAME");
        public final static Property StoreName = new Property(13, String.class, "StoreName", false, "STORE_NAME");
        public final static Property Birthday = new Property(14, String.class, "Birthday", false, "BIRTHDAY");
        public final static Property Discount = new Property(15, int.class, "Discount", false, "DISCOUNT");
        public final static Property VipPrice = new Property(16, int.class, "VipPrice", false, "VIP_PRICE");
        public final static Property MoneyBalance = new Property(17, double.class, "MoneyBalance", false, "MONEY_BALANCE");
        public final static Property GiveBalance = new Property(18, double.class, "GiveBalance", false, "GIVE_BALANCE");
        public final static Property PointBalance = new Property(19, double.class, "PointBalance", false, "POINT_BALANCE");
        /**
         * Booleans are stored in INTEGER columns as 1 or 0, as bindValues writes them and
         * readEntity reads them.
         */
        public final static Property Closed = new Property(20, boolean.class, "Closed", false, "CLOSED");
        public final static Property TransProof = new Property(21, boolean.class, "TransProof", false, "TRANS_PROOF");
        public final static Property MemberPwd = new Property(22, String.class, "MemberPwd", false, "MEMBER_PWD");
        public final static Property DeductionPoint = new Property(23, int.class, "DeductionPoint", false, "DEDUCTION_POINT");
    }

    /**
     * Built lazily on first use, guarded by synchronizing on this DAO, then reused; each caller
     * works on its own per-thread copy.
     */
    private Query<DbVip> dbSCBill_DbVipQuery;

    public DbVipDao(DaoConfig config) {
        super(config);
    }

    public DbVipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing if the table already exists, so the
        // call can safely be repeated.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must equal the Properties ordinals. NOT NULL is set exactly on the
        // columns whose fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_VIP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BILL_ID\" INTEGER," + // 1: billId
                "\"MEMBER_CARD_ID\" INTEGER NOT NULL ," + // 2: MemberCardId
                "\"MEMBER_USER_ID\" INTEGER NOT NULL ," + // 3: MemberUserId
                "\"MEMBER_TYPE_ID\" TEXT," + // 4: MemberTypeId
                "\"MEMBER_TYPE_NAME\" TEXT," + // 5: MemberTypeName
                "\"MEMBER_TYPE_LEAVE\" INTEGER NOT NULL ," + // 6: MemberTypeLeave
                "\"MEMBER_TYPE_LEAVE_ID\" TEXT," + // 7: MemberTypeLeaveId
                "\"MEMBER_TYPE_LEAVE_NAME\" TEXT," + // 8: MemberTypeLeaveName
                "\"NUMBER\" TEXT," + // 9: Number
                "\"PHONE_NUMBER\" TEXT," + // 10: PhoneNumber
                "\"NAME\" TEXT," + // 11: Name
                "\"SEX_NAME\" TEXT," + // 12: SexName
                "\"STORE_NAME\" TEXT," + // 13: StoreName
                "\"BIRTHDAY\" TEXT," + // 14: Birthday
                "\"DISCOUNT\" INTEGER NOT NULL ," + // 15: Discount
                "\"VIP_PRICE\" INTEGER NOT NULL ," + // 16: VipPrice
                "\"MONEY_BALANCE\" REAL NOT NULL ," + // 17: MoneyBalance
                "\"GIVE_BALANCE\" REAL NOT NULL ," + // 18: GiveBalance
                "\"POINT_BALANCE\" REAL NOT NULL ," + // 19: PointBalance
                "\"CLOSED\" INTEGER NOT NULL ," + // 20: Closed
                "\"TRANS_PROOF\" INTEGER NOT NULL ," + // 21: TransProof
                "\"MEMBER_PWD\" TEXT," + // 22: MemberPwd
                "\"DEDUCTION_POINT\" INTEGER NOT NULL );"); // 23: DeductionPoint
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error if the table is absent, and execSQL fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_VIP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbVip entity) {
        // The statement is reused across entities, and null fields below skip binding. Clearing
        // first makes each skipped parameter NULL instead of leaving the previous entity's value
        // in place.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so an insert lets SQLite pick the next id through
        // AUTOINCREMENT.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bind index is ordinal plus one: BillId has ordinal 1 and binds at 2.
        Long billId = entity.getBillId();
        if (billId != null) {
            stmt.bindLong(2, billId);
        }
        // Primitive fields are bound every time, with no null check, matching their NOT NULL
        // columns.
        stmt.bindLong(3, entity.getMemberCardId());
        stmt.bindLong(4, entity.getMemberUserId());

        // String columns are bound only when non-null; otherwise the cleared parameter stores
        // NULL.
        String MemberTypeId = entity.getMemberTypeId();
        if (MemberTypeId != null) {
            stmt.bindString(5, MemberTypeId);
        }

        String MemberTypeName = entity.getMemberTypeName();
        if (MemberTypeName != null) {
            stmt.bindString(6, MemberTypeName);
        }
        stmt.bindLong(7, entity.getMemberTypeLeave());

        String MemberTypeLeaveId = entity.getMemberTypeLeaveId();
        if (MemberTypeLeaveId != null) {
            stmt.bindString(8, MemberTypeLeaveId);
        }

        String MemberTypeLeaveName = entity.getMemberTypeLeaveName();
        if (MemberTypeLeaveName != null) {
            stmt.bindString(9, MemberTypeLeaveName);
        }

        String Number = entity.getNumber();
        if (Number != null) {
            stmt.bindString(10, Number);
        }

        String PhoneNumber = entity.getPhoneNumber();
        if (PhoneNumber != null) {
            stmt.bindString(11, PhoneNumber);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(12, Name);
        }

        String SexName = entity.getSexName();
        if (SexName != null) {
            stmt.bindString(13, SexName);
        }

        String StoreName = entity.getStoreName();
        if (StoreName != null) {
            stmt.bindString(14, StoreName);
        }

        String Birthday = entity.getBirthday();
        if (Birthday != null) {
            stmt.bindString(15, Birthday);
        }
        stmt.bindLong(16, entity.getDiscount());
        stmt.bindLong(17, entity.getVipPrice());
        // The three balances go to REAL columns as doubles.
        stmt.bindDouble(18, entity.getMoneyBalance());
        stmt.bindDouble(19, entity.getGiveBalance());
        stmt.bindDouble(20, entity.getPointBalance());
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(21, entity.getClosed() ? 1L : 0L);
        stmt.bindLong(22, entity.getTransProof() ? 1L : 0L);

        String MemberPwd = entity.getMemberPwd();
        if (MemberPwd != null) {
            stmt.bindString(23, MemberPwd);
        }
        // Last parameter, index 24, for ordinal 23; the count must equal the 24 columns of the
        // table.
        stmt.bindLong(24, entity.getDeductionPoint());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbVip entity) {
        // Same mapping as the DatabaseStatement overload but for Android's SQLiteStatement; any
        // column change has to be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long billId = entity.getBillId();
        if (billId != null) {
            stmt.bindLong(2, billId);
        }
        stmt.bindLong(3, entity.getMemberCardId());
        stmt.bindLong(4, entity.getMemberUserId());

        String MemberTypeId = entity.getMemberTypeId();
        if (MemberTypeId != null) {
            stmt.bindString(5, MemberTypeId);
        }

        String MemberTypeName = entity.getMemberTypeName();
        if (MemberTypeName != null) {
            stmt.bindString(6, MemberTypeName);
        }
        stmt.bindLong(7, entity.getMemberTypeLeave());

        String MemberTypeLeaveId = entity.getMemberTypeLeaveId();
        if (MemberTypeLeaveId != null) {
            stmt.bindString(8, MemberTypeLeaveId);
        }

        String MemberTypeLeaveName = entity.getMemberTypeLeaveName();
        if (MemberTypeLeaveName != null) {
            stmt.bindString(9, MemberTypeLeaveName);
        }

        String Number = entity.getNumber();
        if (Number != null) {
            stmt.bindString(10, Number);
        }

        String PhoneNumber = entity.getPhoneNumber();
        if (PhoneNumber != null) {
            stmt.bindString(11, PhoneNumber);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(12, Name);
        }

        String SexName = entity.getSexName();
        if (SexName != null) {
            stmt.bindString(13, SexName);
        }

        String StoreName = entity.getStoreName();
        if (StoreName != null) {
            stmt.bindString(14, StoreName);
        }

        String Birthday = entity.getBirthday();
        if (Birthday != null) {
            stmt.bindString(15, Birthday);
        }
        stmt.bindLong(16, entity.getDiscount());
        stmt.bindLong(17, entity.getVipPrice());
        stmt.bindDouble(18, entity.getMoneyBalance());
        stmt.bindDouble(19, entity.getGiveBalance());
        stmt.bindDouble(20, entity.getPointBalance());
        stmt.bindLong(21, entity.getClosed() ? 1L : 0L);
        stmt.bindLong(22, entity.getTransProof() ? 1L : 0L);

        String MemberPwd = entity.getMemberPwd();
        if (MemberPwd != null) {
            stmt.bindString(23, MemberPwd);
        }
        stmt.bindLong(24, entity.getDeductionPoint());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset. A NULL _id returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbVip readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so column i is read at offset
        // plus i; this lets a row also carry columns before this entity's. Nullable columns are
        // checked with isNull first so they come back as null and not as a converted default.
        DbVip entity = new DbVip( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // billId
                cursor.getLong(offset + 2), // MemberCardId
                cursor.getLong(offset + 3), // MemberUserId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // MemberTypeId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // MemberTypeName
                cursor.getInt(offset + 6), // MemberTypeLeave
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // MemberTypeLeaveId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // MemberTypeLeaveName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Number
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // PhoneNumber
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Name
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // SexName
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // StoreName
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Birthday
                cursor.getInt(offset + 15), // Discount
                cursor.getInt(offset + 16), // VipPrice
                cursor.getDouble(offset + 17), // MoneyBalance
                cursor.getDouble(offset + 18), // GiveBalance
                cursor.getDouble(offset + 19), // PointBalance
                cursor.getShort(offset + 20) != 0, // Closed
                cursor.getShort(offset + 21) != 0, // TransProof
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // MemberPwd
                cursor.getInt(offset + 23) // DeductionPoint
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbVip entity, int offset) {
        // Fills an existing DbVip in place, using the same column-to-field mapping as the
        // constructor form above; both must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMemberCardId(cursor.getLong(offset + 2));
        entity.setMemberUserId(cursor.getLong(offset + 3));
        entity.setMemberTypeId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMemberTypeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMemberTypeLeave(cursor.getInt(offset + 6));
        entity.setMemberTypeLeaveId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMemberTypeLeaveName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhoneNumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSexName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStoreName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBirthday(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDiscount(cursor.getInt(offset + 15));
        entity.setVipPrice(cursor.getInt(offset + 16));
        entity.setMoneyBalance(cursor.getDouble(offset + 17));
        entity.setGiveBalance(cursor.getDouble(offset + 18));
        entity.setPointBalance(cursor.getDouble(offset + 19));
        // Any non-zero stored value reads as true.
        entity.setClosed(cursor.getShort(offset + 20) != 0);
        entity.setTransProof(cursor.getShort(offset + 21) != 0);
        entity.setMemberPwd(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDeductionPoint(cursor.getInt(offset + 23));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbVip entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so later updates or deletes by
        // key reach this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbVip entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbVip entity) {
        // Unlike getKey, this dereferences entity, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates for this entity type.
        return true;
    }

    /** Internal query to resolve the "DbVip" to-many relationship of DbSCBill. */
    public List<DbVip> _queryDbSCBill_DbVip(Long billId) {
        // The lock only protects the one-time build, so two threads cannot both create and store
        // the shared query; the lookup itself runs outside the lock.
        synchronized (this) {
            if (dbSCBill_DbVipQuery == null) {
                QueryBuilder<DbVip> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real bill id is set on each call.
                queryBuilder.where(Properties.BillId.eq(null));
                dbSCBill_DbVipQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter cannot
        // clash with another thread using the shared query.
        Query<DbVip> query = dbSCBill_DbVipQuery.forCurrentThread();
        // For example, billId 42 makes the query return every row with BILL_ID = 42, loaded as
        // DbVip objects by readEntity.
        query.setParameter(0, billId);
        return query.list();
    }

}
