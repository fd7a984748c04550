/*
 * Provides static conversions from dp or sp to pixels, plus the screen height, all read from the
 * context's display metrics.
 */
package com.gm.grasp.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class GraspDisplayHelper {

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive values half up: 3dp at density 1.5 gives
        // 4.5 + 0.5, which becomes 5px.
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    /**
     * sp 转 px，四舍五入，随系统字体缩放
     */
    public static int sp2px(Context context, int sp) {
        return (int) (sp * getDisplayMetrics(context).scaledDensity + 0.5f);
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }
}
