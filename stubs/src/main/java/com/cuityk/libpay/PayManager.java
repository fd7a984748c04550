// Stand-in for the payment SDK (com.cuityk.libpay is not served by any registry): no payment service can be reached
// from here, so every payment and every refund is answered as not gone through.
package com.cuityk.libpay;

import com.cuityk.libpay.model.BillPayModel;
import com.cuityk.libpay.model.BillRefundPayModel;

public class PayManager {

    /** The code of a payment or refund that did not go through. */
    public static final int CODE_FAIL = -1;

    public static PayManager instance = new PayManager();

    protected PayManager() {
    }

    public static PayManager getInstance() {
        return instance;
    }

    public void pay(BillPayModel model, PayCallback callback) {
        callback.onFail(CODE_FAIL, "支付未完成");
    }

    public void refundPay(BillRefundPayModel model, PayCallback callback) {
        callback.onFail(CODE_FAIL, "退款未完成");
    }
}
