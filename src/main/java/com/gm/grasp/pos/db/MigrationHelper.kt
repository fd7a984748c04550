package com.gm.grasp.pos.db

import android.database.sqlite.SQLiteDatabase

import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.StandardDatabase
import org.greenrobot.greendao.internal.DaoConfig

/**
 * 数据库升级时保留数据: the tables of the given DAOs are copied to temporary tables, dropped and
 * created again in their current schema, and the rows are copied back. Columns present in both
 * schemas keep their values; a new NOT NULL column gets 0, a new nullable one NULL. Tables of
 * other DAOs are not touched.
 */
object MigrationHelper {

    private const val TEMP_SUFFIX = "_TEMP"

    fun migrate(db: SQLiteDatabase?, vararg daoClasses: Class<out AbstractDao<*, *>>) {
        val database = StandardDatabase(db)
        val configs = daoClasses.map { DaoConfig(database, it) }
        // Only tables that exist are copied; a table new in this version is simply created.
        val copied = configs.filter { tableExists(database, it.tablename) }
        copied.forEach { config ->
            val tempTable = config.tablename + TEMP_SUFFIX
            database.execSQL("DROP TABLE IF EXISTS \"$tempTable\"")
            database.execSQL("CREATE TEMPORARY TABLE \"$tempTable\" AS SELECT * FROM \"${config.tablename}\"")
        }
        daoClasses.forEach { invokeTableMethod(it, "dropTable", database, true) }
        daoClasses.forEach { invokeTableMethod(it, "createTable", database, false) }
        copied.forEach { config ->
            val tempTable = config.tablename + TEMP_SUFFIX
            val oldColumns = getColumns(database, tempTable)
            val targetColumns = ArrayList<String>()
            val sourceColumns = ArrayList<String>()
            config.properties.forEach { property ->
                if (oldColumns.contains(property.columnName)) {
                    targetColumns.add("\"${property.columnName}\"")
                    sourceColumns.add("\"${property.columnName}\"")
                } else if (property.type.isPrimitive) {
                    targetColumns.add("\"${property.columnName}\"")
                    sourceColumns.add("0")
                }
            }
            if (targetColumns.isNotEmpty()) {
                database.execSQL("INSERT INTO \"${config.tablename}\" (${targetColumns.joinToString(",")}) " +
                        "SELECT ${sourceColumns.joinToString(",")} FROM \"$tempTable\"")
            }
            database.execSQL("DROP TABLE \"$tempTable\"")
        }
    }

    private fun tableExists(db: Database, tableName: String): Boolean {
        val cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(tableName))
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0
        } finally {
            cursor.close()
        }
    }

    private fun getColumns(db: Database, tableName: String): List<String> {
        val cursor = db.rawQuery("SELECT * FROM \"$tableName\" LIMIT 0", null)
        try {
            return cursor.columnNames.toList()
        } finally {
            cursor.close()
        }
    }

    /** Calls the generated static createTable/dropTable(Database, boolean) of a DAO class. */
    private fun invokeTableMethod(daoClass: Class<out AbstractDao<*, *>>, methodName: String, db: Database, flag: Boolean) {
        daoClass.getMethod(methodName, Database::class.java, Boolean::class.javaPrimitiveType).invoke(null, db, flag)
    }
}
