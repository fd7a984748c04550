/*
 * Forwards the outcome of a refund request to an optional callback. Success reports a fixed pay
 * type of 0 whatever the response holds, and failure passes the message or an empty string.
 */
package com.gm.grasp.pos.ui.pay

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class RefundByCreditCheckOutIdObserver(private val presenter: PayPresenter,
                                       private val callback: PayPresenter.RefundPayCallBack?,
                                       context: Context) :
        LoadingObserver<Any>(context) {
    override fun onSuccess(result: HttpResult<Any>?) {
        callback?.onSuccess(0)
    }

    override fun onFail(errorCode: Int, message: String?) {
        callback?.onFailed(message ?: "")
    }

}
