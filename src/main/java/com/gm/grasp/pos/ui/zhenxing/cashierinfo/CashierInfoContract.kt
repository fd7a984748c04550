/*
 * Pairs the cashier-info screen with its presenter. The presenter reads payment methods, requests
 * order totals from two services and saves a bill, and reports each outcome through the matching
 * View callback. getOrderInfoFail hands back the request entity, and getHMakeSuccess also carries
 * failures as 0.0.
 */
package com.gm.grasp.pos.ui.zhenxing.cashierinfo

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.HMakeRequestEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayInfoEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZftEntity
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

/**
 *  收银信息页面
 */

interface CashierInfoContract {

    interface View : BaseView, ToastView {
        fun getPayWaySuccess(data: ArrayList<PayWay>)
        fun getHMakeSuccess(money: Double)
        fun getOrderInfoSuccess(money: String, entity: ZftEntity)
        fun getOrderInfoFail(entity: ZftEntity)
        fun insertBillSuccess()
    }

    interface Presenter : BasePresenter {
        fun getPayWay()
        fun getZFTTotal(entity: ZftEntity)
        fun getHMakeTotal(entity: HMakeRequestEntity)
        fun insertBill(payInfoEntity: PayInfoEntity)

    }
}
