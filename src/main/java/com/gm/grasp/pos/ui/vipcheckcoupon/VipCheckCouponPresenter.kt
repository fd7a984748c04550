/*
 * Presenter for the member coupon screen that turns each view request into one network call and
 * reports the outcome back to the view. Each call passes the view's lifecycle binding and a
 * LoadingObserver built on the context. Success calls the matching view method, and failure shows
 * the returned message as a toast. No state is kept between calls beyond the injected
 * collaborators, so the three requests can be made in any order.
 */
package com.gm.grasp.pos.ui.vipcheckcoupon

import android.content.Context

import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class VipCheckCouponPresenter(private val mContext: Context, private val mView: VipCheckCouponContract.View, private val mMemberDataSource: MemberDataSource, private var mBusinessRepository: BusinessRepository) : VipCheckCouponContract.Presenter {

    override fun checkCoupon(couponCode: String) {
        mBusinessRepository.checkCoupCode(couponCode, 2, mView.bindLifecycle(), object : LoadingObserver<Coupon>(mContext) {
            override fun onSuccess(result: HttpResult<Coupon>?) {
                // The returned Coupon is not read; the view is only told that the code passed the
                // check.
                mView.checkCouponSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                mView.showToast(message)
            }
        })
    }

    override fun getCouponList(memberUserId: Long) {
        mMemberDataSource.memberCouponCodeList(memberUserId, mView.bindLifecycle(), object : LoadingObserver<List<Coupon>>(mContext) {
            override fun onSuccess(result: HttpResult<List<Coupon>>?) {
                // Passes the response data straight to the view, with no check on result or data
                // first.
                mView.setCouponList(result!!.data)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mView.showToast(message)
            }
        })
    }

    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(vipNum, mView.bindLifecycle(), object : LoadingObserver<Vip>(mContext) {
            override fun onSuccess(result: HttpResult<Vip>?) {
                // The view is updated only when both the response and its data are present;
                // otherwise nothing happens and no toast is shown.
                if (result != null && result.data != null) {
                    mView.setVip(result.data!!)
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mView.showToast(message)
            }
        })
    }

}
