/*
 * Keeps the point-of-sale app's persistent state in one singleton. Scalar settings and counters
 * live in SpUtil key/value files, while the store, user and printer configuration are stored as
 * JSON files in a private app directory and cached in memory after the first read. The save
 * methods write the file and replace the cache together, so clearing means saving null. Daily
 * card, bill and pay-bill numbers pair a counter key with a timestamp key, and
 * checkLocalTimeIsToday decides when a counter restarts. File-backed accessors dereference
 * PosApp.app with !!, so it must be set before they run.
 */
package com.gm.grasp.pos.manager

import android.content.Context
import android.text.TextUtils
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.net.http.entity.Store
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.print.config.PrintConfig
import com.gm.grasp.pos.utils.common.FileUtil
import com.gm.grasp.pos.utils.common.JsonUtil
import com.gm.grasp.pos.utils.common.SpUtil
import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date

object DataManager {

    private const val SP_FILE_NAME = "AppDatas"
    private const val FILE_NAME = "share_date"
    private const val STORE_FILE_NAME = "store_data"
    private const val USER_FILE_NAME = "user_data"
    private const val PRINT_CONFIG_FILE_NAME = "printer_config_data"
    private const val MONEY_COUNT_DATA = "money_count_info"
    private const val CARD_NUM_INFO = "card_num_info"
    private const val INC_NUM_FILE_NAME = "inc_num_file_num"

    //false 正式环境
    val IsSandBox = true

    val APP_KEY = "YOUR_APP_KEY"
    val APP_SECRET = "YOUR_APP_SECRET"
    val PC_SERVER_PORT = 6667

    var SocketConnectTimes = 1
    var takOutConnectState = false
    /**
     * The JvmName annotations rename the property accessors so they do not clash on the JVM with
     * the explicit isRePaying() and setRePaying() functions below.
     */
    @get:JvmName("isRePayingProp") @set:JvmName("setRePayingProp")
    var isRePaying = false

    fun isRePaying() = isRePaying

    fun setRePaying(rePaying: Boolean) {
        isRePaying = rePaying
    }

    private val SDF = SimpleDateFormat("yyyy-MM-dd")
    private var sAppStore: Store? = null
    private var sAppUser: User? = null
    private var sPrintConfig: PrintConfig? = null

    /**
     * -1 doubles as the "not loaded yet" marker, so the getter reads SpUtil only while the field
     * is -1. After clearTakeOutPort stores -1, every access reads SpUtil again until a real port
     * is set. The setter writes through immediately.
     */
    var TAKEOUT_PORT = -1
        get() {
            if (field == -1) {
                field = SpUtil.getInt(
                    SP_FILE_NAME,
                    "TakeOutPort", -1
                )
            }
            return field
        }
        set(value) {
            field = value
            SpUtil.putInt(SP_FILE_NAME, "TakeOutPort", field)
        }

    /**
     * Same lazy pattern with 1 as the marker. A stored value of 1 is re-read on each access, which
     * still returns 1. The JvmName accessors avoid clashing with getSerialNumber and
     * setSerialNumber.
     */
    var serialNumber = 1
        @JvmName("getSerialNumberProp") get() {
            if (field == 1) {
                field = SpUtil.getInt(
                    SP_FILE_NAME,
                    "SerialNumber", 1
                )
            }
            return field
        }
        @JvmName("setSerialNumberProp") set(value) {
            field = value
            SpUtil.putInt(SP_FILE_NAME, "SerialNumber", field)
        }

    fun getSerialNumber() = serialNumber

    fun setSerialNumber(serialNumber: Int) {
        this.serialNumber = serialNumber
    }

    var takeOutSerialNumber = 1
        get() {
            if (field == 1) {
                field = SpUtil.getInt(
                    SP_FILE_NAME,
                    "TakeOutSerialNumber", 1
                )
            }
            return field
        }
        set(value) {
            field = value
            SpUtil.putInt(SP_FILE_NAME, "TakeOutSerialNumber", field)
        }

    /**
     * Unlike the counters, this getter reads SpUtil on every access, so the backing field only
     * holds the last value read or written.
     */
    var eleme_appKey: String = ""
        get() {
            field = SpUtil.getString(
                SP_FILE_NAME,
                "eleme_appkey"
            )
            return field
        }
        set(value) {
            field = value
            SpUtil.putString(SP_FILE_NAME,
                "eleme_appkey", field)
        }

    var eleme_sercret: String = ""
        get() {
            field = SpUtil.getString(SP_FILE_NAME, "eleme_secret")
            return field
        }
        set(value) {
            field = value
            SpUtil.putString(SP_FILE_NAME, "eleme_secret", field)
        }

    /**
     * Re-read on every access. It defaults to true when the key has never been written.
     */
    var isAllowAntDeposit: Boolean = true
        @JvmName("isAllowAntDepositProp") get() {
            field = SpUtil.getBoolean(SP_FILE_NAME,
                "isAllowAntDeposit",true)
            return field
        }
        set(value) {
            field = value
            SpUtil.putBoolean(SP_FILE_NAME,
                "isAllowAntDeposit", field)
        }

    fun isAllowAntDeposit() = isAllowAntDeposit

    /**
     * Cached long with -1 as the not-loaded marker, read from SpUtil only while the field is still
     * -1.
     */
    var TakeOutKitchenPrinterId = -1L
        get() {
            if (field == -1L) {
                field = SpUtil.getLong(SP_FILE_NAME, "takeOutSerialNumber", -1)
            }
            return field
        }
        set(value) {
            field = value
            SpUtil.putLong(SP_FILE_NAME, "takeOutSerialNumber", field)
        }
    /**
     * Always read from SpUtil. It returns -1 when no user id has been stored.
     */
    var userId = -1L
        @JvmName("getUserIdProp") get() {
            field = SpUtil.getLong(SP_FILE_NAME, "UserId", -1)
            return field
        }
        set(value) {
            field = value
            SpUtil.putLong(SP_FILE_NAME, "UserId", field)
        }

    fun getUserId() = userId

    /**
     * A null store is written as an empty string, which getData treats as absent, so a later
     * getStore returns null. The cache is updated before the write, so it holds the new value even
     * if saveString returns false.
     */
    fun saveStore(store: Store?): Boolean {
        val dir = getDir(PosApp.app!!)
        val s = if (store == null) "" else JsonUtil.toJson(store)
        sAppStore = store
        return FileUtil.saveString(dir + File.separator + STORE_FILE_NAME, s)
    }

    val store: Store?
        @JvmName("storeProp") get() = getStore()

    /**
     * Loads lazily. If the file is empty or fails to parse, the cache stays null and the file is
     * read again on the next call.
     */
    fun getStore(): Store? {
        if (sAppStore == null) {
            sAppStore = getData(PosApp.app!!, STORE_FILE_NAME, Store::class.java)
        }
        return sAppStore
    }

    fun clearStore() {
        this.saveStore(null)
    }

    /**
     * Besides persisting the user, derives two settings from its storeConfig. markNumber equal to
     * 1 turns on incremental card numbers; any other value, or a null user or config, turns them
     * off. A missing moneyCount falls back to MoneyCountType.NO, so clearUser resets both
     * settings.
     */
    fun saveUser(user: User?): Boolean {
        val dir = getDir(PosApp.app!!)
        val s = if (user == null) "" else JsonUtil.toJson(user)
        sAppUser = user
        if (sAppUser?.storeConfig != null && sAppUser?.storeConfig?.markNumber == 1) {
            SettingsManager.setIncCardNum(true)
        } else {
            SettingsManager.setIncCardNum(false)
        }
        SettingsManager.setMoneyCount((sAppUser?.storeConfig?.moneyCount ?: PosConstants.MoneyCountType.NO).toString())
        return FileUtil.saveString(dir + File.separator + this.USER_FILE_NAME, s)
    }

    val user: User?
        @JvmName("userProp") get() = getUser()

    fun getUser(): User? {
        if (sAppUser == null) {
            sAppUser = getData(PosApp.app!!, this.USER_FILE_NAME, User::class.java)
        }
        return sAppUser
    }

    fun clearUser() {
        this.saveUser(null)
    }

    fun clearTakeOutPort() {
        this.TAKEOUT_PORT = -1
    }

    fun savePrintConfigData(printConfig: PrintConfig?): Boolean {
        val dir = getDir(PosApp.app!!)
        val s = if (printConfig == null) "" else JsonUtil.toJson(printConfig)
        sPrintConfig = printConfig
        return FileUtil.saveString(dir + File.separator + this.PRINT_CONFIG_FILE_NAME, s)
    }

    fun getPrintConfigData(): PrintConfig? {
        if (sPrintConfig == null) {
            sPrintConfig =
                getData(PosApp.app!!, this.PRINT_CONFIG_FILE_NAME, PrintConfig::class.java)
        }
        return sPrintConfig
    }

    val cardNum: Int
        @JvmName("cardNumProp") get() = getCardNum()

    /**
     * Needs a saved user with a storeConfig, otherwise !! throws. The first call of a day resets
     * the stored counter to markNumberStart and returns it; later calls that day return the stored
     * counter. Example: with markNumberStart 100, the first call returns 100; after two incCardNum
     * calls it returns 102.
     */
    fun getCardNum(): Int {
        var cardNum = DataManager.getUser()!!.storeConfig!!.markNumberStart
        if (checkLocalTimeIsToday("card_num_time")) {
            cardNum = SpUtil.getInt(
                this.INC_NUM_FILE_NAME, "card_num_inc",
                DataManager.getUser()!!.storeConfig!!.markNumberStart
            )
        } else {
            SpUtil.putInt(
                this.INC_NUM_FILE_NAME,
                "card_num_inc",
                DataManager.getUser()!!.storeConfig!!.markNumberStart
            )
        }
        return cardNum
    }

    fun setCardNum(cardNum: Int) {
        SpUtil.putInt(this.INC_NUM_FILE_NAME, "card_num_inc", cardNum)
    }

    /**
     * Falls back to 1, not markNumberStart, when nothing is stored, so on a fresh install an
     * increment before any getCardNum stores 2. It never checks the date; only getCardNum restarts
     * the day.
     */
    fun incCardNum() {
        val cardNum = SpUtil.getInt(this.INC_NUM_FILE_NAME, "card_num_inc", 1)
        SpUtil.putInt(this.INC_NUM_FILE_NAME, "card_num_inc", cardNum + 1)
    }

    fun isNewCardNum() = SpUtil.getBoolean(this.INC_NUM_FILE_NAME, false)

    fun saveIsNewCardNum(isNewTrademark: Boolean) {
        SpUtil.putBoolean(DataManager.INC_NUM_FILE_NAME, isNewTrademark)
    }

    val billNumberInc: String
        @JvmName("billNumberIncProp") get() = getBillNumberInc()

    /**
     * Returns the counter without advancing it, so callers must call incBillNumber after using a
     * number. It is zero-padded to four digits, so 7 becomes "0007", while 12345 prints in full.
     * The first call of a day stores 1 and returns "0001".
     */
    fun getBillNumberInc(): String {
        val format: String
        var incBillNumber = 1
        if (checkLocalTimeIsToday("bill_num_inc_time")) {
            incBillNumber = SpUtil.getInt(this.INC_NUM_FILE_NAME, "bill_num_inc", 1)
        } else {
            SpUtil.putInt(DataManager.INC_NUM_FILE_NAME, "bill_num_inc", 1)
        }
        format = "%04d".format(incBillNumber)
        return format
    }

    fun incBillNumber() {
        val incBillNumber = SpUtil.getInt(this.INC_NUM_FILE_NAME, "bill_num_inc", 1)
        SpUtil.putInt(DataManager.INC_NUM_FILE_NAME, "bill_num_inc", incBillNumber + 1)
    }

    val payBillNumberInc: String
        @JvmName("payBillNumberIncProp") get() = getPayBillNumberInc()

    /**
     * Same daily scheme as getBillNumberInc under separate keys, so pay-bill and bill numbers
     * advance independently.
     */
    fun getPayBillNumberInc(): String {
        val format: String
        var incPayBillNumber = 1
        if (checkLocalTimeIsToday("pay_bill_num_inc_time")) {
            incPayBillNumber =
                SpUtil.getInt(this.INC_NUM_FILE_NAME, "pay_bill_num_inc", 1)
        } else {
            SpUtil.putInt(DataManager.INC_NUM_FILE_NAME, "pay_bill_num_inc", 1)
        }
        format = "%04d".format(incPayBillNumber)
        return format
    }

    fun incPayBillNumber() {
        val incPayBillNumber =
            SpUtil.getInt(this.INC_NUM_FILE_NAME, "pay_bill_num_inc", 1)
        SpUtil.putInt(
            DataManager.INC_NUM_FILE_NAME, "pay_bill_num_inc",
            incPayBillNumber + 1
        )
    }

    /**
     * Storing -1 rather than 0 skips the first-run branch of checkLocalTimeIsToday. The formatted
     * epoch date never matches today, so the next getCardNum restarts the card counter.
     */
    fun clearLocalTime() {
        val cardNumTime = -1L
        SpUtil.putLong(this.INC_NUM_FILE_NAME, "card_num_time", cardNumTime)
    }

    /**
     * Returns true only when the stored timestamp formats to the same yyyy-MM-dd as now in the
     * default time zone. Both the never-set case (0) and a different day store the current time
     * and return false. So the first call each day returns false and later calls return true.
     */
    private fun checkLocalTimeIsToday(timeName: String): Boolean {
        val lastTime = SpUtil.getLong(this.INC_NUM_FILE_NAME, timeName, 0L)
        if (lastTime == 0L) {
            SpUtil.putLong(this.INC_NUM_FILE_NAME, timeName, System.currentTimeMillis())
            return false
        }
        val now = Date()
        val sdf = SDF.format(Date(lastTime))
        if (SDF.format(now) == sdf) {
            return true
        }

        SpUtil.putLong(this.INC_NUM_FILE_NAME, timeName, System.currentTimeMillis())
        return false
    }

    /**
     * A missing or empty file gives null, and a parse failure is printed and also gives null, so
     * callers cannot tell absent from corrupt.
     */
    private fun <T> getData(context: Context, fileName: String, type: Type): T? {
        val dir = context.getDir(FILE_NAME, Context.MODE_PRIVATE) ?: return null
        val s = FileUtil.readString(dir.path + File.separator + fileName)
        if (TextUtils.isEmpty(s)) {
            return null
        } else {
            try {
                return JsonUtil.toObject(s, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * Returns the path of the private directory, creating it if needed. It throws a plain
     * Exception on failure, and the save methods do not catch it.
     */
    private fun getDir(context: Context): String {
        val dir = context.getDir(FILE_NAME, Context.MODE_PRIVATE)
        if (dir == null) {
            throw Exception("dir为空")
        } else if (dir.exists() || dir.mkdirs()) {
            return dir.path
        } else {
            throw Exception("创建文件目录失败")
        }
    }

    /**
     * The money count and mark number use the key-less SpUtil overloads, each in its own
     * preference file.
     */
    fun setMoneyCount(message: String) {
        SpUtil.putString(this.MONEY_COUNT_DATA, message)
    }

    val moneyCount: String
        @JvmName("moneyCountProp") get() = getMoneyCount()

    fun getMoneyCount(): String {
        return SpUtil.getString(this.MONEY_COUNT_DATA)
    }

    fun setMarkNumber(message: String) {
        SpUtil.putString(CARD_NUM_INFO, message)
    }

    fun getMarkNumber(): String {
        return SpUtil.getString(CARD_NUM_INFO)
    }

}
