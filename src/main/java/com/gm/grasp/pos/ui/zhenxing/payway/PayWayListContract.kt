/*
 * Links the pay way screen and its presenter: the presenter's getPayWay loads the methods, and it
 * hands them back through the view's getPayWaySuccess.
 */
package com.gm.grasp.pos.ui.zhenxing.payway

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay
import com.gm.grasp.pos.view.viewinterface.ToastView

interface PayWayListContract {

    interface View : BaseView, ToastView {
        fun getPayWaySuccess(data: ArrayList<PayWay>)
    }

    interface Presenter : BasePresenter {
        fun getPayWay()
    }
}
