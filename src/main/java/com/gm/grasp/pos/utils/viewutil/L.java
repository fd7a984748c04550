/*
 * Writes error and info log lines, either under the fixed app tag or under a tag the caller gives.
 */
package com.gm.grasp.pos.utils.viewutil;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "GraspPos";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null", so it is logged as that text.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
