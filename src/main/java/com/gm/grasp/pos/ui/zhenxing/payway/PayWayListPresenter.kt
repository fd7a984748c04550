/*
 * Builds the pay way list from the payment records that DbHelper.getZxPayment returns. Each record
 * becomes a fresh PayWay with id, type, code and name copied over. The list goes straight back to
 * the view in the same call.
 */
package com.gm.grasp.pos.ui.zhenxing.payway

import android.content.Context

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay

class PayWayListPresenter(
    private val mContext: Context,
    private val mZxRepository: ZxRepository,
    private val mPayWayListView: PayWayListContract.View
) :
    PayWayListContract.Presenter {

    override fun getPayWay() {
        val zxDbPayWays =  DbHelper.getZxPayment() // 获取支付方式
        val zxPayWays = arrayListOf<PayWay>()
        zxDbPayWays.forEach {
            var pay = PayWay()
            pay.id = it.id
            pay.paymentWayType = it.paymentWayType
            pay.code = it.code
            pay.name = it.name
            // Every row starts unticked, so the screen's confirm only sends what the user picks on
            // that visit.
            pay.isSelected = false
            zxPayWays.add(pay)
        }
        mPayWayListView.getPayWaySuccess(zxPayWays)
    }
}
