// Stand-in for the Weipos (WangPOS) device SDK: no such device is present here. It keeps the calls the app
// makes; init reports back through the listener and the scanner never yields a code.
package cn.weipass.pos.sdk;

import android.content.Context;

public interface Weipos {

    void init(Context context, OnInitListener listener);

    Scanner openScanner();

    interface OnInitListener {
        void onInitOk();

        void onError(String message);

        void onDestroy();
    }
}
