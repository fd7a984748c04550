/*
 * Reports the device's model string, read from Build.MODEL.
 */
package com.gm.grasp.pos.utils.device;

import android.os.Build;

/**
 * 设备信息工具
 */
public class DevicesUtil {

    /**
     * 机器名称: 设备型号
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }
}
