/*
 * Runs a card number lookup through MemberDataSource, tied to the view's lifecycle binding. The
 * response's data goes to setVip, and a failure message goes to the view's toast. The view never
 * sees the HTTP layer directly.
 */
package com.gm.grasp.pos.ui.vipsearch

import android.content.Context
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class VipSearchPresenter(
    private val mContext: Context,
    private val mVipSearchView: VipSearchContract.View,
    private val mMemberDataSource: MemberDataSource
) : VipSearchContract.Presenter {

    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(
            vipNum,
            mVipSearchView.bindLifecycle(),
            object : LoadingObserver<Vip>(mContext) {
                override fun onSuccess(result: HttpResult<Vip>?) {
                    // The `!!` throws on a null result. Null data inside the result reaches
                    // setVip, which treats it as no member found.
                    mVipSearchView.setVip(result!!.getData())
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mVipSearchView.showToast(message)
                }
            })
    }

}
