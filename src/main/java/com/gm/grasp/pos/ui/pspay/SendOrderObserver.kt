/*
 * Handles the reply to submitting an order; both outcomes hide the loading view first. On success
 * it shows a toast and asks the presenter to print the submitted bill with the vip, prices and
 * coupon map it was built with. It then goes to the home page.
 */
package com.gm.grasp.pos.ui.pspay

import android.content.Context
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult

internal class SendOrderObserver(private val presenter: PsPayPresenter,
                                 private val uploadBillParam: UploadBillParam,
                                 private val vip: Vip?, private val paymentPrice: Double,
                                 private val totalPrice: Double,
                                 private val couponMap: HashMap<String, String>,
                                 context: Context) : LoadingObserver<Any>(context) {
    override fun onSuccess(result: HttpResult<Any>?) {
        presenter.mPayView.dismissLoading()
        presenter.mPayView.showToast("提交成功")
        presenter.print(false, uploadBillParam, vip, paymentPrice, totalPrice, couponMap)
        presenter.mPayView.skipHomePage()
    }

    /**
     * The error code is ignored and the user stays on this page.
     */
    override fun onFail(errorCode: Int, message: String?) {
        presenter.mPayView.dismissLoading()
        presenter.mPayView.showToast(message)
    }
}
