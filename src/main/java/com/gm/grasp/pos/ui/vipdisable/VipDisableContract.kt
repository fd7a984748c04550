/*
 * Defines the two sides of the enable/disable screen: the presenter fetches a card or switches its
 * state, and the view receives the loaded card.
 */
package com.gm.grasp.pos.ui.vipdisable

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip

class VipDisableContract {
    interface View : BaseView {
        fun onGetVipSuccess(vip: Vip)
    }

    interface Presenter : BasePresenter {
        fun getVip(vipNum: String)
        fun exchangeVipState(vip: Vip)
    }
}
