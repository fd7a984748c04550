/*
 * Maps DbSCProduct objects to the 31-column DB_SCPRODUCT table through greenDAO's AbstractDao. It
 * also loads, via _queryDbSCBill_ScProducts, all rows whose BILL_ID equals a given bill id. One
 * column order is shared by the schema, the Properties ordinals, both bindValues overloads and
 * both readEntity forms, so changing a column means editing all of them. Nullable Long and String
 * fields map to nullable columns, and primitive fields map to NOT NULL ones. The stored DaoSession
 * is handed to each attached entity, and the bill query is built once and then cached on the DAO.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbSCProduct;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_SCPRODUCT".
 */
public class DbSCProductDao extends AbstractDao<DbSCProduct, Long> {

    public static final String TABLENAME = "DB_SCPRODUCT";

    /**
     * Properties of entity DbSCProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 30. Each column is read at offset + ordinal and bound at index
         * ordinal + 1. For example, Qty (ordinal 16) is bound with bindDouble(17, ...) and read
         * with getDouble(offset + 16).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property CorrelationProdId = new Property(2, Long.class, "correlationProdId", false, "CORRELATION_PROD_ID");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property CategoryId = new Property(5, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(6, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property StandardId = new Property(7, Long.class, "standardId", false, "STANDARD_ID");
        public final static Property StandardName = new Property(8, String.class, "standardName", false, "STANDARD_NAME");
        /**
         * Prices, quantity, use price and use discount are doubles in REAL columns, so they are
         * stored as binary floating point rather than exact decimals.
         */
        public final static Property RetailPrice = new Property(9, double.class, "retailPrice", false, "RETAIL_PRICE");
        public final static Property VipPrice = new Property(10, double.class, "vipPrice", false, "VIP_PRICE");
        public final static Property IsPrintLabel = new Property(11, boolean.class, "isPrintLabel", false, "IS_PRINT_LABEL");
        public final static Property DepartmentId = new Property(12, long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
        public final static Property IsBundle = new Property(14, boolean.class, "isBundle", false, "IS_BUNDLE");
        public final static Property IsTemp = new Property(15, boolean.class, "isTemp", false, "IS_TEMP");
        public final static Property Qty = new Property(16, double.class, "qty", false, "QTY");
        /**
         * BillId is the column _queryDbSCBill_ScProducts filters on. It is nullable, so a product
         * row does not have to carry a bill id.
         */
        public final static Property BillId = new Property(17, Long.class, "billId", false, "BILL_ID");
        public final static Property IsGift = new Property(18, boolean.class, "isGift", false, "IS_GIFT");
        /**
         * Nullable like BillId. The schema stores it as a plain INTEGER with no foreign-key
         * constraint.
         */
        public final static Property OriginSCProdId = new Property(19, Long.class, "originSCProdId", false, "ORIGIN_SCPROD_ID");
        public final static Property IsRefund = new Property(20, boolean.class, "isRefund", false, "IS_REFUND");
        public final static Property MarkProjectId = new Property(21, long.class, "markProjectId", false, "MARK_PROJECT_ID");
        public final static Property PreferType = new Property(22, int.class, "preferType", false, "PREFER_TYPE");
        public final static Property UsePrice = new Property(23, double.class, "usePrice", false, "USE_PRICE");
        public final static Property UseDiscount = new Property(24, double.class, "useDiscount", false, "USE_DISCOUNT");
        public final static Property WaiterId = new Property(25, long.class, "waiterId", false, "WAITER_ID");
        public final static Property IsDiscount = new Property(26, boolean.class, "isDiscount", false, "IS_DISCOUNT");
        public final static Property IsMemberDiscount = new Property(27, boolean.class, "isMemberDiscount", false, "IS_MEMBER_DISCOUNT");
        public final static Property IsPromotion = new Property(28, boolean.class, "isPromotion", false, "IS_PROMOTION");
        public final static Property IsAllowGift = new Property(29, boolean.class, "isAllowGift", false, "IS_ALLOW_GIFT");
        public final static Property IsBargaining = new Property(30, boolean.class, "isBargaining", false, "IS_BARGAINING");
    }

    /**
     * Set only by the two-argument constructor. Otherwise it stays null, and attachEntity passes
     * null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryDbSCBill_ScProducts and reused afterwards. The null check
     * and the assignment both run under synchronized(this).
     */
    private Query<DbSCProduct> dbSCBill_ScProductsQuery;

    public DbSCProductDao(DaoConfig config) {
        super(config);
    }

    public DbSCProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every boolean is an INTEGER NOT NULL column holding 0 or 1, and every double is a REAL
        // NOT NULL column. Only _id, the eight Long and String descriptors, BILL_ID and
        // ORIGIN_SCPROD_ID may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SCPRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_ID\" INTEGER," + // 1: productId
                "\"CORRELATION_PROD_ID\" INTEGER," + // 2: correlationProdId
                "\"CODE\" TEXT," + // 3: code
                "\"NAME\" TEXT," + // 4: name
                "\"CATEGORY_ID\" INTEGER," + // 5: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 6: categoryName
                "\"STANDARD_ID\" INTEGER," + // 7: standardId
                "\"STANDARD_NAME\" TEXT," + // 8: standardName
                "\"RETAIL_PRICE\" REAL NOT NULL ," + // 9: retailPrice
                "\"VIP_PRICE\" REAL NOT NULL ," + // 10: vipPrice
                "\"IS_PRINT_LABEL\" INTEGER NOT NULL ," + // 11: isPrintLabel
                "\"DEPARTMENT_ID\" INTEGER NOT NULL ," + // 12: departmentId
                "\"STATE\" INTEGER NOT NULL ," + // 13: state
                "\"IS_BUNDLE\" INTEGER NOT NULL ," + // 14: isBundle
                "\"IS_TEMP\" INTEGER NOT NULL ," + // 15: isTemp
                "\"QTY\" REAL NOT NULL ," + // 16: qty
                "\"BILL_ID\" INTEGER," + // 17: billId
                "\"IS_GIFT\" INTEGER NOT NULL ," + // 18: isGift
                "\"ORIGIN_SCPROD_ID\" INTEGER," + // 19: originSCProdId
                "\"IS_REFUND\" INTEGER NOT NULL ," + // 20: isRefund
                "\"MARK_PROJECT_ID\" INTEGER NOT NULL ," + // 21: markProjectId
                "\"PREFER_TYPE\" INTEGER NOT NULL ," + // 22: preferType
                "\"USE_PRICE\" REAL NOT NULL ," + // 23: usePrice
                "\"USE_DISCOUNT\" REAL NOT NULL ," + // 24: useDiscount
                "\"WAITER_ID\" INTEGER NOT NULL ," + // 25: waiterId
                "\"IS_DISCOUNT\" INTEGER NOT NULL ," + // 26: isDiscount
                "\"IS_MEMBER_DISCOUNT\" INTEGER NOT NULL ," + // 27: isMemberDiscount
                "\"IS_PROMOTION\" INTEGER NOT NULL ," + // 28: isPromotion
                "\"IS_ALLOW_GIFT\" INTEGER NOT NULL ," + // 29: isAllowGift
                "\"IS_BARGAINING\" INTEGER NOT NULL );"); // 30: isBargaining
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SCPRODUCT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbSCProduct entity) {
        // The statement may be reused, so bindings are cleared first. Each null field skipped
        // below is then written as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id stays unbound, so the insert writes NULL to _id and SQLite assigns the next
        // key. updateKeyAfterInsert then copies that key back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        Long correlationProdId = entity.getCorrelationProdId();
        if (correlationProdId != null) {
            stmt.bindLong(3, correlationProdId);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(6, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(7, categoryName);
        }

        Long standardId = entity.getStandardId();
        if (standardId != null) {
            stmt.bindLong(8, standardId);
        }

        String standardName = entity.getStandardName();
        if (standardName != null) {
            stmt.bindString(9, standardName);
        }
        // From index 10 onward most fields are primitives and are bound unconditionally. Only
        // billId and originSCProdId below can still be skipped when null.
        stmt.bindDouble(10, entity.getRetailPrice());
        stmt.bindDouble(11, entity.getVipPrice());
        // Each boolean becomes 1L or 0L. The readEntity forms turn any non-zero value back into
        // true.
        stmt.bindLong(12, entity.getIsPrintLabel() ? 1L: 0L);
        stmt.bindLong(13, entity.getDepartmentId());
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getIsBundle() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsTemp() ? 1L: 0L);
        stmt.bindDouble(17, entity.getQty());

        // A product without a bill id is saved with NULL in BILL_ID, so the bill query never
        // returns it for a given id.
        Long billId = entity.getBillId();
        if (billId != null) {
            stmt.bindLong(18, billId);
        }
        stmt.bindLong(19, entity.getIsGift() ? 1L: 0L);

        Long originSCProdId = entity.getOriginSCProdId();
        if (originSCProdId != null) {
            stmt.bindLong(20, originSCProdId);
        }
        stmt.bindLong(21, entity.getIsRefund() ? 1L: 0L);
        stmt.bindLong(22, entity.getMarkProjectId());
        stmt.bindLong(23, entity.getPreferType());
        stmt.bindDouble(24, entity.getUsePrice());
        stmt.bindDouble(25, entity.getUseDiscount());
        stmt.bindLong(26, entity.getWaiterId());
        stmt.bindLong(27, entity.getIsDiscount() ? 1L: 0L);
        stmt.bindLong(28, entity.getIsMemberDiscount() ? 1L: 0L);
        stmt.bindLong(29, entity.getIsPromotion() ? 1L: 0L);
        stmt.bindLong(30, entity.getIsAllowGift() ? 1L: 0L);
        stmt.bindLong(31, entity.getIsBargaining() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbSCProduct entity) {
        // Must bind the same values at the same indexes as the DatabaseStatement overload, so both
        // statement types write identical rows.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        Long correlationProdId = entity.getCorrelationProdId();
        if (correlationProdId != null) {
            stmt.bindLong(3, correlationProdId);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(6, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(7, categoryName);
        }

        Long standardId = entity.getStandardId();
        if (standardId != null) {
            stmt.bindLong(8, standardId);
        }

        String standardName = entity.getStandardName();
        if (standardName != null) {
            stmt.bindString(9, standardName);
        }
        stmt.bindDouble(10, entity.getRetailPrice());
        stmt.bindDouble(11, entity.getVipPrice());
        stmt.bindLong(12, entity.getIsPrintLabel() ? 1L: 0L);
        stmt.bindLong(13, entity.getDepartmentId());
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getIsBundle() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsTemp() ? 1L: 0L);
        stmt.bindDouble(17, entity.getQty());

        Long billId = entity.getBillId();
        if (billId != null) {
            stmt.bindLong(18, billId);
        }
        stmt.bindLong(19, entity.getIsGift() ? 1L: 0L);

        Long originSCProdId = entity.getOriginSCProdId();
        if (originSCProdId != null) {
            stmt.bindLong(20, originSCProdId);
        }
        stmt.bindLong(21, entity.getIsRefund() ? 1L: 0L);
        stmt.bindLong(22, entity.getMarkProjectId());
        stmt.bindLong(23, entity.getPreferType());
        stmt.bindDouble(24, entity.getUsePrice());
        stmt.bindDouble(25, entity.getUseDiscount());
        stmt.bindLong(26, entity.getWaiterId());
        stmt.bindLong(27, entity.getIsDiscount() ? 1L: 0L);
        stmt.bindLong(28, entity.getIsMemberDiscount() ? 1L: 0L);
        stmt.bindLong(29, entity.getIsPromotion() ? 1L: 0L);
        stmt.bindLong(30, entity.getIsAllowGift() ? 1L: 0L);
        stmt.bindLong(31, entity.getIsBargaining() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(DbSCProduct entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity after the superclass hook runs, so the entity
        // can reach the session's DAOs later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0. The offset lets this entity's columns sit
        // anywhere in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbSCProduct readEntity(Cursor cursor, int offset) {
        // The arguments follow the DbSCProduct constructor's parameter order, which must match the
        // column order. Swapping two Long or two double columns would still compile, but each
        // value would land in the wrong field.
        DbSCProduct entity = new DbSCProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // correlationProdId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // categoryId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // categoryName
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // standardId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // standardName
            cursor.getDouble(offset + 9), // retailPrice
            cursor.getDouble(offset + 10), // vipPrice
            cursor.getShort(offset + 11) != 0, // isPrintLabel
            cursor.getLong(offset + 12), // departmentId
            cursor.getInt(offset + 13), // state
            cursor.getShort(offset + 14) != 0, // isBundle
            cursor.getShort(offset + 15) != 0, // isTemp
            cursor.getDouble(offset + 16), // qty
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // billId
            cursor.getShort(offset + 18) != 0, // isGift
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // originSCProdId
            cursor.getShort(offset + 20) != 0, // isRefund
            cursor.getLong(offset + 21), // markProjectId
            cursor.getInt(offset + 22), // preferType
            cursor.getDouble(offset + 23), // usePrice
            cursor.getDouble(offset + 24), // useDiscount
            cursor.getLong(offset + 25), // waiterId
            cursor.getShort(offset + 26) != 0, // isDiscount
            cursor.getShort(offset + 27) != 0, // isMemberDiscount
            cursor.getShort(offset + 28) != 0, // isPromotion
            cursor.getShort(offset + 29) != 0, // isAllowGift
            cursor.getShort(offset + 30) != 0 // isBargaining
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbSCProduct entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCorrelationProdId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCategoryId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCategoryName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStandardId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setStandardName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRetailPrice(cursor.getDouble(offset + 9));
        entity.setVipPrice(cursor.getDouble(offset + 10));
        // Booleans are read as shorts and compared with zero, so a stored 1 reads as true and a
        // stored 0 as false.
        entity.setIsPrintLabel(cursor.getShort(offset + 11) != 0);
        entity.setDepartmentId(cursor.getLong(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
        entity.setIsBundle(cursor.getShort(offset + 14) != 0);
        entity.setIsTemp(cursor.getShort(offset + 15) != 0);
        entity.setQty(cursor.getDouble(offset + 16));
        entity.setBillId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setIsGift(cursor.getShort(offset + 18) != 0);
        entity.setOriginSCProdId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setIsRefund(cursor.getShort(offset + 20) != 0);
        entity.setMarkProjectId(cursor.getLong(offset + 21));
        entity.setPreferType(cursor.getInt(offset + 22));
        entity.setUsePrice(cursor.getDouble(offset + 23));
        entity.setUseDiscount(cursor.getDouble(offset + 24));
        entity.setWaiterId(cursor.getLong(offset + 25));
        entity.setIsDiscount(cursor.getShort(offset + 26) != 0);
        entity.setIsMemberDiscount(cursor.getShort(offset + 27) != 0);
        entity.setIsPromotion(cursor.getShort(offset + 28) != 0);
        entity.setIsAllowGift(cursor.getShort(offset + 29) != 0);
        entity.setIsBargaining(cursor.getShort(offset + 30) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DbSCProduct entity, long rowId) {
        // Copies the SQLite rowid into the entity. Because _id is an INTEGER PRIMARY KEY, the
        // rowid and the _id value are the same.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbSCProduct entity) {
        // A null entity gives a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbSCProduct entity) {
        // Calls getId() directly, so it needs a non-null entity. A null id counts as having no
        // key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "scProducts" to-many relationship of DbSCBill. */
    public List<DbSCProduct> _queryDbSCBill_ScProducts(Long billId) {
        // The lock covers only the one-time build, so two threads cannot both build and assign the
        // cached query. The per-thread work after it runs without the lock.
        synchronized (this) {
            if (dbSCBill_ScProductsQuery == null) {
                QueryBuilder<DbSCProduct> queryBuilder = queryBuilder();
                // The condition is BILL_ID = ?, built once. Its single parameter, at index 0, is
                // set on each call below.
                queryBuilder.where(Properties.BillId.eq(null));
                dbSCBill_ScProductsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query instance for the calling thread. Setting the parameter
        // on it therefore does not change a query another thread is running.
        Query<DbSCProduct> query = dbSCBill_ScProductsQuery.forCurrentThread();
        query.setParameter(0, billId);
        // Returns all matching rows as a list. For example, a billId of 7 gives every DB_SCPRODUCT
        // row whose BILL_ID is 7, or an empty list if there are none.
        return query.list();
    }

}
