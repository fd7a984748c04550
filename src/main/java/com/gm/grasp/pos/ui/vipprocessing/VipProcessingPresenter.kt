/*
 * Backs the member-card processing screen. It filters the locally loaded payment methods, fetches
 * recharge bundles, member types and levels from MemberDataSource, runs code payments through
 * PayManager and saves the new card. Network calls are tied to the view's lifecycle, and most use
 * a LoadingObserver. The bundle request instead uses a bare HttpResultObserver with empty start
 * and end hooks. Member-type levels are cached per type id for the presenter's lifetime, and user
 * and store data come from DataManager with non-null assertions.
 */
package com.gm.grasp.pos.ui.vipprocessing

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
import com.gm.grasp.pos.net.http.entity.VipRechargeBundle
import com.gm.grasp.pos.net.http.entity.VipType
import com.gm.grasp.pos.net.http.entity.VipTypeLevel
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class VipProcessingPresenter(private val mContext: Context,
                             private val mVipProcessingView: VipProcessingContract.View,
                             private val mMemberDataSource: MemberDataSource)
    : LoadDataPresenter(), VipProcessingContract.Presenter {

    /**
     * Holds only non-empty level lists, keyed by member type id. Entries are never removed, so
     * levels changed on the server are not fetched again while this presenter lives.
     */
    internal var mVipTypeLevelMap =HashMap<Long,List<VipTypeLevel>>()

    override fun loadPaymentList() {
        loadPaymentList(mVipProcessingView.bindLifecycle())
    }
    /**
     * Callback from LoadDataPresenter after loadPaymentList. It keeps only payments whose way type
     * is in VIP_PAY_WAY_TYPE_LIST, each unchecked with a zero price. A null or empty input shows
     * an error toast, but a non-empty input with no match still sends an empty list to the view.
     */
    override fun setPaymentList(paymentList: List<DbPayment>?) {
        if (!paymentList.arrayIsEmpty()) {
            val payList: ArrayList<PayModel> = ArrayList()
            paymentList!!.forEach { payment ->
                if (PayManagers.VIP_PAY_WAY_TYPE_LIST.contains(payment.paymentWayType.toInt())) {
                    when {
                        // The Grasp code-pay method is offered only when the user has a
                        // graspPayID, because doGraspPay puts that id into the bill.
                        payment.paymentWayType.toInt() == PosConstants.PayConst.PayWayTypeId.GRASP -> {
                            if (!TextUtils.isEmpty(DataManager.getUser()!!.graspPayID)) {//当前登录用户配置了质子码付账号
                                payList.add(PayModel(checked = false, payPrice = 0.0, payment = payment))
                            }
                        }
                        else -> {
                            payList.add(PayModel(checked = false, payPrice = 0.0, payment = payment))
                        }
                    }
                }
            }
            mVipProcessingView.setPaymentList(payList)
        } else {
            mVipProcessingView.showToast("读取支付列表失败")
        }
    }

    override fun getVipRechargeBundle() {
        mMemberDataSource.getStoreValueSet(mVipProcessingView.bindLifecycle(),
                object : HttpResultObserver<ArrayList<VipRechargeBundle>>() {
                    override fun onSuccess(result: HttpResult<ArrayList<VipRechargeBundle>>?) {
                        // Asserts a non-null result. An empty or null bundle list is reported with
                        // a toast instead of reaching the view.
                        if (result!!.data.arrayIsEmpty()) {
                            mVipProcessingView.showToast("没有可选择的VIP储值套餐")
                        } else {
                            mVipProcessingView.setVipRechargeBundle(result.data)
                        }
                    }

                    // On failure the fixed no-bundle toast is shown first, followed by the server
                    // message.
                    override fun onFail(errorCode: Int, message: String?) {
                        mVipProcessingView.showToast("没有可选择的VIP储值套餐")
                        mVipProcessingView.showToast(message)
                    }

                    override fun onStart() {}

                    override fun onEnd() {}
                })
    }

    override fun doGraspPay(payPrice: Double, payCode: String) {
        // The dialog is shown before paying and dismissed in both PayManager callbacks.
        val dialog = DialogHelper.createLoadingDialog(mContext, "支付中，请稍后...")
        dialog.show()
        // The amount passes through NumFormatUtil.getBigDecimal before the bill is built, while
        // the success callback reports the caller's original payPrice. The out trade number is
        // LST- followed by the timestamp and the store's posCode, so posCode P01 with timestamp T
        // gives LST-TP01.
        val billPayModel = BillPayModel(PosConstants.PayConst.TITLE
                , PosConstants.PayConst.BODY
                , DataManager.getUser()!!.graspPayID
                , payCode
                , NumFormatUtil.getBigDecimal(payPrice).toDouble()
                , "LST-${DateTimeUtil.getTimestamp1()}${DataManager.getStore()!!.posCode}"
                , DataManager.getStore()!!.storeName
                , DataManager.getStore()!!.storeId.toString()
                , DataManager.getUser()!!.userId.toString()
                , DataManager.getUser()!!.name)


        PayManager.getInstance().pay(billPayModel, object : PayCallback() {

            override fun onSuccess(outTradeNo: String, tradeNo: String) {
                dialog.dismiss()
                mVipProcessingView.setGraspPaySuccessResult(outTradeNo, tradeNo, payPrice)
            }

            override fun onFail(code: Int, message: String) {
                dialog.dismiss()
                mVipProcessingView.showToast(message)
            }

        })

    }

    override fun getVipTypeList() {
        mMemberDataSource.getMemberType(mVipProcessingView.bindLifecycle(),
                object : LoadingObserver<ArrayList<VipType>>(mContext) {

                    override fun onSuccess(result: HttpResult<ArrayList<VipType>>?) {
                        if (!result!!.data.arrayIsEmpty()){
                            mVipProcessingView.setVipTypeList(result.data)
                        }else{
                            mVipProcessingView.showToast("Vip类型为空")
                        }
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mVipProcessingView.showToast(message)
                    }
                })
    }

    override fun getVipTypeLevelList(vipTypeId: Long) {
        // A cached type answers at once without a request, so no loading observer runs.
        if (mVipTypeLevelMap.containsKey(vipTypeId)) {
            mVipProcessingView.setVipTypeLevelList(mVipTypeLevelMap[vipTypeId])
            return
        }
        mMemberDataSource.getMemberTypeLevel(vipTypeId,
                mVipProcessingView.bindLifecycle(),
                object : LoadingObserver<ArrayList<VipTypeLevel>>(mContext) {

                    override fun onSuccess(result: HttpResult<ArrayList<VipTypeLevel>>?) {
                        if (!result!!.data.arrayIsEmpty()){
                            // Only non-empty lists are cached, so an empty reply is requested
                            // again on the next call.
                            mVipTypeLevelMap[vipTypeId] = result.data
                            mVipProcessingView.setVipTypeLevelList(result.data)
                        }else{
                            mVipProcessingView.showToast("Vip类型等级为空")
                        }
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mVipProcessingView.showToast(message)
                    }
                })
    }


    override fun uploadVipInfo(creator: Long,
               storeId: Long,
               cardNum: String,
               name: String,
               sex: Int,
               birthday: String,
               phone: String,
               vipTypeId: Long,
               vipTypeLevel: Long,
               memberPwd: String,
               memberCardRecharge: VipRechargeParam?) {
        // Maps the form fields onto the server's parameter names as they stand, including
        // MemberTypeLeaveId for the level. ShiftKey and the business date come from the current
        // user.
        mMemberDataSource.saveMemberCard(ParamMap.create()
                .putParam("MemberCardNumber", cardNum)
                .putParam("Name", name)
                .putParam("MemberTypeId", vipTypeId)
                .putParam("MemberTypeLeaveId", vipTypeLevel)
                .putParam("MobilePhone", phone)
                .putParam("Sex", sex)
                .putParam("StoreId", storeId)
                .putParam("Birthday", birthday)
                .putParam("CreateTime", (Date().time / 1000).toString())
                .putParam("Creator", creator)
                .putParam("ShiftKey", DataManager.getUser()!!.shiftKey)
                .putParam("MemberPwd",memberPwd)
                .putParam("MemberCardRecharge", memberCardRecharge)
                .putParam("Date", DataManager.getUser()!!.dailySettleEndDate.split(" ")[0])
                , mVipProcessingView.bindLifecycle()
                , object : LoadingObserver<Any>(mContext) {

            // On success a fixed toast is shown and then uploadSuccess is called; the reply body
            // is not read.
            override fun onSuccess(result: HttpResult<Any>?) {
                mVipProcessingView.showToast("会员办卡成功")
                mVipProcessingView.uploadSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                mVipProcessingView.showToast(message)
            }
        })
    }

}
