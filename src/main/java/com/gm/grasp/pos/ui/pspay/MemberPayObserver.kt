/*
 * Reports the result of a member pay request to the pay view, passing through the pay type and
 * coupon code it was built with.
 */
package com.gm.grasp.pos.ui.pspay

import android.content.Context
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

internal class MemberPayObserver(private val presenter: PsPayPresenter,
                                 private val payType: Int,
                                 private val payAmount: Double,
                                 private val copuerCode: String,
                                 context: Context) : LoadingObserver<MemberPayResult>(context) {
    override fun onSuccess(result: HttpResult<MemberPayResult>?) {
        // A success whose data is null reports nothing to the view, neither success nor failure.
        if (result!!.data != null && result.data is MemberPayResult) {
            presenter.mPayView.onMemberPaySuccess(payType, payAmount, copuerCode, result.data)
        }
    }

    override fun onFail(errorCode: Int, message: String?) {
        // A null message becomes an empty string.
        presenter.mPayView.onMemberPayFailed(payType, copuerCode, message ?: "")
    }
}
