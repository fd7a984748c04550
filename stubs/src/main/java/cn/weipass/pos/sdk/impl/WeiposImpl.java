// Stand-in for the Weipos device SDK entry point: a plain device with no hardware behind it. init reports
// through the listener; its scanner reports a failed scan and never yields a code.
package cn.weipass.pos.sdk.impl;

import android.content.Context;

import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.Weipos;

public class WeiposImpl implements Weipos {

    private static final WeiposImpl INSTANCE = new WeiposImpl();

    private final Scanner scanner = new Scanner() {
        @Override
        public void scan(int type, OnResultListener listener) {
            if (listener != null) {
                listener.onResult(1, null);
            }
        }
    };

    public static Weipos as() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, OnInitListener listener) {
        if (listener != null) {
            listener.onInitOk();
        }
    }

    @Override
    public Scanner openScanner() {
        return scanner;
    }
}
