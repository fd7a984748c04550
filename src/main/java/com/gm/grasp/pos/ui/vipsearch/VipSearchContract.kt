/*
 * Pairs a view that receives a looked-up Vip, or null when none matched, with a presenter that
 * starts a lookup by card number string.
 */
package com.gm.grasp.pos.ui.vipsearch

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipSearchContract {
    interface View : BaseView, ToastView {
        fun setVip(vip: Vip?)
    }

    interface Presenter : BasePresenter {
        fun getVip(vipNum: String)
    }
}
