/*
 * Receives the outcome of refunding a paid entry that is being deleted. Only on success is the row
 * removed from the adapter and its BillPayInfo dropped from mPayInfo before prices are recomputed.
 * On failure everything stays and a retry toast appears.
 */
package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.pay.PayPresenter

import kotlin.jvm.internal.Ref

internal class DeleteRefundCallback(
        private val paymentListener: PaymentListDeleteListener,
        private val payModel: PayWayModel,
        private val payWayInfo: Ref.ObjectRef<UploadBillParam.BillPayInfo>
) : PayPresenter.RefundPayCallBack {

    override fun onSuccess(payType: Int) {
        paymentListener.fragment.mPaydWayAdapter!!.deleteData(payModel)
        paymentListener.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
        // The Ref wrapper is read now, so this removes whatever BillPayInfo the holder points to
        // when the refund succeeds.
        paymentListener.fragment.mPayInfo.remove(payWayInfo.element)
        paymentListener.fragment.updateAllPrice()
    }

    override fun onFailed(errorMessage: String) {
        paymentListener.fragment.showToast("会员储值退款失败,请重试")
    }
}
