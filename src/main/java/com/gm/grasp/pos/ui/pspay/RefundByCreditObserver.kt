/*
 * Forwards the result of a credit refund request to an optional refund callback; with a null
 * callback the result is dropped.
 */
package com.gm.grasp.pos.ui.pspay

import android.content.Context
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.pay.PayPresenter

internal class RefundByCreditObserver(private val presenter: PsPayPresenter,
                                      private val callback: PayPresenter.RefundPayCallBack?,
                                      context: Context ) : LoadingObserver<Any>(context) {
    override fun onSuccess(result: HttpResult<Any>?) {
        if (callback != null) {
            // Always reports pay type 0, unlike RefundPayObserver, and the response body is not
            // checked.
            callback.onSuccess(0)
        }
    }

    override fun onFail(errorCode: Int, message: String?) {
        if (callback != null) {
            callback.onFailed(message ?: "")
        }
    }
}
