/*
 * Pairs the VIP retreat presenter and view. The presenter looks up a member by number, loads
 * payment methods and submits the retreat. The view receives the member, the payment list and a
 * success notice.
 */
package com.gm.grasp.pos.ui.vipRetreat

import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipRetreatContract {

    interface Presenter: BasePresenter {

        fun getVip(vipNum: String)

        fun getPayWayList()

        fun retreatCard(vipRechargeParam: VipRechargeParam)
    }

    interface View: BaseView,ToastView {

        /**
         * Null is accepted, so the view must handle a missing member.
         */
        fun setVip(vip: Vip?)

        fun setPaymentList(paymentList: ArrayList<PayModel>)

        fun operateSuccess()
    }
}
