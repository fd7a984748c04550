/*
 * Runs card lookup and state switching for the enable/disable screen. Failures show fixed messages
 * instead of the server's, and a successful switch starts a fresh lookup so the view redraws with
 * the new state.
 */
package com.gm.grasp.pos.ui.vipdisable

import android.content.Context

import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.viewutil.T

class VipDisablePresenter(
        private val mContext: Context,
        private val vipDisableView: VipDisableContract.View,
        private val mMemberDataSource: MemberDataSource
) : VipDisableContract.Presenter {
    override fun getVip(vipNum: String) {
        // A successful response without data is ignored and leaves the screen as it was.
        mMemberDataSource.getMemberCard(vipNum, vipDisableView.bindLifecycle(), object : LoadingObserver<Vip>(mContext) {
            override fun onSuccess(result: HttpResult<Vip>?) {
                if (result != null && result.data != null) {
                    vipDisableView.onGetVipSuccess(result.data!!)
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                T.showShortToast(mContext,"获取会员信息失败")
            }
        })
    }

    override fun exchangeVipState(vip: Vip) {
        // The same memberCardClosed call is sent in either direction, keyed by the card id as a
        // string. The isClosed value of the card passed in, read before the change, picks the
        // success or failure message.
        mMemberDataSource.memberCardClosed(vip.memberCardId.toString(), vipDisableView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                if (vip.isClosed) {
                    T.showShortToast(mContext,"会员卡启用成功")
                } else {
                    T.showShortToast(mContext,"会员卡停用成功")
                }
                // Fetching again by number makes onGetVipSuccess replace the fragment's stored
                // card and redraw the icon and button text.
                getVip(vip.number)
            }

            override fun onFail(errorCode: Int, message: String?) {

                if (vip.isClosed) {
                    T.showShortToast(mContext,"会员卡启用失败")
                } else {
                    T.showShortToast(mContext,"会员卡停用失败")
                }
            }
        })
    }
}
