/*
 * Runs when the user confirms leaving the pay screen. In GUID mode it clears the pledge, sends the
 * collected pay info under the bill number to the presenter and posts a product update event.
 * Otherwise it posts the pay info and member card id as an event. Product coupons are then
 * refunded without waiting for results, while the fragment finishes only after every refund in
 * mCouponMap reports back.
 */
package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.message.GetPayWayInfoMessage
import com.gm.grasp.pos.message.UpdatePcProductMessage
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.pay.PayPresenter
import com.gm.grasp.pos.view.dialog.MessageDialog
import org.greenrobot.eventbus.EventBus

internal class BackPressedConfirmCallback(private val fragment: PsPayFragment) : MessageDialog.ConfirmCallback {
    override fun onConfirm() {
        // The mode is read from this fragment's arguments, not from the companion.
        if (fragment.mParamType == PsPayFragment.PARAM_TYPE_GUID) { //撤单逻辑
            // 清除预付金
            fragment.clearPledge()
            // billPayInfo is a new list filled from mPayInfo, so later changes to mPayInfo don't
            // reach this request.
            val vipOrderInfoParam = PcServerOrderInfoParam()
            vipOrderInfoParam.billNumber = fragment.mOrderInfo.billNumber
            vipOrderInfoParam.billInfo = UploadBillParam()
            vipOrderInfoParam.billInfo.billNumber = fragment.mOrderInfo.billNumber
            vipOrderInfoParam.billInfo.billPayInfo = ArrayList()
            vipOrderInfoParam.billInfo.billPayInfo.addAll(fragment.mPayInfo)
            fragment.mPresenter!!.addPayInfoByBillNumber(vipOrderInfoParam)
            EventBus.getDefault().post(UpdatePcProductMessage())
        } else {
            EventBus.getDefault().post(GetPayWayInfoMessage(fragment.mPayInfo, fragment.memberCardId))
        }
        //优惠券退款逻辑
        if (!fragment.mProductCouponMap.isEmpty()) {
            for ((_, coupon) in fragment.mProductCouponMap) {
                // Both callbacks are empty; a coupon code absent from payDetailIdMap throws on the
                // !!.
                fragment.mPresenter!!.refundPay(PsPayFragment.PAY_TYPE_COUNPON,
                    fragment.payDetailIdMap[coupon.code]!!.toLong(),  coupon.code ?: "", 0L, object : PayPresenter.RefundPayCallBack {
                    override fun onSuccess(payType: Int) {

                    }

                    override fun onFailed(errorMessage: String) {

                    }

                })
            }
        }

        if (!fragment.mCouponMap.isEmpty()) {//优惠券退款逻辑

            // Counts down on success and failure alike; with 3 coupons, the third callback of
            // either kind dismisses loading and finishes.
            var refundPayCount = fragment.mCouponMap.size
            for ((_, coupon) in fragment.mCouponMap) {
                fragment.mPresenter!!.refundPay(PsPayFragment.PAY_TYPE_COUNPON,
                    fragment.payDetailIdMap[coupon.code]!!.toLong(), coupon.code ?: "", 0L, object : PayPresenter.RefundPayCallBack {
                    override fun onSuccess(payType: Int) {

                        refundPayCount--
                        if (refundPayCount == 0) {
                            fragment.dismissLoading()
                            fragment.finish()
                        }
                    }

                    override fun onFailed(errorMessage: String) {

                        refundPayCount--
                        if (refundPayCount == 0) {
                            fragment.dismissLoading()
                            fragment.finish()
                        }
                    }

                })
            }
        } else {
            // With no refunds in mCouponMap the fragment finishes at once, without waiting on
            // product coupon refunds.
            fragment.finish()
        }
    }
}
