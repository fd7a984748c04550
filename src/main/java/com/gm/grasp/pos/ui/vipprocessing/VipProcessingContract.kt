/*
 * Defines both sides of the member-card processing screen. The View receives payment methods,
 * recharge bundles, member types and levels, and the results of actions. The Presenter loads that
 * data, runs code payments and submits the new card, answering through the matching View setter or
 * a toast.
 */
package com.gm.grasp.pos.ui.vipprocessing

import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.VipRechargeBundle
import com.gm.grasp.pos.net.http.entity.VipType
import com.gm.grasp.pos.net.http.entity.VipTypeLevel
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

interface VipProcessingContract {
    interface View : BaseView, ToastView {

        fun setPaymentList(paymentList: ArrayList<PayModel>)

        fun setVipRechargeBundle(rechargeBundleList: List<VipRechargeBundle>)

        /**
         * Called after a code payment succeeds, with the gateway's two trade numbers and the
         * amount the caller asked to pay.
         */
        fun setGraspPaySuccessResult(outTradeNo: String, tradeNo: String, payPrice: Double)

        fun setVipTypeList(vipTypeList: List<VipType>)

        /**
         * The list is nullable because the presenter may pass in a cached entry read from a map
         * lookup.
         */
        fun setVipTypeLevelList(vipTypeLevel: List<VipTypeLevel>?)

        fun uploadSuccess()
    }

    interface Presenter : BasePresenter {

        fun loadPaymentList()

        fun getVipRechargeBundle()

        fun doGraspPay(payPrice: Double, payCode: String)

        fun getVipTypeList()

        fun getVipTypeLevelList(vipTypeId :Long)

        /**
         * memberCardRecharge may be null; the presenter forwards it unchanged under
         * MemberCardRecharge.
         */
        fun uploadVipInfo(creator: Long,
                          storeId: Long,
                          cardNum: String,
                          name: String,
                          sex: Int,
                          birthday: String,
                          phone: String,
                          vipTypeId: Long,
                          vipTypeLevel: Long,
                          memberPwd :String,
                          memberCardRecharge: VipRechargeParam?)
    }
}
