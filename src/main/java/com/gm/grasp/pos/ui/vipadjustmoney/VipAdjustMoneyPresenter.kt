/*
 * Runs the balance-adjust screen: it submits the adjustment through memberCardAdjustment, looks up
 * a member by card number, and builds the allowed payment list. Each request is bound to the
 * view's lifecycle and reports back through LoadingObserver callbacks. getPayWayList starts the
 * inherited loadPaymentList, and the setPaymentList override filters a payment list before passing
 * it to the view.
 */
package com.gm.grasp.pos.ui.vipadjustmoney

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

class VipAdjustMoneyPresenter(
        private val mContext: Context,
        private val mVipAdjustMoneyView: VipAdjustMoneyContract.View,
        private val mMemberDataSource: MemberDataSource
) : LoadDataPresenter(), VipAdjustMoneyContract.Presenter {

    override fun adjustVipMoney(vipRechargeParam: VipRechargeParam) {
        mMemberDataSource.memberCardAdjustment(
            vipRechargeParam,
            mVipAdjustMoneyView.bindLifecycle(),
            object : LoadingObserver<Any>(mContext) {
                override fun onSuccess(result: HttpResult<Any>?) {
                    mVipAdjustMoneyView.operateSuccess()
                }

                override fun onFail(errorCode: Int, message: String?) {
                    // Always shows this fixed text and ignores the server message.
                    mVipAdjustMoneyView.showToast("调账失败,请重试")
                }
            }
        )
    }


    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(
            vipNum,
            mVipAdjustMoneyView.bindLifecycle(),
            object : LoadingObserver<Vip>(mContext) {

                override fun onSuccess(result: HttpResult<Vip>?) {
                    // Returns early when the result or its data is null, so the view never gets
                    // setVip(null) from here, unlike the level and return presenters.
                    result?.data ?: return
                    mVipAdjustMoneyView.setVip(result!!.data)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mVipAdjustMoneyView.showToast(message)
                }
            })
    }

    override fun getPayWayList() {
        loadPaymentList(mVipAdjustMoneyView.bindLifecycle())
    }


    override fun setPaymentList(paymentList: List<DbPayment>?) {
        super.setPaymentList(paymentList)
        // The toast appears only when the incoming list is empty. If every entry is filtered out,
        // the view gets an empty list.
        if (!paymentList.arrayIsEmpty()) {
            val list = ArrayList<PayModel>()
            paymentList!!.forEach {
                // Keeps a payment only if its type is in VIP_PAY_WAY_TYPE_LIST and is not GRASP.
                // This is the same rule the return screen applies.
                if (!(!PayManagers.VIP_PAY_WAY_TYPE_LIST.contains(it.paymentWayType.toInt()) || it.paymentWayType.toInt() == PayWayTypeId.GRASP))
                    list.add(PayModel(false, 0.0, it))
            }
            mVipAdjustMoneyView.setPaymentList(list)
        } else {
            mVipAdjustMoneyView.showToast("读取支付列表失败")
        }
    }
}
