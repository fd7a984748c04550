/*
 * Pairs the overflow screen with its presenter: the presenter submits an OverFlowEntity, and the
 * view reports success or shows toasts.
 */
package com.gm.grasp.pos.ui.zhenxing.overflow

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.OverFlowEntity
import com.gm.grasp.pos.view.viewinterface.ToastView

interface OverFlowContract {
    interface View : BaseView, ToastView {
        fun overFlowSuccess()
    }

    interface Presenter : BasePresenter {
        fun overFlow(entity: OverFlowEntity)
    }
}
