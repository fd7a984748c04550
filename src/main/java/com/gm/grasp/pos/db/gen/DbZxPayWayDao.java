/*
 * Maps DbZxPayWay objects to rows of the DB_ZX_PAY_WAY table for greenDAO's AbstractDao, which
 * calls these hooks to write and load rows. The key is a primitive long, so an id is always bound
 * and the mappings have no null-key case. Properties ordinals, the column order in createTable,
 * the bind indexes (ordinal plus one) and the cursor offsets must all stay aligned.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbZxPayWay;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_ZX_PAY_WAY".
*/
public class DbZxPayWayDao extends AbstractDao<DbZxPayWay, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DB_ZX_PAY_WAY";

    /**
     * Properties of entity DbZxPayWay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primitive long key, stored in a NOT NULL INTEGER PRIMARY KEY column, so every row is
         * written with the entity's own id.
         */
        public final static Property Id = new Property(0, long.class, "Id", true, "_id");
        public final static Property PaymentWayType = new Property(1, int.class, "PaymentWayType", false, "PAYMENT_WAY_TYPE");
        public final static Property Code = new Property(2, String.class, "Code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        /**
         * Stored as INTEGER 1 or 0.
         */
        public final static Property IsSelected = new Property(4, boolean.class, "isSelected", false, "IS_SELECTED");
    }


    public DbZxPayWayDao(DaoConfig config) {
        super(config);
    }
    
    public DbZxPayWayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_ZX_PAY_WAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: Id
                "\"PAYMENT_WAY_TYPE\" INTEGER NOT NULL ," + // 1: PaymentWayType
                "\"CODE\" TEXT," + // 2: Code
                "\"NAME\" TEXT," + // 3: Name
                "\"IS_SELECTED\" INTEGER NOT NULL );"); // 4: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_ZX_PAY_WAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbZxPayWay entity) {
        // Clearing is needed because Code and Name skip binding when null; otherwise they would
        // keep the previous entity's values.
        stmt.clearBindings();
        // The id is always bound, so an insert uses the caller's id rather than a generated one.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPaymentWayType());
 
        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(3, Code);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(5, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbZxPayWay entity) {
        // Mirror of the DatabaseStatement overload; keep the two identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPaymentWayType());
 
        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(3, Code);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
        stmt.bindLong(5, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbZxPayWay readEntity(Cursor cursor, int offset) {
        // Column i is read at offset plus i; only Code and Name can be NULL.
        DbZxPayWay entity = new DbZxPayWay( //
            cursor.getLong(offset + 0), // Id
            cursor.getInt(offset + 1), // PaymentWayType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.getShort(offset + 4) != 0 // isSelected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbZxPayWay entity, int offset) {
        // Refills an existing instance using the same mapping as the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPaymentWayType(cursor.getInt(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsSelected(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DbZxPayWay entity, long rowId) {
        // Writes the row id back into the entity; since _id is the INTEGER PRIMARY KEY, this is
        // the id that was stored.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DbZxPayWay entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbZxPayWay entity) {
        // Always throws. With a primitive key every entity carries an id, so there is no
        // missing-key state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates for this entity type.
        return true;
    }
    
}
