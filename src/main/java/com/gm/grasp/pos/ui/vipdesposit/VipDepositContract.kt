/*
 * Declares the view callbacks and presenter requests for the member deposit screen: a card lookup,
 * the card's deposit list and a deposit submission.
 */
package com.gm.grasp.pos.ui.vipdesposit

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.DepositReqEntity
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipDepositContract {
    interface View : BaseView, ToastView {
        fun getDepositSuccess(data: List<DepositReqEntity.DepositItemsBean>)
        fun depositSuccess()
        /**
         * Receives the looked-up card, which may be null.
         */
        fun setVip(vip: Vip?)
    }
    interface Presenter : BasePresenter {
        fun memberDeposit(depositEntity: DepositReqEntity)
        fun getVip(vipNum: String)
        fun getMemberDepositList(memberCardId: Long)
    }
}
