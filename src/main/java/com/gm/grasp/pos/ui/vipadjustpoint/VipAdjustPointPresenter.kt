/*
 * Links the point-adjustment view to MemberDataSource. getVip fetches a member card by number and
 * hands it to setVip. adjustVipPoint submits the adjustment and calls operateSuccess on success.
 * Each request gets the view's bindLifecycle() value and a LoadingObserver built from the context.
 * Failures become toasts on the view.
 */
package com.gm.grasp.pos.ui.vipadjustpoint

import android.content.Context

import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.VipPointAdjustParam
import com.gm.grasp.pos.net.http.result.model.HttpResult

class VipAdjustPointPresenter(private val mContext: Context,
                              private val mVipAdjustPointView: VipAdjustPointContract.View,
                              private val mMemberDataSource: MemberDataSource) : VipAdjustPointContract.Presenter{

    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(vipNum,
                mVipAdjustPointView.bindLifecycle(),
                object : LoadingObserver<Vip>(mContext){
                    override fun onSuccess(result: HttpResult<Vip>?) {
                        // The result and its data are read with !!, so a success response without
                        // data throws here instead of reaching setVip.
                        mVipAdjustPointView.setVip(result!!.data!!)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        // The server's failure message is shown as it is.
                        mVipAdjustPointView.showToast(message)
                    }
                })
    }

    override fun adjustVipPoint(vipPointAdjustParam: VipPointAdjustParam) {
        mMemberDataSource.memberCardPoint(vipPointAdjustParam,
                mVipAdjustPointView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext){
                    // The response body is not read; any success counts as a completed adjustment.
                    override fun onSuccess(result: HttpResult<Any>?) {
                        mVipAdjustPointView.operateSuccess()
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        // Every failure shows the same retry prompt, whatever the error code or
                        // message.
                        mVipAdjustPointView.showToast("调整积分失败,请重试")
                    }

                })
    }

}
