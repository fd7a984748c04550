/*
 * Pairs the view and presenter of the point-exchange screen: the presenter loads gift rules,
 * fetches a member by card number and performs an exchange, reporting results through the view's
 * callbacks.
 */
package com.gm.grasp.pos.ui.vippointchange

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.PointGift
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipPointChangeContract {
    interface View : BaseView, ToastView {
        fun setPointGift(giftList: List<PointGift>)

        fun changeGiftSuccess()

        fun setVip(vip: Vip)
    }

    interface Presenter : BasePresenter {
        fun getPointGiftRule()

        fun changeGift(memberUserId: Long, projectId: Long)

        fun getVip(vipNum: String)
    }
}
