/*
 * Receives the result of refunding a stored-value payment for one paid-list entry, with the same
 * steps as DeleteMemberPointsCallback. On success the entry and any given DbPayWay row are removed
 * and totals recomputed. On failure a retry toast names the stored-value refund.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbPayWay

class DeletePayWayCallback(
    private val listener: PayListDeleteListener,
    private val payModel: PayWayModel,
    private val dbPayWay: DbPayWay?
) :
    PayPresenter.RefundPayCallBack {
    override fun onSuccess(payType: Int) {
        listener.fragment.mPaydWayAdapter!!.deleteData(payModel)
        listener.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
        if (dbPayWay != null) DbHelper.delete(dbPayWay)

        listener.fragment.updateAllPrice()
    }

    override fun onFailed(errorMessage: String) {
        listener.fragment.showToast("会员储值退款失败,请重试")
    }
}
