/*
 * Connects the change-password view to the member data source. Each request goes to
 * MemberDataSource with the view's lifecycle binding and a LoadingObserver built on the stored
 * context, and the observer's callbacks send results back to the view. resetPassword reports
 * success through chageSuccess and any failure as a fixed retry toast on the view. getVip hands
 * the member to onGetVipSuccess only when both the result and its data are non-null. All three
 * collaborators are fixed at construction.
 */
package com.gm.grasp.pos.ui.vipchangepassword

import android.content.Context

import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.viewutil.T

class VipChangePsdPresenter : VipChangePsdContract.Presenter {

    private val mMemberDataSource: MemberDataSource
    private val mChangePsdView: VipChangePsdContract.View
    private val mContext: Context

    constructor(mContext: Context, mChangePsdView: VipChangePsdContract.View,
                mMemberDataSource: MemberDataSource){
        this.mContext=mContext
        this.mChangePsdView=mChangePsdView
        this.mMemberDataSource=mMemberDataSource
    }

    override fun resetPassword(memberCardId: Long, newPassword: String) {
        mMemberDataSource.memberCardResetPassword(memberCardId,newPassword, mChangePsdView.bindLifecycle(),object:LoadingObserver<Any>(mContext){
            override fun onSuccess(result: HttpResult<Any>?) {
                mChangePsdView.chageSuccess()
            }

            // errorCode and message are ignored, so every failure shows the same text.
            override fun onFail(errorCode: Int, message: String?) {
                mChangePsdView.showToast("修改密码失败，请重试")
            }

        })

    }

    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(vipNum, mChangePsdView.bindLifecycle(),
                object : LoadingObserver<Vip>(mContext) {
                    override fun onSuccess(result: HttpResult<Vip>?) {
                        // A success with a null result or null data is dropped: the view gets
                        // neither a callback nor a toast.
                        if (result != null) {
                            if (result.data != null) {
                                mChangePsdView.onGetVipSuccess(result.data)
                            }
                        }
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        // Unlike resetPassword, this failure is shown through T with the context
                        // rather than through the view's showToast.
                        T.showShortToast(mContext, "获取会员信息失败")
                    }
                })
    }


}
