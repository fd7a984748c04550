/*
 * Defines the coupon-check MVP pair. The presenter takes a request type and a coupon code, and the
 * view gets back the looked-up coupon, a redemption-success signal, or toasts.
 */
package com.gm.grasp.pos.ui.checkcoupon

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.view.viewinterface.ToastView

interface CheckCouponContract {
    interface View : BaseView , ToastView {
        /**
         * 核销成功
         */
        fun checkCouponSuccess()

        fun getCoupon(coupon: Coupon)
    }


    interface Presenter : BasePresenter {
        fun CheckCoupon(type: Int, couponNum:String)
    }

}
