/*
 * Keeps app-wide settings in memory and backs each one with the preferences file named by
 * SETTINGS_FILE_NAME through SpUtil. Each setter writes the in-memory field and the stored key
 * together. Each getter reads its stored key only while the field still holds its "not loaded"
 * marker: null for booleans, 0 for the mode, and empty for text. After that it serves the cached
 * value. Because the object is a singleton, all callers share one cache, and a value written to
 * the file by other code is not seen once the field is loaded.
 */
package com.gm.grasp.pos.manager

import android.text.TextUtils
import com.gm.grasp.pos.utils.common.SpUtil

/**
 * 存放一些可供配置更改的东西
 */
object SettingsManager {
    /**
     * 0 doubles as the "not loaded" marker, so a mode of 0, whether stored or never set, makes
     * getApplicationMode read the file again on every call.
     */
    private var sApplicationMode: Int = 0

    /**
     * Every key below lives in this file, so renaming it leaves earlier saved settings behind
     * under the old name.
     */
    private var SETTINGS_FILE_NAME = "PosSettings"
    var MIN_CLICK_DELAY_TIME = 1000

    private var sBaseUrl: String = ""
    private var moneyCount: String = ""
    /**
     * These nullable boolean fields mean "not read yet". The first getter call fills them from the
     * file, with false as the default.
     */
    private var sIsLocalServer: Boolean? = null
    private var isPrintLabel: Boolean? = null
    private var wechatAutoAcceptOrder : Boolean? = null
    private var weChatAutoCreateOrder : Boolean? = null
    private var elemeAutoAcceptOrder : Boolean? = null
    private var elemeAutoCreateOrder : Boolean? = null
    private var meituanAutoAcceptOrder : Boolean? = null
    private var meituanAutoCreateOrder : Boolean? = null
    //打印支付单条码
    private var printableBillCode:Boolean? = null
    private var printableDispatchCode :Boolean? = null
    private var sIsIncCardNum : Boolean? = null
    private var printableElemeCode :Boolean? = null

    /**
     * Writes memory and file at once, so a following isIncCardNum() returns the new value without
     * touching the file.
     */
    fun setIncCardNum(isIncrease: Boolean) {
        sIsIncCardNum = isIncrease
        SpUtil.putBoolean(SETTINGS_FILE_NAME, "incCardNum", isIncrease)
    }

    /**
     * The JvmName renames the property getter because its default JVM name would clash with the
     * isIncCardNum() function below. The same renaming is used for applicationMode, baseUrl and
     * isLocalServer.
     */
    val isIncCardNum: Boolean
        @JvmName("isIncCardNumProp") get() = isIncCardNum()

    fun isIncCardNum(): Boolean {
        if (sIsIncCardNum == null) {
            this.sIsIncCardNum = SpUtil.getBoolean(SETTINGS_FILE_NAME, "incCardNum", false)


        }
        // The branch above has just replaced null with the stored value or false.
        return sIsIncCardNum!!
    }



     fun setApplicationMode(value: Int) {
        sApplicationMode = value
        SpUtil.putInt(SETTINGS_FILE_NAME,"applicationMode", sApplicationMode)
    }

    val applicationMode: Int
        @JvmName("applicationModeProp") get() = getApplicationMode()

    fun getApplicationMode() : Int {

        if (sApplicationMode == 0) {
            sApplicationMode = SpUtil.getInt(SETTINGS_FILE_NAME, "applicationMode", 0)

        }
        return sApplicationMode
    }

    fun setBaseUrl(value: String){
        sBaseUrl  = value
        SpUtil.putString(SETTINGS_FILE_NAME,"baseUrl", sBaseUrl)
    }



    /**
     * Read-write view over getBaseUrl and setBaseUrl, so assigning this property also persists the
     * value.
     */
    var baseUrl: String
        @JvmName("baseUrlProp") get() = getBaseUrl()
        @JvmName("setBaseUrlProp") set(value) = setBaseUrl(value)

    fun getBaseUrl() : String{
        // While the cached URL is empty, each call asks SpUtil again. Once a non-empty value is
        // cached, the file is no longer consulted.
        if (TextUtils.isEmpty(sBaseUrl)) {
            sBaseUrl = SpUtil.getString(SETTINGS_FILE_NAME, "baseUrl")

        }
        return sBaseUrl
    }

    /**
     * Null is saved as false, so the field is non-null after this line and the !! below does not
     * meet null.
     */
    fun setLocalServer(value: Boolean?) {
        sIsLocalServer = value ?: false
        SpUtil.putBoolean(SETTINGS_FILE_NAME, "isLocalServer", sIsLocalServer!!)
    }

    val isLocalServer: Boolean?
        @JvmName("isLocalServerProp") get() = isLocalServer()

    fun isLocalServer(): Boolean? {
        if (sIsLocalServer == null) {
            sIsLocalServer = SpUtil.getBoolean(SETTINGS_FILE_NAME, "isLocalServer", false)

        }
        return sIsLocalServer
    }
    fun setMoneyCount(value: String){
        moneyCount  = value
        SpUtil.putString(SETTINGS_FILE_NAME,"moneyCount", moneyCount)
    }



    /**
     * Follows the same empty-means-reload rule as getBaseUrl, under the key moneyCount.
     */
    fun getMoneyCount() : String{
        if (TextUtils.isEmpty(moneyCount)) {
            moneyCount = SpUtil.getString(SETTINGS_FILE_NAME, "moneyCount")

        }
        return moneyCount
    }
    fun setPrintableLabel(printLabel : Boolean){
        isPrintLabel  = printLabel
        SpUtil.putBoolean(SETTINGS_FILE_NAME,"printLabel", printLabel)
    }
    /**
     * Read side of setPrintableLabel, using key printLabel with default false when nothing is
     * stored.
     */
    fun printableLabel(): Boolean {
        if (isPrintLabel == null) {
            isPrintLabel = SpUtil.getBoolean(SETTINGS_FILE_NAME, "printLabel", false)
        }
        return isPrintLabel!!
    }

    /**
     * Stored under key PrintCode, which does not match the field name; printableBillCode() must
     * read that same key.
     */
    fun setPrintableBillCode(printCode : Boolean){
        printableBillCode  = printCode
        SpUtil.putBoolean(SETTINGS_FILE_NAME,"PrintCode", printCode)
    }
    fun printableBillCode(): Boolean {
        if (printableBillCode == null) {
            printableBillCode = SpUtil.getBoolean(SETTINGS_FILE_NAME, "PrintCode", false)
        }
        return printableBillCode!!
    }

    fun setPrintableDispatchCode(printCode : Boolean){
        printableDispatchCode  = printCode
        SpUtil.putBoolean(SETTINGS_FILE_NAME,"PrintDispatchCode", printCode)
    }
    fun printableDispatchCode(): Boolean {
        if (printableDispatchCode == null) {
            printableDispatchCode = SpUtil.getBoolean(SETTINGS_FILE_NAME, "PrintDispatchCode", false)
        }
        return printableDispatchCode!!
    }

    /**
     * The WeChat auto-accept flag is saved under key wechatOrder. The Eleme and Meituan pairs
     * below follow the same null-to-false pattern with their own keys.
     */
    fun setWechatAutoAcceptOrder(value : Boolean?){
        wechatAutoAcceptOrder  = value ?: false
        SpUtil.putBoolean(SETTINGS_FILE_NAME,"wechatOrder", wechatAutoAcceptOrder!!)
    }




    fun getWechatAutoAcceptOrder() : Boolean?{
        if (wechatAutoAcceptOrder == null) {
            wechatAutoAcceptOrder = SpUtil.getBoolean(SETTINGS_FILE_NAME, "wechatOrder", false)

        }
        return wechatAutoAcceptOrder
    }

    //后台收到微信订单后，自动创建订单
    fun setWeChatAutoCreateOrder(value : Boolean?){
        weChatAutoCreateOrder  = value ?: false
        SpUtil.putBoolean(SETTINGS_FILE_NAME,"weChatCreateOrder", weChatAutoCreateOrder!!)
    }
    fun getWeChatAutoCreateOrder() : Boolean?{
        if (weChatAutoCreateOrder == null) {
            weChatAutoCreateOrder = SpUtil.getBoolean(SETTINGS_FILE_NAME, "weChatCreateOrder", false)

        }
        return weChatAutoCreateOrder
    }



    fun setElemeAutoAcceptOrder(value : Boolean?){
        elemeAutoAcceptOrder  = value ?: false
        SpUtil.putBoolean(SETTINGS_FILE_NAME,"elemeOrder", elemeAutoAcceptOrder!!)
    }
    fun getElemeAutoAcceptOrder() : Boolean?{
        if (elemeAutoAcceptOrder == null) {
            elemeAutoAcceptOrder = SpUtil.getBoolean(SETTINGS_FILE_NAME, "elemeOrder", false)

        }
        return elemeAutoAcceptOrder
    }

    //后台接收外卖订单后，自动创建订单
    fun setElemeAutoCreateOrder(value : Boolean?){
        elemeAutoCreateOrder  = value ?: false
        SpUtil.putBoolean(SETTINGS_FILE_NAME,"elemeCreateOrder", elemeAutoCreateOrder!!)
    }
    fun getElemeAutoCreateOrder() : Boolean?{
        if (elemeAutoCreateOrder == null) {
            elemeAutoCreateOrder = SpUtil.getBoolean(SETTINGS_FILE_NAME, "elemeCreateOrder", false)

        }
        return elemeAutoCreateOrder
    }



    fun setMeituanAutoAcceptOrder(value : Boolean?){
        meituanAutoAcceptOrder  = value ?: false
        SpUtil.putBoolean(SETTINGS_FILE_NAME,"meituanOrder", meituanAutoAcceptOrder!!)
    }
    fun getMeituanAutoAcceptOrder() : Boolean?{
        if (meituanAutoAcceptOrder == null) {
            meituanAutoAcceptOrder = SpUtil.getBoolean(SETTINGS_FILE_NAME, "meituanOrder", false)

        }
        return meituanAutoAcceptOrder
    }
    //后台接收美团订单后，自动创建订单
    fun setMeituanAutoCreateOrder(value : Boolean?){
        meituanAutoCreateOrder  = value ?: false
        SpUtil.putBoolean(SETTINGS_FILE_NAME,"meituanCreateOrder", meituanAutoCreateOrder!!)
    }
    fun getMeituanAutoCreateOrder() : Boolean?{
        if (meituanAutoCreateOrder == null) {
            meituanAutoCreateOrder = SpUtil.getBoolean(SETTINGS_FILE_NAME, "meituanCreateOrder", false)

        }
        return meituanAutoCreateOrder
    }



}
