/*
 * Reads and writes SharedPreferences by file name and key, with shorter string and boolean forms
 * that use a default file. init must run before any other call, because every read and write goes
 * through the lateinit context and throws if it was never set.
 */
package com.gm.grasp.pos.utils.common

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 工具: values by (file, key); the forms without a file use the default file.
 */
object SpUtil {

    private const val DEFAULT_FILE_NAME = "pos_preferences"

    private lateinit var context: Context

    fun init(context: Context) {
        // Keeps the application context rather than the caller's, so this object does not hold on
        // to an activity.
        this.context = context.applicationContext
    }

    private fun sp(fileName: String): SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun getString(key: String): String = getString(DEFAULT_FILE_NAME, key)

    /**
     * A missing key, or a stored null, reads back as an empty string.
     */
    fun getString(fileName: String, key: String): String = sp(fileName).getString(key, "") ?: ""

    fun putString(key: String, value: String?) = putString(DEFAULT_FILE_NAME, key, value)

    /**
     * apply writes to disk asynchronously, but a read right after sees the new value from memory.
     * Passing a null value removes the key.
     */
    fun putString(fileName: String, key: String, value: String?) = sp(fileName).edit().putString(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean): Boolean = getBoolean(DEFAULT_FILE_NAME, key, defValue)

    fun getBoolean(fileName: String, key: String, defValue: Boolean): Boolean = sp(fileName).getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = putBoolean(DEFAULT_FILE_NAME, key, value)

    fun putBoolean(fileName: String, key: String, value: Boolean) = sp(fileName).edit().putBoolean(key, value).apply()

    fun getInt(fileName: String, key: String, defValue: Int): Int = sp(fileName).getInt(key, defValue)

    fun putInt(fileName: String, key: String, value: Int) = sp(fileName).edit().putInt(key, value).apply()

    fun getLong(fileName: String, key: String, defValue: Long): Long = sp(fileName).getLong(key, defValue)

    fun putLong(fileName: String, key: String, value: Long) = sp(fileName).edit().putLong(key, value).apply()
}
