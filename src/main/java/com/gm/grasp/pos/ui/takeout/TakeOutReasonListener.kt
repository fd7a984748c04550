/*
 * Connects the reason-picker dialog to the presenter. When the dialog reports a chosen reason
 * code, the listener builds a cancel payload for the single DbTakeOut it was created with and
 * sends it through the fragment's presenter.
 */
package com.gm.grasp.pos.ui.takeout

import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.TakeOutRequest
import com.gm.grasp.pos.net.http.entity.TakeOutRequestEntity
import com.gm.grasp.pos.view.dialog.SelectReasonDialog
import com.google.gson.Gson

/**
 * Sends an "order.cancel" request for the order once a cancel reason has been picked.
 */
internal class TakeOutReasonListener(private val fragment: TakeOutFragment, private val dbTakeOut: DbTakeOut) : SelectReasonDialog.mClickListener {

    override fun getState(reasonCode: Int) {
        val orderIdEntity = TakeOutRequestEntity()
        orderIdEntity.orderId = dbTakeOut.orderId
        orderIdEntity.reasonCode = reasonCode
        // Meituan orders get a fixed remark, and every other platform sends an empty remark.
        if (dbTakeOut.platform == PosConstants.TakeOutType.MEITUAN_ORDER) {
            orderIdEntity.remark = "美团退单"
        } else {
            orderIdEntity.remark = ""
        }
        // The payload is serialized to JSON with Gson and wrapped by the fragment together with
        // the order's platform and the method name.
        val request: TakeOutRequest = fragment.createTakeOutRequest(
                dbTakeOut.platform, "order.cancel", Gson().toJson(orderIdEntity))
        // mPresenter is asserted non-null, so this throws a NullPointerException if the fragment
        // holds no presenter.
        fragment.mPresenter!!.Waimai(request, request.method, dbTakeOut)
    }

}
