package com.gm.grasp.pos.ui.zhenxing

import android.text.TextUtils
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.SpUtil
import java.util.Calendar

/**
 * 振兴门店的公共数据: the length of a day, the home to-do flag, the addresses of the two outside
 * totals services (ZFT, HMake) and the selling gate.
 *
 * The service addresses are settings kept in the preference file ZxSettings. Unset, each one is
 * a path on the store's bound server (SettingsManager.getBaseUrl()).
 */
object ZxDataManger {

    /**
     * 一天的毫秒数
     */
    val ONE_DAY: Long = 24 * 60 * 60 * 1000L

    private const val SP_FILE_NAME = "ZxSettings"

    /**
     * Whether the home to-do dialog has been shown since login. LoginFragment clears it, so the
     * dialog shows once per login.
     */
    @set:JvmName("setHomeClickTagProp")
    var homeClickTag = false

    fun setHomeClickTag(homeClickTag: Boolean) {
        this.homeClickTag = homeClickTag
    }

    /**
     * ZFT order list, used for both the cashier total and the payment detail.
     */
    val vanGoUrl: String
        @JvmName("vanGoUrlProp") get() = getVanGoUrl()

    fun getVanGoUrl(): String = getUrl("vanGoUrl", "/VanGo/GetOrderList")

    /**
     * HMake totals for the cashier information.
     */
    val hMakeUrl: String
        get() = getUrl("hMakeUrl", "/HMake/GetTotal")

    /**
     * HMake payment list for the payment detail.
     */
    fun getHMakePayDetailUrl(): String = getUrl("hMakePayDetailUrl", "/HMake/GetPayDetail")

    /**
     * Selling work (suspending orders, members, sold-out, take-out) needs the ordering right.
     */
    fun isClickProduct(): Boolean {
        val user = DataManager.getUser() ?: return false
        return user.rightList.contains(PosConstants.Auth.ADD_SHOPPING)
    }

    private fun getUrl(key: String, defPath: String): String {
        val url = SpUtil.getString(SP_FILE_NAME, key)
        return if (TextUtils.isEmpty(url)) SettingsManager.getBaseUrl() + defPath else url
    }
}

/**
 * Whether the business date (the date part of the user's DailySettleEndDate) is an ordinary day.
 * It is false on the last day of each ten-day period (the 10th, the 20th and the last day of the
 * month), the days of the ten-day stock-take (旬盘).
 */
fun checkDailyTime(): Boolean {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = DateTimeUtil.parseDailyTime(DataManager.getUser()!!.dailySettleEndDate.split(" ")[0])
    val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    return !(dayOfMonth == 10 || dayOfMonth == 20 || dayOfMonth == calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
}
