/*
 * Identifies the hardware the app runs on and collects basic phone details. getDeviceType
 * classifies the device from Build.MODEL, and the deviceType property exposes the same result.
 * getMobileInfos gathers the subscriber ID, model, brand and SDK level into a map.
 */
package com.gm.grasp.pos.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.HashMap

class DeviceManager {
    class Device {
        companion object {
            val PHONE = 0
            val WANG_POS = 1
            val WISE_NET_5 = 2
        }
    }

    companion object {
        val deviceType: Int
            @JvmName("deviceTypeProp") get() = getDeviceType()

        @SuppressLint("MissingPermission")
        fun getMobileInfos(context: Context): Map<String, Any> {
            val map = HashMap<String, Any>()
            val tm = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val imis = tm.subscriberId
            val typenum = android.os.Build.MODEL
            val typeproduct = android.os.Build.BRAND
            val sdkInt = android.os.Build.VERSION.SDK_INT
            map["imis"] = imis ?: -1
            map["typenum"] = typenum
            map["typeproduct"] = typeproduct
            map["sdkInt"] = sdkInt
            return map
        }

        /**
         * 获取设备类型
         */
        fun getDeviceType(): Int {
            // The substring checks are case-sensitive. Example: "WPOS-3" maps to WANG_POS, while
            // "wpos" or an empty model maps to PHONE.
            return when {
                TextUtils.isEmpty(Build.MODEL) ->
                    //手机
                    Device.PHONE
                else -> when {
                    //旺POS
                    Build.MODEL.contains("WPOS") || Build.MODEL.contains("WISENET5") -> Device.WANG_POS
                    else ->
                        //手机
                        Device.PHONE
                }
            }
        }
    }
}
