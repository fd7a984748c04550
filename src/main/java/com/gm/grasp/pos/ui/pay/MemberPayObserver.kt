/*
 * Relays the result of a member payment request to the pay view held by the presenter, passing
 * along the pay type, amount and code given at construction.
 */
package com.gm.grasp.pos.ui.pay

import android.content.Context

import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class MemberPayObserver(private val presenter: PayPresenter, private val payType: Int,
                        private val payAmount: Double, private val copuerCode: String,
                        context: Context) : LoadingObserver<MemberPayResult>(context) {
    override fun onSuccess(result: HttpResult<MemberPayResult>?) {
        result!!.let { httpResult ->
            if (httpResult.data != null && httpResult.data is MemberPayResult) {
                presenter.mPayView.onMemberPaySuccess(payType, payAmount, copuerCode, httpResult.data!!)
            }
        }
    }

    override fun onFail(errorCode: Int, message: String?) {
        presenter.mPayView.onMemberPayFailed(payType, copuerCode, message ?: "")
    }
}
