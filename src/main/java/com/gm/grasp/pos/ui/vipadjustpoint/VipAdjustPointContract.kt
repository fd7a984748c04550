/*
 * Defines the view and presenter roles for point adjustment: the presenter loads a member by card
 * number and submits adjustments, and the view shows the member and reports success.
 */
package com.gm.grasp.pos.ui.vipadjustpoint

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.VipPointAdjustParam
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipAdjustPointContract {
    interface View : BaseView, ToastView {
        fun setVip(vip: Vip)

        fun operateSuccess()
    }

    interface Presenter : BasePresenter {

        fun getVip(vipNum: String)

        fun adjustVipPoint(vipPointAdjustParam: VipPointAdjustParam)
    }
}
