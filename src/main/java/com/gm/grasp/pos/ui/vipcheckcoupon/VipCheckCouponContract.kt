/*
 * Pairs the coupon-check view and presenter. The presenter looks up a member by card number, loads
 * coupons by member user id and redeems a coupon by code, and it answers through setVip,
 * setCouponList and checkCouponSuccess.
 */
package com.gm.grasp.pos.ui.vipcheckcoupon

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipCheckCouponContract {
    interface View:BaseView,ToastView{
        fun setVip(vip:Vip?)
        fun setCouponList(couponList:List<Coupon>)
        fun checkCouponSuccess()
    }
    interface Presenter: BasePresenter{
        fun getVip(vipNum:String)
        fun getCouponList(memberUserId:Long)
        fun checkCoupon(couponCode:String)

    }
}
