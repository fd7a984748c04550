/*
 * Looks up the running app's own version name through the package manager.
 */
package com.gm.grasp.pos.utils.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息工具
 */
public class PackageUtil {

    /**
     * 当前应用的版本名, 取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            // Flags of 0 ask for basic package info only, and that basic info already includes
            // versionName.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
