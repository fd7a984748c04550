/*
 * Drives the point-gift exchange screen by turning view requests into MemberDataSource calls and
 * sending each reply back to the view. Each call is tied to the view's lifecycle through
 * bindLifecycle and handled by a LoadingObserver built on the stored Context. Request parameters
 * read the current user and store from DataManager with non-null assertions, so both must be set
 * before changeGift or getPointGiftRule runs, or a NullPointerException is thrown before the
 * request is sent.
 */
package com.gm.grasp.pos.ui.vippointchange

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.PointGift
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult

class VipPointChangePresenter(private val mContext: Context,
                              private val mVipChangeView: VipPointChangeContract.View,
                              private val mMemberDataSource: MemberDataSource
) :VipPointChangeContract.Presenter{
    /**
     * Posts the exchange with an empty Remark. The reply body is ignored: success only notifies
     * the view, and failure shows the server message as a toast.
     */
    override fun changeGift(memberUserId: Long, projectId: Long) {
        mMemberDataSource.giftExchange(ParamMap.create()
                .putParam("MemberUserId", memberUserId)
                .putParam("ProjectId", projectId)
                .putParam("CreatorId", DataManager.getUser()!!.userId)
                .putParam("Remark", "")
                .putParam("StoreId", DataManager.getStore()!!.storeId),
                mVipChangeView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {

                    override fun onSuccess(result: HttpResult<Any>?) {
                        mVipChangeView.changeGiftSuccess()
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mVipChangeView.showToast(message)
                    }

                })

    }

    override fun getPointGiftRule() {
        mMemberDataSource.getMembershipPointExchangeGifts(ParamMap.create()
                .putParam("StoreId", DataManager.getStore()!!.storeId)
                .putParam("CreatorId", DataManager.getUser()!!.userId)
                .putParam("Remark", ""),
                mVipChangeView.bindLifecycle(),
                object : LoadingObserver<List<PointGift>>(mContext) {

                    override fun onSuccess(result: HttpResult<List<PointGift>>?) {
                        // Asserts that the result is non-null and hands its data to the view
                        // without checking whether it is empty.
                        mVipChangeView.setPointGift(result!!.data)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                    }

                })
    }

    /**
     * Looks up the card by the given number alone, without store or user parameters, and passes
     * the returned Vip straight to the view.
     */
    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(vipNum
                , mVipChangeView.bindLifecycle()
                , object : LoadingObserver<Vip>(mContext) {

            override fun onSuccess(result: HttpResult<Vip>?) {
                mVipChangeView.setVip(result!!.data)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mVipChangeView.showToast(message)
            }
        })
    }

}
