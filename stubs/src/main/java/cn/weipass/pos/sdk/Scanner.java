// Stand-in for the Weipos device SDK's built-in scanner (no scanning hardware here).
package cn.weipass.pos.sdk;

public interface Scanner {

    void scan(int type, OnResultListener listener);

    interface OnResultListener {
        /**
         * @param what 0 when a code was read, 1 when scanning failed
         */
        void onResult(int what, String code);
    }
}
