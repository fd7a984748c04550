// Stand-in for the payment SDK's callback (com.cuityk.libpay is not served by any registry).
package com.cuityk.libpay;

public abstract class PayCallback {

    public abstract void onSuccess(String outTradeNo, String tradeNo);

    public abstract void onFail(int code, String message);
}
