/*
 * Sends coupon-check requests through the business repository, bound to the view's lifecycle, and
 * routes each reply back to the view according to the request type.
 */
package com.gm.grasp.pos.ui.checkcoupon

import android.content.Context

import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class CheckCouponPresenter(private val mContext: Context, private val mView: CheckCouponContract.View,
                           mBusinessRepository: BusinessRepository) : CheckCouponContract.Presenter {

    private var mBusinessRepository: BusinessRepository = mBusinessRepository
    override fun CheckCoupon(type:Int,couponNum: String){
        mBusinessRepository.checkCoupCode(couponNum,type,mView.bindLifecycle(),object : LoadingObserver<Coupon>(mContext){
            override fun onSuccess(result: HttpResult<Coupon>?) {
                // Type 1 is a lookup: a non-null payload is shown and a null one gets a no-coupon
                // toast. Any other type is treated as a completed redemption.
                if (type==1){
                    if (result!!.data!=null) mView.getCoupon(result.data)
                    else mView.showToast("暂无优惠券信息")
                }else{
                    mView.checkCouponSuccess()
                }
            }

            // Failures of either type only show the returned message as a toast.
            override fun onFail(errorCode: Int, message: String?) {
                mView.showToast(message)
            }

        })
    }

}
