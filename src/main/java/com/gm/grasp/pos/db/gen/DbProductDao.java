/*
 * Maps DbProduct objects to rows of the DB_PRODUCT SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity's fields into statement parameters, readEntity and readKey turn a
 * cursor row back into an entity or key, and updateKeyAfterInsert copies the new row id into the
 * entity. One column order is shared by the Properties ordinals, the CREATE TABLE column list, the
 * bind indexes (ordinal plus one) and the cursor reads (offset plus ordinal), so a column that is
 * added or moved must change in all four. The DaoSession given to the constructor is handed to
 * each entity the base class attaches.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbProduct;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_PRODUCT".
 */
public class DbProductDao extends AbstractDao<DbProduct, Long> {

    /**
     * Table name exposed to callers; createTable and dropTable repeat it as a literal, so renaming
     * the table means editing those strings as well.
     */
    public static final String TABLENAME = "DB_PRODUCT";

    /**
     * Properties of entity DbProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks this as the primary key, stored in SQLite's "_id" column.
         * The first argument is the column ordinal: readEntity adds it to the cursor offset, and
         * bindValues adds one to it to get the parameter index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Boxed Long and String properties (ordinals 0 to 6) map to nullable columns. From ordinal
         * 7 on, every property is a primitive and its column is NOT NULL.
         */
        public final static Property ProductCategoryId = new Property(3, Long.class, "productCategoryId", false, "PRODUCT_CATEGORY_ID");
        public final static Property ProductCategoryName = new Property(4, String.class, "productCategoryName", false, "PRODUCT_CATEGORY_NAME");
        public final static Property ProductCategoryGroupId = new Property(5, Long.class, "productCategoryGroupId", false, "PRODUCT_CATEGORY_GROUP_ID");
        public final static Property ProductCategoryGroupName = new Property(6, String.class, "productCategoryGroupName", false, "PRODUCT_CATEGORY_GROUP_NAME");
        public final static Property ProductPrintId = new Property(7, int.class, "productPrintId", false, "PRODUCT_PRINT_ID");
        /**
         * Boolean properties are stored as INTEGER 0 or 1; see bindValues and readEntity for the
         * conversion.
         */
        public final static Property IsPrintLabel = new Property(8, boolean.class, "isPrintLabel", false, "IS_PRINT_LABEL");
        public final static Property DepartmentId = new Property(9, long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property IsBundle = new Property(10, boolean.class, "isBundle", false, "IS_BUNDLE");
        public final static Property IsSign = new Property(11, boolean.class, "isSign", false, "IS_SIGN");
        public final static Property IsNew = new Property(12, boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsInputMakeWay = new Property(13, boolean.class, "isInputMakeWay", false, "IS_INPUT_MAKE_WAY");
        public final static Property IsInputTaste = new Property(14, boolean.class, "isInputTaste", false, "IS_INPUT_TASTE");
        public final static Property IsTemp = new Property(15, boolean.class, "isTemp", false, "IS_TEMP");
        public final static Property IsWeight = new Property(16, boolean.class, "isWeight", false, "IS_WEIGHT");
        public final static Property IsDiscount = new Property(17, boolean.class, "IsDiscount", false, "IS_DISCOUNT");
        public final static Property IsMemberDiscount = new Property(18, boolean.class, "IsMemberDiscount", false, "IS_MEMBER_DISCOUNT");
        public final static Property IsPromotion = new Property(19, boolean.class, "IsPromotion", false, "IS_PROMOTION");
        public final static Property IsGift = new Property(20, boolean.class, "IsGift", false, "IS_GIFT");
        public final static Property IsBargaining = new Property(21, boolean.class, "IsBargaining", false, "IS_BARGAINING");
    }

    /**
     * Session handed to each attached entity in attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so attachEntity gives entities a null session.
     */
    public DbProductDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session both in the base class and in this DAO's own field, which attachEntity
     * reads.
     */
    public DbProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "DB_PRODUCT" (...),
        // so running it against an existing schema does nothing instead of raising an SQLite
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id stops SQLite from reusing the row id of a deleted row. Columns for
        // primitive fields carry NOT NULL because their Java types cannot hold null. Boolean
        // fields use INTEGER because SQLite has no boolean column type.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"NAME\" TEXT," + // 2: name
                "\"PRODUCT_CATEGORY_ID\" INTEGER," + // 3: productCategoryId
                "\"PRODUCT_CATEGORY_NAME\" TEXT," + // 4: productCategoryName
                "\"PRODUCT_CATEGORY_GROUP_ID\" INTEGER," + // 5: productCategoryGroupId
                "\"PRODUCT_CATEGORY_GROUP_NAME\" TEXT," + // 6: productCategoryGroupName
                "\"PRODUCT_PRINT_ID\" INTEGER NOT NULL ," + // 7: productPrintId
                "\"IS_PRINT_LABEL\" INTEGER NOT NULL ," + // 8: isPrintLabel
                "\"DEPARTMENT_ID\" INTEGER NOT NULL ," + // 9: departmentId
                "\"IS_BUNDLE\" INTEGER NOT NULL ," + // 10: isBundle
                "\"IS_SIGN\" INTEGER NOT NULL ," + // 11: isSign
                "\"IS_NEW\" INTEGER NOT NULL ," + // 12: isNew
                "\"IS_INPUT_MAKE_WAY\" INTEGER NOT NULL ," + // 13: isInputMakeWay
                "\"IS_INPUT_TASTE\" INTEGER NOT NULL ," + // 14: isInputTaste
                "\"IS_TEMP\" INTEGER NOT NULL ," + // 15: isTemp
                "\"IS_WEIGHT\" INTEGER NOT NULL ," + // 16: isWeight
                "\"IS_DISCOUNT\" INTEGER NOT NULL ," + // 17: IsDiscount
                "\"IS_MEMBER_DISCOUNT\" INTEGER NOT NULL ," + // 18: IsMemberDiscount
                "\"IS_PROMOTION\" INTEGER NOT NULL ," + // 19: IsPromotion
                "\"IS_GIFT\" INTEGER NOT NULL ," + // 20: IsGift
                "\"IS_BARGAINING\" INTEGER NOT NULL );"); // 21: IsBargaining
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "DB_PRODUCT", which succeeds when the table is
        // missing; with false, SQLite fails in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PRODUCT\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 22 of a greenDAO DatabaseStatement from the entity, in the same column
     * order as createTable. The SQLiteStatement overload below binds the same values and must be
     * changed together with this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DbProduct entity) {
        // The statement may still hold values from the previous entity. Clearing them means a
        // skipped null field is left unbound, and SQLite stores an unbound parameter as NULL
        // instead of the earlier row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so on insert SQLite assigns a fresh row id, which
        // updateKeyAfterInsert then writes into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long productCategoryId = entity.getProductCategoryId();
        if (productCategoryId != null) {
            stmt.bindLong(4, productCategoryId);
        }

        String productCategoryName = entity.getProductCategoryName();
        if (productCategoryName != null) {
            stmt.bindString(5, productCategoryName);
        }

        Long productCategoryGroupId = entity.getProductCategoryGroupId();
        if (productCategoryGroupId != null) {
            stmt.bindLong(6, productCategoryGroupId);
        }

        String productCategoryGroupName = entity.getProductCategoryGroupName();
        if (productCategoryGroupName != null) {
            stmt.bindString(7, productCategoryGroupName);
        }
        // From here on the fields are primitives and are bound with no null check; they fill the
        // NOT NULL columns.
        stmt.bindLong(8, entity.getProductPrintId());
        // A flag becomes 1 for true and 0 for false; for example, isPrintLabel true binds 1 at
        // parameter 9.
        stmt.bindLong(9, entity.getIsPrintLabel() ? 1L: 0L);
        stmt.bindLong(10, entity.getDepartmentId());
        stmt.bindLong(11, entity.getIsBundle() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsSign() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsInputMakeWay() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsInputTaste() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsTemp() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsWeight() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsDiscount() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsMemberDiscount() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsPromotion() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsGift() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsBargaining() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. Each
     * parameter index is the Properties ordinal plus one; for example, code (ordinal 1) goes to
     * parameter 2 and IsBargaining (ordinal 21) goes to parameter 22.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbProduct entity) {
        // Clearing first keeps a skipped null field from inheriting a value bound for an earlier
        // entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long productCategoryId = entity.getProductCategoryId();
        if (productCategoryId != null) {
            stmt.bindLong(4, productCategoryId);
        }

        String productCategoryName = entity.getProductCategoryName();
        if (productCategoryName != null) {
            stmt.bindString(5, productCategoryName);
        }

        Long productCategoryGroupId = entity.getProductCategoryGroupId();
        if (productCategoryGroupId != null) {
            stmt.bindLong(6, productCategoryGroupId);
        }

        String productCategoryGroupName = entity.getProductCategoryGroupName();
        if (productCategoryGroupName != null) {
            stmt.bindString(7, productCategoryGroupName);
        }
        stmt.bindLong(8, entity.getProductPrintId());
        stmt.bindLong(9, entity.getIsPrintLabel() ? 1L: 0L);
        stmt.bindLong(10, entity.getDepartmentId());
        stmt.bindLong(11, entity.getIsBundle() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsSign() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsInputMakeWay() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsInputTaste() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsTemp() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsWeight() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsDiscount() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsMemberDiscount() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsPromotion() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsGift() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsBargaining() ? 1L: 0L);
    }

    /**
     * Lets the base class register the entity first, then stores this DAO's session in it through
     * __setDaoSession. After the one-argument constructor, that session is null.
     */
    @Override
    protected final void attachEntity(DbProduct entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the primary key, from the column at offset, and returns null rather than a number
     * when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the 22 columns that start at offset. The offset is above 0 when
     * this entity's columns follow other columns in the cursor; for example, offset 5 reads id
     * from column 5 and name from column 7.
     */
    @Override
    public DbProduct readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first because the primitive cursor getters
        // cannot return null. NOT NULL columns are read directly. A flag turns true for any
        // nonzero value, so a stored 2 also reads as true.
        DbProduct entity = new DbProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // productCategoryId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productCategoryName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // productCategoryGroupId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // productCategoryGroupName
            cursor.getInt(offset + 7), // productPrintId
            cursor.getShort(offset + 8) != 0, // isPrintLabel
            cursor.getLong(offset + 9), // departmentId
            cursor.getShort(offset + 10) != 0, // isBundle
            cursor.getShort(offset + 11) != 0, // isSign
            cursor.getShort(offset + 12) != 0, // isNew
            cursor.getShort(offset + 13) != 0, // isInputMakeWay
            cursor.getShort(offset + 14) != 0, // isInputTaste
            cursor.getShort(offset + 15) != 0, // isTemp
            cursor.getShort(offset + 16) != 0, // isWeight
            cursor.getShort(offset + 17) != 0, // IsDiscount
            cursor.getShort(offset + 18) != 0, // IsMemberDiscount
            cursor.getShort(offset + 19) != 0, // IsPromotion
            cursor.getShort(offset + 20) != 0, // IsGift
            cursor.getShort(offset + 21) != 0 // IsBargaining
        );
        return entity;
    }

    /**
     * Overwrites every field of an entity the caller already holds from the row at offset, using
     * the same index mapping and null handling as the readEntity above, without creating a new
     * object.
     */
    @Override
    public void readEntity(Cursor cursor, DbProduct entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProductCategoryId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setProductCategoryName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductCategoryGroupId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProductCategoryGroupName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProductPrintId(cursor.getInt(offset + 7));
        // A stored 0 gives false; anything else gives true.
        entity.setIsPrintLabel(cursor.getShort(offset + 8) != 0);
        entity.setDepartmentId(cursor.getLong(offset + 9));
        entity.setIsBundle(cursor.getShort(offset + 10) != 0);
        entity.setIsSign(cursor.getShort(offset + 11) != 0);
        entity.setIsNew(cursor.getShort(offset + 12) != 0);
        entity.setIsInputMakeWay(cursor.getShort(offset + 13) != 0);
        entity.setIsInputTaste(cursor.getShort(offset + 14) != 0);
        entity.setIsTemp(cursor.getShort(offset + 15) != 0);
        entity.setIsWeight(cursor.getShort(offset + 16) != 0);
        entity.setIsDiscount(cursor.getShort(offset + 17) != 0);
        entity.setIsMemberDiscount(cursor.getShort(offset + 18) != 0);
        entity.setIsPromotion(cursor.getShort(offset + 19) != 0);
        entity.setIsGift(cursor.getShort(offset + 20) != 0);
        entity.setIsBargaining(cursor.getShort(offset + 21) != 0);
    }

    /**
     * Runs after an insert: stores the row id SQLite reported in the entity's id and returns the
     * same value as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DbProduct entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for an entity whose id is unset.
     */
    @Override
    public Long getKey(DbProduct entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity carries an id, whether the caller set it or updateKeyAfterInsert wrote
     * it back.
     */
    @Override
    public boolean hasKey(DbProduct entity) {
        return entity.getId() != null;
    }

    /**
     * Tells AbstractDao that these entities can be changed through their setters, which
     * updateKeyAfterInsert and the in-place readEntity rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
