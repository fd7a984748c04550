/*
 * Starts process-wide services when the app launches: statistics, Retrofit, shared preferences, QR
 * scanning, device-specific SDK setup and the database helper. The companion publishes the
 * instance through app. It also exposes weiPosInitFinish, which becomes true only when the WeiPos
 * SDK reports a successful init. A main-thread Handler is created on first use to post work.
 */
package com.gm.grasp.pos

import android.app.Application
import android.os.Handler
import android.os.Looper
import cn.weipass.pos.sdk.Weipos
import cn.weipass.pos.sdk.impl.WeiposImpl
import com.baidu.mobstat.StatService
import com.gm.grasp.pos.db.gen.DaoMaster
import com.gm.grasp.pos.manager.DeviceManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.utils.common.SpUtil
import com.uuzuche.lib_zxing.activity.ZXingLibrary

class PosApp : Application() {

    private lateinit var mainHandler: Handler

    companion object {
        var app: PosApp? = null
            /**
             * Renaming the getter to appProp stops it from clashing on the JVM with the explicit
             * getApp() function.
             */
            @JvmName("appProp") get
            private set

        fun getApp(): PosApp? = app
        val baseUrl: String?
            get() = SettingsManager.getBaseUrl()
        var weiPosInitFinish = false
    }

    override fun onCreate() {
        StatService.setDebugOn(false)
        // 调用百度统计
        StatService.setAppKey("YOUR_BAIDU_APP_KEY")
        StatService.setStartType(true)
        StatService.autoTrace(this)

        super.onCreate()
        // Before this assignment, app and getApp() return null.
        app = this

        RetrofitManager.init(this, "http://127.0.0.1")
        //初始化缓存
        SpUtil.init(applicationContext)
        ZXingLibrary.initDisplayOpinion(this)//初始化二维码识别
        //设备判断
        initDevice()
        //这个类负责数据库更新
        DaoMaster.DevOpenHelper(app!!, "db_pos.db")
    }

    private fun initDevice() {
        when (DeviceManager.getDeviceType()) {
            // Phones and unknown devices need no SDK setup, so only WANG_POS takes the branch that
            // does work.
            DeviceManager.Device.PHONE -> {}
            DeviceManager.Device.WANG_POS -> {
                WeiposImpl.`as`().init(this, object : Weipos.OnInitListener {
                    override fun onInitOk() {
                        // This flag is set from the SDK callback, after onCreate may already have
                        // returned.
                        weiPosInitFinish = true
                    }

                    override fun onError(message: String?) {

                    }

                    override fun onDestroy() {

                    }
                })
            }

            else -> {
            }
        }
    }

    fun postToMainLooper(runnable: Runnable) {
        // The check avoids building a second Handler. Handler(Looper.getMainLooper()) runs each
        // posted Runnable on the main thread, whatever thread calls this method.
        if (!::mainHandler.isInitialized) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        mainHandler.post(runnable)
    }

}
