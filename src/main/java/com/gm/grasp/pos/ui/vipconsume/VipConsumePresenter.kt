/*
 * Sends member-card payments and looks up member cards and point rules, handing each server reply
 * back to the screen. Every method issues one request through a data source. Each request is bound
 * to the view's lifecycle and observed by a LoadingObserver built on the stored context.
 * Successful data goes to the matching view callback, and every failure message is shown as a
 * toast. The presenter keeps no state of its own between calls.
 */
package com.gm.grasp.pos.ui.vipconsume

import android.content.Context
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.MemberPayParam
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.device.DevicesUtil

class VipConsumePresenter(
        private val mContext: Context,
        val mView: VipConsumeContract.View,
        private val mMemberDataSource: MemberDataSource,
        private var mBusinessRepository: BusinessRepository) : VipConsumeContract.Presenter {
    /**
     * Builds a payment whose header total and single bill line both carry payAmount; with no vip,
     * both card ids fall back to 0.
     */
    override fun vipMemberPay(paymentWayId: Long, paymentWayName: String, payAmount: Double, vip: Vip?) {
        val param = MemberPayParam()
        // Requires a current store; the !! throws if DataManager returns none.
        param.storeId = DataManager.getStore()!!.storeId
        param.channelType = 0
        param.memberCardId = vip?.memberCardId ?: 0L
        param.machineName = DevicesUtil.getDeviceName()
        param.total = payAmount

        val bill = MemberPayParam.BillPayInfoBean()
        bill.paymentWayId = paymentWayId
        bill.paymentWayName = paymentWayName
        bill.memberCardId = vip?.memberCardId ?: 0L
        // Project, copuerCode, credit user and GraspPay are sent as fixed empty values on every
        // payment.
        bill.projectId = 0L
        bill.copuerCode = ""
        bill.payAmount = payAmount
        bill.creditUserId = 0L
        bill.graspPay = MemberPayParam.BillPayInfoBean.GraspPay()

        param.billPayInfo = bill

        mBusinessRepository.memberPay(param, mView.bindLifecycle(), object : LoadingObserver<MemberPayResult>(mContext) {
            override fun onSuccess(result: HttpResult<MemberPayResult>?) {
                // The view is told only when the reply carries MemberPayResult data; a reply with
                // null data ends without any callback.
                if (result!!.data != null && result.data is MemberPayResult) {
                    // Passes the requested payAmount rather than an amount from the reply, plus
                    // the card id actually sent (0 when vip was null).
                    mView.memberPaySuccess(payAmount, param.memberCardId, vip, result.data as MemberPayResult)
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mView.showToast(message)
            }
        })
    }

    override fun getMembershipPointRole(memberCardId: Long) {
        mBusinessRepository.getMemberShipPointRole(ParamMap.create()
                .putParam("MemberCardId", memberCardId),
                mView.bindLifecycle(), object : LoadingObserver<PointRate>(mContext) {
            override fun onSuccess(result: HttpResult<PointRate>?) {
                // The data is forwarded even when null, so setPointRole must accept null.
                mView.setPointRole(result!!.data)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mView.showToast(message)
            }
        })
    }

    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(vipNum, mView.bindLifecycle(),
                object : LoadingObserver<Vip>(mContext) {
                    override fun onSuccess(result: HttpResult<Vip>?) {
                        mView.setVip(result!!.data)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mView.showToast(message)
                    }
                })
    }
}
