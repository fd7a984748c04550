/*
 * Maps DbTakeOutDishMap objects to rows of the SQLite table DB_TAKE_OUT_DISH_MAP through
 * greenDAO's AbstractDao, with a Long row id as the key. The Properties ordinals 0 to 13, the
 * column order in createTable, the bind indexes (ordinal plus one) and the cursor offsets in
 * readEntity must all stay aligned. Writes go entity to getters to statement, reads go cursor to
 * constructor or setters. After an insert the new row id is written back into the entity.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbTakeOutDishMap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_TAKE_OUT_DISH_MAP".
 */
public class DbTakeOutDishMapDao extends AbstractDao<DbTakeOutDishMap, Long> {

    /**
     * Kept equal to the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "DB_TAKE_OUT_DISH_MAP";

    /**
     * Properties of entity DbTakeOutDishMap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; a null id means the entity has not been
         * inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DishId = new Property(1, String.class, "dishId", false, "DISH_ID");
        public final static Property DishName = new Property(2, String.class, "dishName", false, "DISH_NAME");
        public final static Property DishSkuId = new Property(3, String.class, "dishSkuId", false, "DISH_SKU_ID");
        /**
         * price is a String stored as TEXT, while retailPrice and vipPrice below are doubles
         * stored as REAL NOT NULL.
         */
        public final static Property Price = new Property(4, String.class, "price", false, "PRICE");
        public final static Property Spec = new Property(5, String.class, "spec", false, "SPEC");
        /**
         * productId has ordinal 6, so it binds at index 7 and is read at offset + 6. As a
         * primitive long it has no null case.
         */
        public final static Property ProductId = new Property(6, long.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductCode = new Property(7, String.class, "productCode", false, "PRODUCT_CODE");
        public final static Property ProductName = new Property(8, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductStandardId = new Property(9, long.class, "productStandardId", false, "PRODUCT_STANDARD_ID");
        public final static Property ProductStandardName = new Property(10, String.class, "productStandardName", false, "PRODUCT_STANDARD_NAME");
        public final static Property RetailPrice = new Property(11, double.class, "retailPrice", false, "RETAIL_PRICE");
        public final static Property VipPrice = new Property(12, double.class, "vipPrice", false, "VIP_PRICE");
        public final static Property Platform = new Property(13, String.class, "platform", false, "PLATFORM");
    }

    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession attached.
     */
    public DbTakeOutDishMapDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also attaches the DaoSession that owns this DAO.
     */
    public DbTakeOutDishMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as is; with false, SQLite reports an
        // error if it exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines each column's ordinal, so a change must be mirrored in
        // Properties, both bindValues overloads and both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_TAKE_OUT_DISH_MAP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DISH_ID\" TEXT," + // 1: dishId
                "\"DISH_NAME\" TEXT," + // 2: dishName
                "\"DISH_SKU_ID\" TEXT," + // 3: dishSkuId
                "\"PRICE\" TEXT," + // 4: price
                "\"SPEC\" TEXT," + // 5: spec
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 6: productId
                "\"PRODUCT_CODE\" TEXT," + // 7: productCode
                "\"PRODUCT_NAME\" TEXT," + // 8: productName
                "\"PRODUCT_STANDARD_ID\" INTEGER NOT NULL ," + // 9: productStandardId
                "\"PRODUCT_STANDARD_NAME\" TEXT," + // 10: productStandardName
                "\"RETAIL_PRICE\" REAL NOT NULL ," + // 11: retailPrice
                "\"VIP_PRICE\" REAL NOT NULL ," + // 12: vipPrice
                "\"PLATFORM\" TEXT);"); // 13: platform
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all of its rows; ifExists suppresses the error when it is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_TAKE_OUT_DISH_MAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbTakeOutDishMap entity) {
        // Unbound parameters must be NULL because null Strings are skipped below. Clearing stops a
        // reused statement from keeping the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving parameter 1 unbound for a null id lets the AUTOINCREMENT key assign a new row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String dishId = entity.getDishId();
        // Each String is bound only when non-null; otherwise its column is stored as SQL NULL.
        if (dishId != null) {
            stmt.bindString(2, dishId);
        }

        String dishName = entity.getDishName();
        if (dishName != null) {
            stmt.bindString(3, dishName);
        }

        String dishSkuId = entity.getDishSkuId();
        if (dishSkuId != null) {
            stmt.bindString(4, dishSkuId);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }

        String spec = entity.getSpec();
        if (spec != null) {
            stmt.bindString(6, spec);
        }
        stmt.bindLong(7, entity.getProductId());

        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(8, productCode);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(9, productName);
        }
        // productStandardId (ordinal 9) binds at 10, then the two doubles at 12 and 13.
        stmt.bindLong(10, entity.getProductStandardId());

        String productStandardName = entity.getProductStandardName();
        if (productStandardName != null) {
            stmt.bindString(11, productStandardName);
        }
        stmt.bindDouble(12, entity.getRetailPrice());
        stmt.bindDouble(13, entity.getVipPrice());

        String platform = entity.getPlatform();
        if (platform != null) {
            // Index 14 is the last parameter, matching the 14 columns, ordinals 0 to 13.
            stmt.bindString(14, platform);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbTakeOutDishMap entity) {
        // SQLiteStatement overload. It must bind the same indexes as the DatabaseStatement
        // overload above so that both statement paths store identical rows.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String dishId = entity.getDishId();
        if (dishId != null) {
            stmt.bindString(2, dishId);
        }

        String dishName = entity.getDishName();
        if (dishName != null) {
            stmt.bindString(3, dishName);
        }

        String dishSkuId = entity.getDishSkuId();
        if (dishSkuId != null) {
            stmt.bindString(4, dishSkuId);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }

        String spec = entity.getSpec();
        if (spec != null) {
            stmt.bindString(6, spec);
        }
        stmt.bindLong(7, entity.getProductId());

        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(8, productCode);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(9, productName);
        }
        stmt.bindLong(10, entity.getProductStandardId());

        String productStandardName = entity.getProductStandardName();
        if (productStandardName != null) {
            stmt.bindString(11, productStandardName);
        }
        stmt.bindDouble(12, entity.getRetailPrice());
        stmt.bindDouble(13, entity.getVipPrice());

        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(14, platform);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, mapping NULL to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbTakeOutDishMap readEntity(Cursor cursor, int offset) {
        // Creates the entity from columns starting at offset, passing arguments in column order.
        // Nullable TEXT columns become null, and NOT NULL numeric columns are read directly.
        DbTakeOutDishMap entity = new DbTakeOutDishMap( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dishId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dishName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dishSkuId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // spec
            cursor.getLong(offset + 6), // productId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // productCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // productName
            cursor.getLong(offset + 9), // productStandardId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // productStandardName
            cursor.getDouble(offset + 11), // retailPrice
            cursor.getDouble(offset + 12), // vipPrice
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // platform
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbTakeOutDishMap entity, int offset) {
        // Overwrites every field of an existing entity with the same offsets the constructor-based
        // readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDishId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDishName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDishSkuId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSpec(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProductId(cursor.getLong(offset + 6));
        entity.setProductCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProductName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProductStandardId(cursor.getLong(offset + 9));
        entity.setProductStandardName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRetailPrice(cursor.getDouble(offset + 11));
        entity.setVipPrice(cursor.getDouble(offset + 12));
        entity.setPlatform(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbTakeOutDishMap entity, long rowId) {
        // Receives the row id SQLite assigned on insert and stores it in the entity, making hasKey
        // true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbTakeOutDishMap entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbTakeOutDishMap entity) {
        // True once the id is set, by the caller or after insert; it expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to push the inserted row id back into the entity through
        // updateKeyAfterInsert.
        return true;
    }

}
