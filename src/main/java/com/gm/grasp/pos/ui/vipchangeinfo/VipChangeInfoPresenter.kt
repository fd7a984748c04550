/*
 * Sends member-info edits, phone changes and card lookups through MemberDataSource and turns each
 * HttpResult into a call on the view. Every request carries the view's bindLifecycle() value and a
 * LoadingObserver built on the context. For both updates, a result code of 2000 counts as success
 * and calls opreateSuccess; any other code shows the server's msg as a toast. getVip passes the
 * payload to setVip only when it is non-null.
 */
package com.gm.grasp.pos.ui.vipchangeinfo

import android.content.Context

import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class VipChangeInfoPresenter(private val mContext: Context,
                             private val mVipChangeInfoView: VipChangeInfoContract.View,
                             private val mMemberDataSource: MemberDataSource,
                             ): VipChangeInfoContract.Presenter {

    override fun updateMemberInfo(memberUserId: Long, name: String, bir: String, sex: Int) {
        mMemberDataSource.updateMemberInfo(memberUserId,name,bir,sex,mVipChangeInfoView.bindLifecycle(),object :
            LoadingObserver<Any>(mContext){
            override fun onSuccess(result: HttpResult<Any>?) {
                if(result != null){
                    if(result.code == 2000){
                        mVipChangeInfoView.opreateSuccess()
                    }else{
                        mVipChangeInfoView.showToast(result.msg)
                    }
                }else{
                    // A null result is not reported to the user; NullPointerException is thrown
                    // out of onSuccess instead.
                    throw NullPointerException()
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                // A null or empty failure message falls back to the fixed failure text, so the
                // user always sees a toast.
                mVipChangeInfoView.showToast(if (message.isNullOrEmpty()) "修改失败" else message)
            }
        })
    }

    override fun updateMemberMobilPhone(memberUserId: Long, mobilPhone: String?) {
        mMemberDataSource.updateMemberMobilPhone(memberUserId,mobilPhone,mVipChangeInfoView.bindLifecycle(),object :
            LoadingObserver<Any>(mContext){
            override fun onSuccess(result: HttpResult<Any>?) {
                if(result != null){
                    if(result.code == 2000){
                        mVipChangeInfoView.opreateSuccess()
                    }else{
                        mVipChangeInfoView.showToast(result.msg)
                    }
                }else{
                    throw NullPointerException()
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                // A null or empty message shows nothing here. Any message containing "手机号" maps to
                // the phone-exists toast, and everything else maps to the generic failure text, so
                // the server's own wording is never shown.
                if(message != null && message.isNotEmpty()){
                    when{
                        message.contains("手机号") -> mVipChangeInfoView.showToast("修改失败,手机号已经存在")
                        else -> mVipChangeInfoView.showToast("修改失败")
                    }
                }
            }
        })
    }

    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(vipNum,mVipChangeInfoView.bindLifecycle(),object : LoadingObserver<Vip>(mContext){
            override fun onSuccess(result: HttpResult<Vip>?) {
                if(result != null){
                    // A successful response without data leaves the view unchanged and shows no
                    // toast.
                    if(result.data != null){
                        mVipChangeInfoView.setVip(result.data)
                    }
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                // The failure message is passed through as-is, including null.
                mVipChangeInfoView.showToast(message)
            }
        })
    }

}
