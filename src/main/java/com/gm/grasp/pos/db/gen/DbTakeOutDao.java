/*
 * Maps DbTakeOut objects to rows of the SQLite table DB_TAKE_OUT through greenDAO's AbstractDao,
 * with a Long row id as the key. The Properties ordinals, the column order in createTable, the
 * 1-based bind indexes in both bindValues overloads and the cursor offsets in readEntity all
 * follow one sequence from 0 to 25. Inserts and updates flow entity to getters to bound statement,
 * loads flow cursor to constructor or setters. After an insert the new row id is written back into
 * the entity.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbTakeOut;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_TAKE_OUT".
 */
public class DbTakeOutDao extends AbstractDao<DbTakeOut, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, since those methods spell it
     * out again rather than using this constant.
     */
    public static final String TABLENAME = "DB_TAKE_OUT";

    /**
     * Properties of entity DbTakeOut.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; it is a boxed Long so that null can mean
         * the entity has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The first argument is the column's position. The bind index is that ordinal plus one,
         * and the cursor index is offset plus the ordinal, so BillState (ordinal 1) binds at 2 and
         * is read at offset + 1.
         */
        public final static Property BillState = new Property(1, int.class, "billState", false, "BILL_STATE");
        public final static Property OldBillState = new Property(2, int.class, "oldBillState", false, "OLD_BILL_STATE");
        public final static Property TransferState = new Property(3, int.class, "transferState", false, "TRANSFER_STATE");
        public final static Property TransferType = new Property(4, int.class, "transferType", false, "TRANSFER_TYPE");
        /**
         * String properties map to nullable TEXT columns, while primitive int, long and double
         * properties map to INTEGER or REAL columns declared NOT NULL.
         */
        public final static Property DeliveryTypeCode = new Property(5, String.class, "deliveryTypeCode", false, "DELIVERY_TYPE_CODE");
        public final static Property Platform = new Property(6, String.class, "platform", false, "PLATFORM");
        public final static Property OrderId = new Property(7, String.class, "orderId", false, "ORDER_ID");
        public final static Property ShopId = new Property(8, String.class, "shopId", false, "SHOP_ID");
        /**
         * billId is a primitive long, so it is always bound and is read without a null check,
         * unlike the boxed id.
         */
        public final static Property BillId = new Property(9, long.class, "billId", false, "BILL_ID");
        public final static Property SerialNumber = new Property(10, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property BillNumber = new Property(11, String.class, "billNumber", false, "BILL_NUMBER");
        public final static Property CardNo = new Property(12, String.class, "cardNo", false, "CARD_NO");
        public final static Property TransferTime = new Property(13, String.class, "transferTime", false, "TRANSFER_TIME");
        public final static Property TransferFee = new Property(14, double.class, "transferFee", false, "TRANSFER_FEE");
        public final static Property CustomName = new Property(15, String.class, "customName", false, "CUSTOM_NAME");
        public final static Property Phone = new Property(16, String.class, "phone", false, "PHONE");
        public final static Property PrivatePhone = new Property(17, String.class, "privatePhone", false, "PRIVATE_PHONE");
        public final static Property Address = new Property(18, String.class, "address", false, "ADDRESS");
        public final static Property Remark = new Property(19, String.class, "remark", false, "REMARK");
        public final static Property Total = new Property(20, double.class, "total", false, "TOTAL");
        public final static Property OriginTotal = new Property(21, double.class, "originTotal", false, "ORIGIN_TOTAL");
        public final static Property ActivityTotal = new Property(22, double.class, "activityTotal", false, "ACTIVITY_TOTAL");
        public final static Property CreatTime = new Property(23, long.class, "creatTime", false, "CREAT_TIME");
        public final static Property DiningMode = new Property(24, int.class, "diningMode", false, "DINING_MODE");
        public final static Property ProductDetails = new Property(25, String.class, "productDetails", false, "PRODUCT_DETAILS");
    }

    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession attached.
     */
    public DbTakeOutDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the config-only constructor, but also attaches the DaoSession that owns this DAO.
     */
    public DbTakeOutDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing if the table is already present; with
        // false, SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes each column's position. Inserting, moving or removing a column
        // means shifting every later ordinal, bind index and cursor offset in this class by the
        // same amount.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_TAKE_OUT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BILL_STATE\" INTEGER NOT NULL ," + // 1: billState
                "\"OLD_BILL_STATE\" INTEGER NOT NULL ," + // 2: oldBillState
                "\"TRANSFER_STATE\" INTEGER NOT NULL ," + // 3: transferState
                "\"TRANSFER_TYPE\" INTEGER NOT NULL ," + // 4: transferType
                "\"DELIVERY_TYPE_CODE\" TEXT," + // 5: deliveryTypeCode
                "\"PLATFORM\" TEXT," + // 6: platform
                "\"ORDER_ID\" TEXT," + // 7: orderId
                "\"SHOP_ID\" TEXT," + // 8: shopId
                "\"BILL_ID\" INTEGER NOT NULL ," + // 9: billId
                "\"SERIAL_NUMBER\" TEXT," + // 10: serialNumber
                "\"BILL_NUMBER\" TEXT," + // 11: billNumber
                "\"CARD_NO\" TEXT," + // 12: cardNo
                "\"TRANSFER_TIME\" TEXT," + // 13: transferTime
                "\"TRANSFER_FEE\" REAL NOT NULL ," + // 14: transferFee
                "\"CUSTOM_NAME\" TEXT," + // 15: customName
                "\"PHONE\" TEXT," + // 16: phone
                "\"PRIVATE_PHONE\" TEXT," + // 17: privatePhone
                "\"ADDRESS\" TEXT," + // 18: address
                "\"REMARK\" TEXT," + // 19: remark
                "\"TOTAL\" REAL NOT NULL ," + // 20: total
                "\"ORIGIN_TOTAL\" REAL NOT NULL ," + // 21: originTotal
                "\"ACTIVITY_TOTAL\" REAL NOT NULL ," + // 22: activityTotal
                "\"CREAT_TIME\" INTEGER NOT NULL ," + // 23: creatTime
                "\"DINING_MODE\" INTEGER NOT NULL ," + // 24: diningMode
                "\"PRODUCT_DETAILS\" TEXT);"); // 25: productDetails
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table together with all its rows; ifExists avoids an SQLite error when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_TAKE_OUT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbTakeOut entity) {
        // The statement can be reused across entities, and null fields below are skipped rather
        // than bound. Clearing first leaves every skipped parameter NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT primary key picks a new row id
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The primitive int fields (ordinals 1 to 4) are bound unconditionally, which satisfies
        // their NOT NULL columns.
        stmt.bindLong(2, entity.getBillState());
        stmt.bindLong(3, entity.getOldBillState());
        stmt.bindLong(4, entity.getTransferState());
        stmt.bindLong(5, entity.getTransferType());

        String deliveryTypeCode = entity.getDeliveryTypeCode();
        // Each String field is bound only when non-null, so an absent value is stored as SQL NULL,
        // not as an empty string.
        if (deliveryTypeCode != null) {
            stmt.bindString(6, deliveryTypeCode);
        }

        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(7, platform);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(8, orderId);
        }

        String shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindString(9, shopId);
        }
        stmt.bindLong(10, entity.getBillId());

        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(11, serialNumber);
        }

        String billNumber = entity.getBillNumber();
        if (billNumber != null) {
            stmt.bindString(12, billNumber);
        }

        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(13, cardNo);
        }

        String transferTime = entity.getTransferTime();
        if (transferTime != null) {
            stmt.bindString(14, transferTime);
        }
        // transferFee has ordinal 14, so it binds at index 15 and readEntity reads it at offset +
        // 14.
        stmt.bindDouble(15, entity.getTransferFee());

        String customName = entity.getCustomName();
        if (customName != null) {
            stmt.bindString(16, customName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(17, phone);
        }

        String privatePhone = entity.getPrivatePhone();
        if (privatePhone != null) {
            stmt.bindString(18, privatePhone);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(19, address);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(20, remark);
        }
        stmt.bindDouble(21, entity.getTotal());
        stmt.bindDouble(22, entity.getOriginTotal());
        stmt.bindDouble(23, entity.getActivityTotal());
        // creatTime (ordinal 23) is bound as a long at 24, and diningMode (ordinal 24) at 25.
        stmt.bindLong(24, entity.getCreatTime());
        stmt.bindLong(25, entity.getDiningMode());

        String productDetails = entity.getProductDetails();
        if (productDetails != null) {
            // Index 26 is the last parameter, matching the 26 columns (ordinals 0 to 25) of
            // createTable.
            stmt.bindString(26, productDetails);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbTakeOut entity) {
        // Overload for a plain Android SQLiteStatement. It must bind exactly the same indexes as
        // the DatabaseStatement version above, or the two statement paths would store different
        // rows.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBillState());
        stmt.bindLong(3, entity.getOldBillState());
        stmt.bindLong(4, entity.getTransferState());
        stmt.bindLong(5, entity.getTransferType());

        String deliveryTypeCode = entity.getDeliveryTypeCode();
        if (deliveryTypeCode != null) {
            stmt.bindString(6, deliveryTypeCode);
        }

        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(7, platform);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(8, orderId);
        }

        String shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindString(9, shopId);
        }
        stmt.bindLong(10, entity.getBillId());

        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(11, serialNumber);
        }

        String billNumber = entity.getBillNumber();
        if (billNumber != null) {
            stmt.bindString(12, billNumber);
        }

        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(13, cardNo);
        }

        String transferTime = entity.getTransferTime();
        if (transferTime != null) {
            stmt.bindString(14, transferTime);
        }
        stmt.bindDouble(15, entity.getTransferFee());

        String customName = entity.getCustomName();
        if (customName != null) {
            stmt.bindString(16, customName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(17, phone);
        }

        String privatePhone = entity.getPrivatePhone();
        if (privatePhone != null) {
            stmt.bindString(18, privatePhone);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(19, address);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(20, remark);
        }
        stmt.bindDouble(21, entity.getTotal());
        stmt.bindDouble(22, entity.getOriginTotal());
        stmt.bindDouble(23, entity.getActivityTotal());
        stmt.bindLong(24, entity.getCreatTime());
        stmt.bindLong(25, entity.getDiningMode());

        String productDetails = entity.getProductDetails();
        if (productDetails != null) {
            stmt.bindString(26, productDetails);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, returning null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbTakeOut readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the cursor row whose columns start at offset. The constructor
        // arguments follow column order 0 to 25; nullable columns become null and primitive
        // columns are read directly.
        DbTakeOut entity = new DbTakeOut( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // billState
            cursor.getInt(offset + 2), // oldBillState
            cursor.getInt(offset + 3), // transferState
            cursor.getInt(offset + 4), // transferType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deliveryTypeCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // platform
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // orderId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // shopId
            cursor.getLong(offset + 9), // billId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // serialNumber
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // billNumber
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cardNo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // transferTime
            cursor.getDouble(offset + 14), // transferFee
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // customName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // phone
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // privatePhone
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // address
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // remark
            cursor.getDouble(offset + 20), // total
            cursor.getDouble(offset + 21), // originTotal
            cursor.getDouble(offset + 22), // activityTotal
            cursor.getLong(offset + 23), // creatTime
            cursor.getInt(offset + 24), // diningMode
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // productDetails
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbTakeOut entity, int offset) {
        // Refills an existing entity through its setters instead of creating one, reading the same
        // offsets as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillState(cursor.getInt(offset + 1));
        entity.setOldBillState(cursor.getInt(offset + 2));
        entity.setTransferState(cursor.getInt(offset + 3));
        entity.setTransferType(cursor.getInt(offset + 4));
        entity.setDeliveryTypeCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlatform(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrderId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShopId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBillId(cursor.getLong(offset + 9));
        entity.setSerialNumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBillNumber(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCardNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTransferTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTransferFee(cursor.getDouble(offset + 14));
        entity.setCustomName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPhone(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPrivatePhone(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRemark(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTotal(cursor.getDouble(offset + 20));
        entity.setOriginTotal(cursor.getDouble(offset + 21));
        entity.setActivityTotal(cursor.getDouble(offset + 22));
        entity.setCreatTime(cursor.getLong(offset + 23));
        entity.setDiningMode(cursor.getInt(offset + 24));
        entity.setProductDetails(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbTakeOut entity, long rowId) {
        // Called with the row id SQLite assigned to a new row. It stores that id in the entity, so
        // a later hasKey returns true and getKey yields it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbTakeOut entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbTakeOut entity) {
        // True once an id is present, whether set by the caller or by updateKeyAfterInsert. The
        // entity itself must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the new row id back into the entity after an insert,
        // through updateKeyAfterInsert.
        return true;
    }

}
