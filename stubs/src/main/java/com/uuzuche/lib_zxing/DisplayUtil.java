// Stand-in for lib_zxing's display helper (the library is not served by any registry).
package com.uuzuche.lib_zxing;

import android.content.Context;

public class DisplayUtil {

    public static float density = 0f;

    public static int dip2px(Context context, float dipValue) {
        float scale = density > 0f ? density : context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
