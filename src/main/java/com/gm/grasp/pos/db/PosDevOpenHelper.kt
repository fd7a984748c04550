/*
 * Opens the database like DevOpenHelper but, when the schema version changes, passes the six
 * listed DAO classes to MigrationHelper.migrate instead of the inherited upgrade handling.
 */
package com.gm.grasp.pos.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.gm.grasp.pos.db.gen.DaoMaster
import com.gm.grasp.pos.db.gen.DbSCBillDao
import com.gm.grasp.pos.db.gen.DbSCBundleProductDao
import com.gm.grasp.pos.db.gen.DbSCProdMakeWayDao
import com.gm.grasp.pos.db.gen.DbSCProdTasteDao
import com.gm.grasp.pos.db.gen.DbSCProductDao
import com.gm.grasp.pos.db.gen.DbTakeOutDao

class PosDevOpenHelper(val context: Context, name: String) : DaoMaster.DevOpenHelper(context,name) {

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // super.onUpgrade is not called, and a table is only handed to the migration if its DAO
        // class appears in this list.
        MigrationHelper.migrate(db, DbTakeOutDao::class.java,DbSCBillDao::class.java,DbSCProductDao::class.java ,DbSCProdMakeWayDao::class.java, DbSCProdTasteDao::class.java, DbSCBundleProductDao::class.java)
    }
}
