/*
 * Runs the VIP recharge workflow against the member data source and the payment library. Member
 * lookup, bundle loading and payment loading are tied to the view's lifecycle and hand their
 * results to the view, or show a toast when they fail. A cloud payment runs through doGraspPay,
 * which reports its trade numbers back to the view. doRecharge then sends the recharge, carrying
 * those numbers when isGraspPay is true. On success it prints a slip and returns home.
 * DataManager's user and store must be set, since several calls dereference them with !!.
 */
package com.gm.grasp.pos.ui.viprecharge

import android.content.Context
import android.text.TextUtils
import com.cuityk.libpay.PayCallback
import com.cuityk.libpay.PayManager
import com.cuityk.libpay.model.BillPayModel
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PayManagers
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.entity.VipRechargeBundle
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.print.controller.VipPayPrintController
import java.util.Date

class VipRechargePresenter(
    private val mContext: Context,
    internal val mVipRechargeView: VipRechargeContract.View,
    private val mMemberDataSource: MemberDataSource
) : LoadDataPresenter(),
    VipRechargeContract.Presenter {

    /**
     * The card's data, which may be null, is passed straight to setVip; failures only show the
     * server message.
     */
    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(vipNum,
            mVipRechargeView.bindLifecycle(),
            object : LoadingObserver<Vip>(mContext) {
                override fun onSuccess(result: HttpResult<Vip>?) {
                    mVipRechargeView.setVip(result!!.data)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mVipRechargeView.showToast(message)
                }
            })
    }

    override fun loadPaymentList() {
        loadPaymentList(mVipRechargeView.bindLifecycle())
    }

    /**
     * Keeps only payments whose type is in PayManagers.VIP_PAY_WAY_TYPE_LIST and wraps each in an
     * unselected PayModel with a zero amount. The GRASP type is kept only when the user has a
     * non-empty graspPayID. For a user without that ID, a list holding only a GRASP payment and
     * one unlisted type yields an empty list, which is still passed to the view without a toast.
     */
    override fun setPaymentList(paymentList: List<DbPayment>?) {
        if (paymentList.arrayIsEmpty().not()) {
            val payModelList = ArrayList<PayModel>()
            paymentList?.forEach {
                if (PayManagers.VIP_PAY_WAY_TYPE_LIST.contains(it.paymentWayType.toInt())) {
                    if (it.paymentWayType.toInt() == PosConstants.PayConst.PayWayTypeId.GRASP) {
                        //云端支付时, 必须登录了云端账号(登录了才有payID)
                        if (!TextUtils.isEmpty(DataManager.getUser()!!.graspPayID)) {
                            payModelList.add(PayModel(false, 0.toDouble(), it))
                        }
                    } else {
                        payModelList.add(PayModel(false, 0.toDouble(), it))
                    }
                }
            }
            mVipRechargeView.setPaymentList(payModelList)
        } else {
            mVipRechargeView.showToast("读取支付列表失败")
        }
    }

    /**
     * Uses a plain HttpResultObserver with empty onStart and onEnd hooks. An empty bundle list and
     * a failed request show the same no-bundles toast, and on failure the server message follows
     * it.
     */
    override fun getVipRechargeBundle() {
        mMemberDataSource.getStoreValueSet(mVipRechargeView.bindLifecycle(),
            object : HttpResultObserver<ArrayList<VipRechargeBundle>>() {

                override fun onStart() {

                }

                override fun onSuccess(result: HttpResult<ArrayList<VipRechargeBundle>>?) {
                    if (result!!.data.arrayIsEmpty().not()) {
                        mVipRechargeView.setVipRechargeBundle(result.data!!)
                    } else {
                        mVipRechargeView.showToast("没有可选择的VIP储值套餐")
                    }
                }

                override fun onEnd() {

                }

                override fun onFail(errorCode: Int, message: String?) {
                    mVipRechargeView.showToast("没有可选择的VIP储值套餐")
                    mVipRechargeView.showToast(message)
                }
            })
    }

    /**
     * Shows a loading dialog that both callbacks dismiss. The amount is normalised through
     * NumFormatUtil.getBigDecimal. The order number is "LST-" plus a timestamp plus the store's
     * POS code. On success the view gets both trade numbers with the original payPrice.
     */
    override fun doGraspPay(payPrice: Double, payCode: String) {
        val dialog = DialogHelper.createLoadingDialog(
            mContext, "支付中，请稍后..."
        )
        dialog.show()
        val billPayModel = BillPayModel(
            PosConstants.PayConst.TITLE, PosConstants.PayConst.BODY,
            DataManager.getUser()!!.graspPayID, payCode,
            NumFormatUtil.getBigDecimal(payPrice).toDouble(), "LST-" + DateTimeUtil.getTimestamp1() + DataManager.getStore()!!.posCode,
            DataManager.getStore()!!.storeName, DataManager.getStore()!!.storeId.toString(), DataManager.getUser()!!.userId.toString(), DataManager.getUser()!!.name
        )
        PayManager.getInstance().pay(billPayModel, object : PayCallback() {
            override fun onSuccess(outTradeNo: String, tradeNo: String) {
                dialog.dismiss()
                mVipRechargeView.setGraspPaySuccessResult(outTradeNo, tradeNo, payPrice)
            }

            override fun onFail(code: Int, message: String) {
                dialog.dismiss()
                mVipRechargeView.showToast(message)
            }
        })
    }

    /**
     * Builds the request from the old card and the amounts. createTime is Unix seconds as text, so
     * 1700000000123 ms becomes "1700000000".
     */
    override fun doRecharge(
        oldVip: Vip, depositMoney: Double, giveDepositMoney: Double, giveDepositPoint: Double,
        payTypeId: Long,  outTradeNo: String?, tradeNo: String?,  isGraspPay: Boolean
    ) {
        val rechargeParam = VipRechargeParam().apply {
            this.memberCardId = oldVip.memberCardId
            this.depositMoney = depositMoney
            this.giveDepositMoney = giveDepositMoney
            this.giveDepositPoint = giveDepositPoint

            this.paymentWayId = payTypeId
            this.storeId = DataManager.getStore()!!.storeId
            this.remark = "会员卡储值"
            this.createTime = (Date().time/1000).toString()
            this.creator = DataManager.getUser()!!.userId
            this.shiftKey = DataManager.getUser()!!.shiftKey
            // Keeps only the text before the first space of dailySettleEndDate, so a date-and-time
            // value is reduced to its date part.
            this.date = DataManager.getUser()!!.dailySettleEndDate.split(" ")[0]

            // The cloud-payment block is attached only when isGraspPay is true. Its totalFee is
            // the deposit alone, without the bonus money, and payState is fixed at 0.
            if (isGraspPay) {
                graspPay = VipRechargeParam.GraspPay().apply {
                    this.payState = 0
                    this.totalFee = depositMoney
                    this.outTradeNo = outTradeNo
                    this.tradeNo = tradeNo
                    this.businessId = DataManager.getUser()!!.graspPayID
                }
            }
        }
        mMemberDataSource.memberCardRecharge(rechargeParam,
            mVipRechargeView.bindLifecycle(),
            object : LoadingObserver<Vip>(mContext) {

                override fun onSuccess(result: HttpResult<Vip>?) {
                    mVipRechargeView.showToast("充值成功")

                    //打印充值单
                    if (result!!.data != null && result.data is Vip) {
                        VipPayPrintController.getInstance().printVipRecharge(depositMoney, giveDepositMoney, oldVip, result.data, null)
                    }

                    //跳转到首页
                    mVipRechargeView.skipHomePage()
                }

                // A failed recharge only shows the message and stays on the page.
                override fun onFail(errorCode: Int, message: String?) {
                    mVipRechargeView.showToast(message)
                }
            })
    }
}
