/*
 * Forwards a refund request's outcome to an optional callback. Success reports the pay type given
 * at construction, and failure passes the error message or an empty string. A null callback makes
 * both outcomes no-ops.
 */
package com.gm.grasp.pos.ui.pay

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class RefundPayObserver(private val presenter: PayPresenter,
                        private val callback: PayPresenter.RefundPayCallBack?,
                        private val payType: Int,
                        context: Context) :
        LoadingObserver<Any>(context) {
    override fun onSuccess(result: HttpResult<Any>?) {
        callback?.onSuccess(payType)
    }

    override fun onFail(errorCode: Int, message: String?) {
        callback?.onFailed(message ?: "")
    }

}
