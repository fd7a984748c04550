/*
 * Contract that pairs member-payment requests with their view callbacks. getVip leads to setVip,
 * vipMemberPay to memberPaySuccess, and getMembershipPointRole to setPointRole.
 */
package com.gm.grasp.pos.ui.vipconsume

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipConsumeContract {
    interface View : BaseView, ToastView {
        fun setVip(vip: Vip)
        /**
         * The vip may be null here, just as it may be null when passed into vipMemberPay.
         */
        fun memberPaySuccess(money: Double, memberCardId: Long, vip: Vip?, result: MemberPayResult)
        fun setPointRole(rate: PointRate)

    }

    interface Presenter : BasePresenter {
        /**
         * 根据会员num查询会员信息
         */
        fun getVip(vipNum: String)
        fun vipMemberPay(paymentWayId: Long, paymentWayName: String, payAmount: Double, vip: Vip?)

        /**
         * 获取积分比率
         */
        fun getMembershipPointRole(memberCardId: Long)

    }
}
