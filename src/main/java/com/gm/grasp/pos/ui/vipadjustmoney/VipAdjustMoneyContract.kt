/*
 * Defines the view and presenter pair for adjusting a member's card balance. The presenter looks
 * up a member, loads the allowed payment methods, and submits the adjustment. The view receives
 * the member, the payment models, a success signal, or a toast.
 */
package com.gm.grasp.pos.ui.vipadjustmoney

import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipAdjustMoneyContract {

    interface View : BaseView, ToastView {

        fun setVip(vip: Vip?)

        fun operateSuccess()

        /**
         * Receives the payment methods left after the presenter's filter, each wrapped in a
         * PayModel.
         */
        fun setPaymentList(paymentList: ArrayList<PayModel>)

    }


    interface Presenter : BasePresenter {

        fun adjustVipMoney(
            vipRechargeParam: VipRechargeParam
        )

        fun getPayWayList()


        fun getVip(
            vipNum: String
        )
    }

}
