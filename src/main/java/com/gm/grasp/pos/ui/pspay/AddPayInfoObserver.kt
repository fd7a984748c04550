/*
 * Handles the reply to a request that adds payment info to a bill: a success with code 2000 hands
 * the same order info back to the pay view.
 */
package com.gm.grasp.pos.ui.pspay

import android.content.Context
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.result.model.HttpResult

internal class AddPayInfoObserver(private val presenter: PsPayPresenter,
                                  private val orderInfoParam: PcServerOrderInfoParam,
                                  context: Context) : LoadingObserver<Any>(context) {
    override fun onSuccess(result: HttpResult<Any>?) {
        // Only code 2000 counts as success; other codes and failures show the message. A null
        // result throws.
        if (result!!.code == 2000) {
            presenter.mPayView.addPayInfoSucces(orderInfoParam)
        }
    }

    /**
     * The error code is ignored; the message, even if null, goes straight to showToast.
     */
    override fun onFail(errorCode: Int, message: String?) {
        presenter.mPayView.showToast(message)
    }
}
