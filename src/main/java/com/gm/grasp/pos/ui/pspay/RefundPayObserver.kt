/*
 * Forwards a refund request's result to an optional callback: success carries the pay type it was
 * built with, failure the message or an empty string.
 */
package com.gm.grasp.pos.ui.pspay

import android.content.Context
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.pay.PayPresenter

internal class RefundPayObserver(private val presenter: PsPayPresenter,
                                 private val callback: PayPresenter.RefundPayCallBack?,
                                 private val payType: Int,
                                 context: Context) : LoadingObserver<Any>(context) {
    /**
     * Any success response counts; its code is not checked.
     */
    override fun onSuccess(result: HttpResult<Any>?) {
        if (callback != null) {
            callback.onSuccess(payType)
        }
    }

    override fun onFail(errorCode: Int, message: String?) {
        if (callback != null) {
            callback.onFailed(message ?: "")
        }
    }
}
