/*
 * Stores DbMark entities of twenty-three fields in table DB_MARK and rebuilds them from cursors.
 * createTable fixes the column order that bindValues, readKey and both readEntity methods rely on:
 * property ordinal n is bound at position n+1 and read from cursor column offset+n. Numeric fields
 * are primitives over NOT NULL columns and are always bound. Text fields and the boxed id are
 * bound only when non-null, so absent ones are stored as SQL NULL. The id is AUTOINCREMENT, so an
 * entity inserted with a null id gets one from SQLite, and updateKeyAfterInsert copies it back.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbMark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_MARK".
 */
public class DbMarkDao extends AbstractDao<DbMark, Long> {

    public static final String TABLENAME = "DB_MARK";

    /**
     * Properties of entity DbMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is boxed; the other numeric properties are primitives, so their columns never
         * receive NULL from this DAO.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, long.class, "projectId", false, "PROJECT_ID");
        /**
         * projectType is an int property in an INTEGER column; it goes in through bindLong, which
         * widens it without loss, and comes back through getInt.
         */
        public final static Property ProjectType = new Property(2, int.class, "projectType", false, "PROJECT_TYPE");
        public final static Property ProjectName = new Property(3, String.class, "projectName", false, "PROJECT_NAME");
        public final static Property ProjectCode = new Property(4, String.class, "projectCode", false, "PROJECT_CODE");
        public final static Property StandardId = new Property(5, long.class, "standardId", false, "STANDARD_ID");
        public final static Property StandardName = new Property(6, String.class, "standardName", false, "STANDARD_NAME");
        public final static Property ProductId = new Property(7, long.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(8, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property SpecialPrice = new Property(9, double.class, "specialPrice", false, "SPECIAL_PRICE");
        public final static Property Discount = new Property(10, double.class, "discount", false, "DISCOUNT");
        /**
         * beginDate and endDate are longs in INTEGER columns, while beginTime and endTime are
         * text. The DAO stores each pair as given and never compares them.
         */
        public final static Property BeginDate = new Property(11, long.class, "beginDate", false, "BEGIN_DATE");
        public final static Property EndDate = new Property(12, long.class, "endDate", false, "END_DATE");
        public final static Property BeginTime = new Property(13, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(14, String.class, "endTime", false, "END_TIME");
        public final static Property Period = new Property(15, String.class, "period", false, "PERIOD");
        public final static Property PeriodDay = new Property(16, String.class, "periodDay", false, "PERIOD_DAY");
        /**
         * marketingNum, like projectType, goes in as a long and comes back through getInt.
         */
        public final static Property MarketingNum = new Property(17, int.class, "marketingNum", false, "MARKETING_NUM");
        /**
         * memberTypeIdStr, buyProduct and giftProduct are stored as single text values; this DAO
         * never splits or inspects them.
         */
        public final static Property MemberTypeIdStr = new Property(18, String.class, "memberTypeIdStr", false, "MEMBER_TYPE_ID_STR");
        public final static Property BuyProduct = new Property(19, String.class, "buyProduct", false, "BUY_PRODUCT");
        public final static Property GiftProduct = new Property(20, String.class, "giftProduct", false, "GIFT_PRODUCT");
        /**
         * buyCount and giftCount are doubles, so fractional counts survive the round trip
         * unchanged.
         */
        public final static Property BuyCount = new Property(21, double.class, "buyCount", false, "BUY_COUNT");
        public final static Property GiftCount = new Property(22, double.class, "giftCount", false, "GIFT_COUNT");
    }

    public DbMarkDao(DaoConfig config) {
        super(config);
    }

    public DbMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if DB_MARK already exists;
        // passing true turns that case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 1: projectId
                "\"PROJECT_TYPE\" INTEGER NOT NULL ," + // 2: projectType
                "\"PROJECT_NAME\" TEXT," + // 3: projectName
                "\"PROJECT_CODE\" TEXT," + // 4: projectCode
                "\"STANDARD_ID\" INTEGER NOT NULL ," + // 5: standardId
                "\"STANDARD_NAME\" TEXT," + // 6: standardName
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 7: productId
                "\"PRODUCT_NAME\" TEXT," + // 8: productName
                "\"SPECIAL_PRICE\" REAL NOT NULL ," + // 9: specialPrice
                "\"DISCOUNT\" REAL NOT NULL ," + // 10: discount
                "\"BEGIN_DATE\" INTEGER NOT NULL ," + // 11: beginDate
                "\"END_DATE\" INTEGER NOT NULL ," + // 12: endDate
                "\"BEGIN_TIME\" TEXT," + // 13: beginTime
                "\"END_TIME\" TEXT," + // 14: endTime
                "\"PERIOD\" TEXT," + // 15: period
                "\"PERIOD_DAY\" TEXT," + // 16: periodDay
                "\"MARKETING_NUM\" INTEGER NOT NULL ," + // 17: marketingNum
                "\"MEMBER_TYPE_ID_STR\" TEXT," + // 18: memberTypeIdStr
                "\"BUY_PRODUCT\" TEXT," + // 19: buyProduct
                "\"GIFT_PRODUCT\" TEXT," + // 20: giftProduct
                "\"BUY_COUNT\" REAL NOT NULL ," + // 21: buyCount
                "\"GIFT_COUNT\" REAL NOT NULL );"); // 22: giftCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an error; with true the statement is
        // skipped quietly.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbMark entity) {
        // Clearing first resets every position. Without it, a text field that is null now would
        // not overwrite a value left at that position by an earlier binding of the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 as NULL, so SQLite assigns the next AUTOINCREMENT id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions run one ahead of property ordinals: projectId, ordinal 1, goes to
        // position 2.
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
        stmt.bindLong(6, entity.getStandardId());

        String standardName = entity.getStandardName();
        if (standardName != null) {
            stmt.bindString(7, standardName);
        }
        stmt.bindLong(8, entity.getProductId());

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(9, productName);
        }
        // specialPrice and discount are bound as doubles to positions 10 and 11 with no range
        // check, so any value the entity holds is stored.
        stmt.bindDouble(10, entity.getSpecialPrice());
        stmt.bindDouble(11, entity.getDiscount());
        // beginDate and endDate go to positions 12 and 13 as raw longs.
        stmt.bindLong(12, entity.getBeginDate());
        stmt.bindLong(13, entity.getEndDate());

        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(14, beginTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(15, endTime);
        }

        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(16, period);
        }

        String periodDay = entity.getPeriodDay();
        if (periodDay != null) {
            stmt.bindString(17, periodDay);
        }
        // marketingNum, an int, is widened to long for position 18.
        stmt.bindLong(18, entity.getMarketingNum());

        String memberTypeIdStr = entity.getMemberTypeIdStr();
        if (memberTypeIdStr != null) {
            stmt.bindString(19, memberTypeIdStr);
        }

        String buyProduct = entity.getBuyProduct();
        // Text positions 19 to 21 follow the same rule: bound when non-null, otherwise left as SQL
        // NULL after clearBindings.
        if (buyProduct != null) {
            stmt.bindString(20, buyProduct);
        }

        String giftProduct = entity.getGiftProduct();
        if (giftProduct != null) {
            stmt.bindString(21, giftProduct);
        }
        stmt.bindDouble(22, entity.getBuyCount());
        // Position 23 is the last of the table's 23 placeholders, matching ordinal 22 for
        // giftCount.
        stmt.bindDouble(23, entity.getGiftCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbMark entity) {
        // Binds exactly as the DatabaseStatement version above, but for the Android
        // SQLiteStatement type. The two methods must be changed together, or rows written through
        // one path would differ from rows written through the other.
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
        stmt.bindLong(6, entity.getStandardId());

        String standardName = entity.getStandardName();
        if (standardName != null) {
            stmt.bindString(7, standardName);
        }
        stmt.bindLong(8, entity.getProductId());

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(9, productName);
        }
        stmt.bindDouble(10, entity.getSpecialPrice());
        stmt.bindDouble(11, entity.getDiscount());
        stmt.bindLong(12, entity.getBeginDate());
        stmt.bindLong(13, entity.getEndDate());

        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(14, beginTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(15, endTime);
        }

        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(16, period);
        }

        String periodDay = entity.getPeriodDay();
        if (periodDay != null) {
            stmt.bindString(17, periodDay);
        }
        stmt.bindLong(18, entity.getMarketingNum());

        String memberTypeIdStr = entity.getMemberTypeIdStr();
        if (memberTypeIdStr != null) {
            stmt.bindString(19, memberTypeIdStr);
        }

        String buyProduct = entity.getBuyProduct();
        if (buyProduct != null) {
            stmt.bindString(20, buyProduct);
        }

        String giftProduct = entity.getGiftProduct();
        if (giftProduct != null) {
            stmt.bindString(21, giftProduct);
        }
        stmt.bindDouble(22, entity.getBuyCount());
        stmt.bindDouble(23, entity.getGiftCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset+0, returning null for a NULL id instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbMark readEntity(Cursor cursor, int offset) {
        // Each argument index equals offset plus its property ordinal. With offset 0, giftCount
        // comes from column 22; with offset 5, it comes from column 27.
        DbMark entity = new DbMark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // projectId
            cursor.getInt(offset + 2), // projectType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // projectName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // projectCode
            cursor.getLong(offset + 5), // standardId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // standardName
            cursor.getLong(offset + 7), // productId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // productName
            cursor.getDouble(offset + 9), // specialPrice
            cursor.getDouble(offset + 10), // discount
            cursor.getLong(offset + 11), // beginDate
            cursor.getLong(offset + 12), // endDate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // beginTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // endTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // period
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // periodDay
            cursor.getInt(offset + 17), // marketingNum
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // memberTypeIdStr
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // buyProduct
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // giftProduct
            cursor.getDouble(offset + 21), // buyCount
            cursor.getDouble(offset + 22) // giftCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbMark entity, int offset) {
        // Fills an existing entity in place from the same columns as the constructor form, so both
        // readEntity methods must keep the same index for each field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.getLong(offset + 1));
        entity.setProjectType(cursor.getInt(offset + 2));
        entity.setProjectName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProjectCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStandardId(cursor.getLong(offset + 5));
        entity.setStandardName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProductId(cursor.getLong(offset + 7));
        entity.setProductName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // getDouble on these NOT NULL columns needs no isNull guard; the text columns keep one
        // because they may be NULL.
        entity.setSpecialPrice(cursor.getDouble(offset + 9));
        entity.setDiscount(cursor.getDouble(offset + 10));
        entity.setBeginDate(cursor.getLong(offset + 11));
        entity.setEndDate(cursor.getLong(offset + 12));
        // Text fields read back as null when their column is NULL, so a field written as null
        // comes back as null, not as an empty string.
        entity.setBeginTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEndTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPeriod(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPeriodDay(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMarketingNum(cursor.getInt(offset + 17));
        entity.setMemberTypeIdStr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBuyProduct(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setGiftProduct(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setBuyCount(cursor.getDouble(offset + 21));
        entity.setGiftCount(cursor.getDouble(offset + 22));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbMark entity, long rowId) {
        // Sets the id SQLite assigned. For example, if ids 1 to 9 were ever used, a new row gets
        // 10 and the entity's id becomes 10.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbMark entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbMark entity) {
        // A null id counts as having no key; after insert, the id copied back by
        // updateKeyAfterInsert makes this true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
