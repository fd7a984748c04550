// Stand-in for lib_zxing's set-up entry point (the library is not served by any registry): it records the
// screen density that DisplayUtil uses.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

import com.uuzuche.lib_zxing.DisplayUtil;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayUtil.density = context.getResources().getDisplayMetrics().density;
    }
}
