// Stand-in for Baidu's statistics SDK (com.baidu.mobstat): the one served version lacks autoTrace, and no
// statistics are sent from here. It keeps the calls that PosApp makes and records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setDebugOn(boolean on) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setStartType(boolean start) {
    }

    public static void autoTrace(Context context) {
    }
}
