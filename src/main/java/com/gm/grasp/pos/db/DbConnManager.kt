/*
 * Holds one process-wide greenDAO connection to db_pos.db. The first getInstance call opens a
 * writable database through DevOpenHelper and builds a DaoMaster and a shared DaoSession. Callers
 * use daoSession for shared work, or newDaoSession for a separate session from the same master.
 * release and clear both close the helper and drop the singleton, so the next getInstance opens a
 * fresh connection. The companion also checks for, or deletes, the database file by name.
 */
package com.gm.grasp.pos.db

import android.content.Context

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.db.gen.DaoMaster
import com.gm.grasp.pos.db.gen.DaoSession

class DbConnManager private constructor() {

    private var mDaoMaster: DaoMaster? = null
    private var mDaoSession: DaoSession? = null
    private var mHelper: DaoMaster.DevOpenHelper? = null

    init {
        init()
    }

    private fun init() {

        val helper = DaoMaster.DevOpenHelper(PosApp.app, DB_NAME)
        mHelper = helper
        // writableDatabase opens or creates the file here, so this disk work runs on whichever
        // thread first calls getInstance.
        mDaoMaster = DaoMaster(helper.writableDatabase)
        mDaoSession = mDaoMaster!!.newSession()

    }

    fun release() {
        mDaoMaster = null
        mDaoSession?.clear()
        mHelper?.close()
        mHelper = null
        // Clearing the companion reference makes the next getInstance build a new manager rather
        // than return this closed one.
        instance = null
    }

    fun daoMaster(): DaoMaster {
        // This throws NullPointerException once release has nulled mDaoMaster on this instance.
        return mDaoMaster!!
    }

    fun daoSession(): DaoSession {
        return mDaoSession!!
    }

    fun newDaoSession(): DaoSession {
        return mDaoMaster!!.newSession()
    }

    fun clearDaoSession() {
        mDaoSession!!.clear()
    }

    companion object {
        private var DB_NAME = "db_pos.db"

        @Volatile
        private var instance: DbConnManager? = null

        fun getInstance(): DbConnManager {
            // With double-checked locking, the @Volatile field lets most calls skip the lock. The
            // second check stops two threads that both saw null from opening two connections.
            if (instance == null) {
                synchronized(DbConnManager::class.java) {
                    if (instance == null) {
                        instance = DbConnManager()
                    }
                }
            }

            return instance!!
        }

        /**
         * 从磁盘删除数据库缓存文件
         * @param context
         */
        fun deleteDatabase(context: Context) {
            // 获得缓存文件
            val dbFile = context.getDatabasePath(DbConnManager.DB_NAME)
            // A missing file is a no-op, and an exception from delete is printed rather than
            // thrown.
            if (dbFile != null && dbFile.exists()) {
                try {
                    // 删除文件
                    dbFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }


        /**
         * 检测数据库文件是否存在
         * @param context
         */
        fun checkDatabaseFileExists(context: Context): Boolean {
            // 获得缓存文件
            val dbFile = context.getDatabasePath(DbConnManager.DB_NAME)
            return dbFile != null && dbFile.exists()
        }

        /**
         * 清理DbConnManager的数据
         */
        fun clear() {
            // Unlike release, this keeps mDaoMaster set, but clears the session and closes the database.
            if (instance != null) {
                instance!!.clearDaoSession()
                instance!!.mHelper?.close()
                instance = null
            }
        }
    }

}
