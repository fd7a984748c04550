/*
 * Prints a member payment slip once the request returns a Vip, passing the bill number, amount,
 * the Vip given at construction and the one from the response.
 */
package com.gm.grasp.pos.ui.pspay

import android.content.Context
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.print.controller.VipPayPrintController

internal class VipPayPrintObserver(private val presenter: PsPayPresenter,
                                   private val billNUmber: String,
                                   private val payAmount: Double,
                                   private val oldVip: Vip,
                                   context: Context) : LoadingObserver<Vip>(context) {
    override fun onSuccess(result: HttpResult<Vip>?) {
        if (result!!.data != null && result.data is Vip) {
            VipPayPrintController.getInstance().printVipPay(billNUmber, payAmount, oldVip, result.data, null)
        }
    }

    /**
     * Failures are silent: nothing prints and no message is shown.
     */
    override fun onFail(errorCode: Int, message: String?) {
    }
}
