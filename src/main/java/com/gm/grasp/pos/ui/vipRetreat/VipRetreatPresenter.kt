/*
 * Drives a member-card return screen: it submits the return request, looks up a member by card
 * number, and builds the list of payment methods the screen may offer. Each request goes through
 * MemberDataSource, is bound to the view's lifecycle, and reports back through a LoadingObserver
 * whose callbacks call the view. Loading payments has two steps: getPayWayList only starts the
 * inherited loadPaymentList, and setPaymentList, which overrides the base hook and calls it first,
 * filters a payment list for the view.
 */
package com.gm.grasp.pos.ui.vipRetreat

import android.content.Context

import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.manager.PayManagers
import com.gm.grasp.pos.manager.PosConstants.PayConst.PayWayTypeId
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.arrayIsEmpty

class VipRetreatPresenter(
        private val mContext: Context,
        private val mVipRetreatView: VipRetreatContract.View,
        private val mMemberDataSource: MemberDataSource
) : LoadDataPresenter(), VipRetreatContract.Presenter {

    override fun retreatCard(vipRechargeParam: VipRechargeParam) {
        mMemberDataSource.memberCardRetreat(vipRechargeParam, mVipRetreatView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                mVipRetreatView.operateSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                // Always shows this fixed text; the server's message is dropped, unlike getVip,
                // which shows it.
                mVipRetreatView.showToast("退卡失败,请重试")
            }
        })
    }

    override fun getPayWayList() {
        // Starts the inherited payment loading; setPaymentList below is the override that turns a
        // payment list into view models.
        loadPaymentList(mVipRetreatView.bindLifecycle())
    }


    override fun setPaymentList(paymentList: List<DbPayment>?) {
        super.setPaymentList(paymentList)
        // The failure toast is shown only when the incoming list is empty, not when the filter
        // below leaves nothing.
        if (!paymentList.arrayIsEmpty()) {
            val list = ArrayList<PayModel>()
            paymentList!!.forEach {
                // The double negation reduces to "type is in VIP_PAY_WAY_TYPE_LIST and type is not
                // GRASP"; for example, a GRASP payment is dropped even if the list contains its
                // type.
                if (!(!PayManagers.VIP_PAY_WAY_TYPE_LIST.contains(it.paymentWayType.toInt()) || it.paymentWayType.toInt() == PayWayTypeId.GRASP))
                    list.add(
                        PayModel(
                            false, 0.0, it
                        )
                    )
            }
            // This list may be empty when no payment passes the filter, and no toast is shown in
            // that case.
            mVipRetreatView.setPaymentList(list)
        } else {
            mVipRetreatView.showToast("读取支付列表失败")
        }
    }
    override fun getVip(vipNum:String) {
        mMemberDataSource.getMemberCard(vipNum, mVipRetreatView.bindLifecycle(),object : LoadingObserver<Vip>(mContext) {
            override fun onSuccess(result: HttpResult<Vip>?) {
                // setVip takes a nullable Vip, so a response without data reaches the view as
                // null.
                mVipRetreatView.setVip(result!!.data)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mVipRetreatView.showToast(message)
            }
        })
    }
}
