/*
 * Defines how the VIP recharge view and its presenter talk. The presenter loads a member, the
 * payment methods and the recharge bundles and pushes each to the view through its setters. A
 * cloud payment's trade numbers come back through setGraspPaySuccessResult, and doRecharge accepts
 * them when isGraspPay is true.
 */
package com.gm.grasp.pos.ui.viprecharge

import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.entity.VipRechargeBundle
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipRechargeContract {

    interface View : BaseView, ToastView {

        fun setVipRechargeBundle(rechargeBundleList: List<VipRechargeBundle>)

        fun setVip(vip: Vip?)

        fun setPaymentList(paymentList: ArrayList<PayModel>)

        fun setGraspPaySuccessResult(outTradeNo: String, tradeNo: String, payPrice: Double)

        fun skipHomePage()
    }

    interface Presenter : BasePresenter {

        fun getVip(vipNum: String)

        fun loadPaymentList()

        fun getVipRechargeBundle()

        fun doGraspPay(payPrice: Double, payCode: String)

        fun doRecharge(
            oldVip: Vip, depositMoney: Double, giveDepositMoney: Double, giveDepositPoint: Double,
            payTypeId: Long, outTradeNo: String?, tradeNo: String?, isGraspPay: Boolean
        )
    }
}
