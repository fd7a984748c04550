/*
 * Session helpers that read login and binding state from DataManager and SettingsManager and tear
 * the session down on logout.
 */
package com.gm.grasp.pos.manager

import android.text.TextUtils

import com.gm.grasp.pos.db.DbConnManager
import com.gm.grasp.pos.db.DbHelper

/**
 * describe：通用管理类
 *
 */
object PosCommon {
    /**
     * 注销登陆
     */
    fun logout() {
        // Estimates and the in-progress bill are cleared before the user data, and the database
        // connection is released last, after DbHelper has removed the bill.
        EstimatedManager.clearEstimate()
        DbHelper.deleteSelectingScBill()
        DataManager.clearUser()
        DbConnManager.getInstance().release()
    }

    /**
     * Both store and user must be present; a bound store alone does not count as logged in.
     */
    fun isLogined(): Boolean {
        return DataManager.store != null && DataManager.user != null
    }


    /**
     * 判断是否已绑定店铺
     */
    fun isBinded(): Boolean = !TextUtils.isEmpty(SettingsManager.baseUrl) && DataManager.store != null


    /**
     * 解绑店铺
     */
    fun unBindStore(){}
}
