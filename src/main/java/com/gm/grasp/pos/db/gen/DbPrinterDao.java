/*
 * Maps DbPrinter objects to rows of DB_PRINTER, eleven columns per printer. bindValues writes them
 * to parameters 1 to 11 in Properties order, and readKey and readEntity read them back from a
 * cursor at a given offset. A field's ordinal, its parameter index minus one and its column
 * position therefore line up. The id is a nullable Long on an AUTOINCREMENT column: leaving it
 * null on insert lets SQLite choose it, and updateKeyAfterInsert copies it back. The printQrCode
 * boolean is stored as the integer 1 or 0.
 */
package com.gm.grasp.pos.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gm.grasp.pos.db.entity.DbPrinter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_PRINTER".
 */
public class DbPrinterDao extends AbstractDao<DbPrinter, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DB_PRINTER";

    /**
     * Properties of entity DbPrinter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boxed Long id can be null before the first insert; printerId is a separate NOT NULL
         * column, not the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PrinterId = new Property(1, long.class, "printerId", false, "PRINTER_ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Ip = new Property(4, String.class, "ip", false, "IP");
        public final static Property Port = new Property(5, int.class, "port", false, "PORT");
        /**
         * Held in an INTEGER column as 1 for true and 0 for false.
         */
        public final static Property PrintQrCode = new Property(6, boolean.class, "printQrCode", false, "PRINT_QR_CODE");
        public final static Property BluetoothAddress = new Property(7, String.class, "bluetoothAddress", false, "BLUETOOTH_ADDRESS");
        public final static Property BluetoothName = new Property(8, String.class, "bluetoothName", false, "BLUETOOTH_NAME");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property PaperWidth = new Property(10, int.class, "paperWidth", false, "PAPER_WIDTH");
    }

    public DbPrinterDao(DaoConfig config) {
        super(config);
    }

    public DbPrinterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after deletion. Each NOT
        // NULL column here gets its value from bindValues on every write.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_PRINTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRINTER_ID\" INTEGER NOT NULL ," + // 1: printerId
                "\"CODE\" TEXT," + // 2: code
                "\"NAME\" TEXT," + // 3: name
                "\"IP\" TEXT," + // 4: ip
                "\"PORT\" INTEGER NOT NULL ," + // 5: port
                "\"PRINT_QR_CODE\" INTEGER NOT NULL ," + // 6: printQrCode
                "\"BLUETOOTH_ADDRESS\" TEXT," + // 7: bluetoothAddress
                "\"BLUETOOTH_NAME\" TEXT," + // 8: bluetoothName
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"PAPER_WIDTH\" INTEGER NOT NULL );"); // 10: paperWidth
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PRINTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbPrinter entity) {
        // Clearing first makes every skipped null field NULL instead of the previous entity's
        // value.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, which on insert lets SQLite assign the next id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPrinterId());

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(5, ip);
        }
        stmt.bindLong(6, entity.getPort());
        // true is bound as 1L and false as 0L.
        stmt.bindLong(7, entity.getPrintQrCode() ? 1L: 0L);

        String bluetoothAddress = entity.getBluetoothAddress();
        if (bluetoothAddress != null) {
            stmt.bindString(8, bluetoothAddress);
        }

        String bluetoothName = entity.getBluetoothName();
        if (bluetoothName != null) {
            stmt.bindString(9, bluetoothName);
        }
        stmt.bindLong(10, entity.getType());
        // paperWidth, ordinal 10, goes to parameter 11, the last one.
        stmt.bindLong(11, entity.getPaperWidth());
    }

    /**
     * Same bindings for Android's SQLiteStatement; both overloads must write the same values at
     * the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DbPrinter entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPrinterId());

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(5, ip);
        }
        stmt.bindLong(6, entity.getPort());
        stmt.bindLong(7, entity.getPrintQrCode() ? 1L: 0L);

        String bluetoothAddress = entity.getBluetoothAddress();
        if (bluetoothAddress != null) {
            stmt.bindString(8, bluetoothAddress);
        }

        String bluetoothName = entity.getBluetoothName();
        if (bluetoothName != null) {
            stmt.bindString(9, bluetoothName);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getPaperWidth());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null when the id column holds NULL, since the key is a nullable Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbPrinter readEntity(Cursor cursor, int offset) {
        // Text columns are null-checked, while numeric ones are read directly because their
        // columns are NOT NULL. printQrCode is read with getShort and any nonzero value counts as
        // true, so a stored 1 gives true and 0 gives false. With offset 4, paperWidth is read from
        // column 14.
        DbPrinter entity = new DbPrinter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // printerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ip
            cursor.getInt(offset + 5), // port
            cursor.getShort(offset + 6) != 0, // printQrCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bluetoothAddress
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bluetoothName
            cursor.getInt(offset + 9), // type
            cursor.getInt(offset + 10) // paperWidth
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbPrinter entity, int offset) {
        // Overwrites all eleven fields of an existing instance in the same column order as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPrinterId(cursor.getLong(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPort(cursor.getInt(offset + 5));
        entity.setPrintQrCode(cursor.getShort(offset + 6) != 0);
        entity.setBluetoothAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBluetoothName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setPaperWidth(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbPrinter entity, long rowId) {
        // Stores the id SQLite assigned, so an entity inserted with a null id holds its new key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbPrinter entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbPrinter entity) {
        // False for an entity whose id is still null, for example a new one built without an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
