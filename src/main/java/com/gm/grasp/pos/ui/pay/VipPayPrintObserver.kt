/*
 * Prints a member payment receipt once fresh member data arrives, passing the earlier vip and the
 * newly fetched one along with the bill number and amount.
 */
package com.gm.grasp.pos.ui.pay

import android.content.Context

import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.print.controller.VipPayPrintController

/**
 * 打印会员支付小票
 */
class VipPayPrintObserver(private val presenter: PayPresenter, private val billNumber: String,
                          private val payAmount: Double, private val oldVip: Vip?,
                          context: Context) : LoadingObserver<Vip>(context) {
    override fun onSuccess(result: HttpResult<Vip>?) {
        result!!.let { httpResult ->
            if (httpResult.data != null && httpResult.data is Vip) {
                val vip = httpResult.data
                VipPayPrintController.getInstance().printVipPay(billNumber, payAmount, oldVip, vip, null)
            }
        }
    }

    override fun onFail(errorCode: Int, message: String?) {
    }
}
