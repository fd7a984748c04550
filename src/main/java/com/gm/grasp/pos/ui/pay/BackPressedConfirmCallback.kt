/*
 * Handles confirmation of leaving the payment page. When payment details were recorded, it shows
 * loading and asks the presenter to refund each coupon payment, then closes the fragment.
 * Product-coupon refunds are sent without waiting for their results. Refunds for mCouponMap
 * entries are counted down, and the page closes once each of them has answered.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.view.dialog.MessageDialog

class BackPressedConfirmCallback(private val fragment: PayFragment) : MessageDialog.ConfirmCallback {

    override fun onConfirm() {
        if (fragment.payDetailIdMap.size > 0) {
            fragment. showLoading()
            if (!fragment.mProductCouponMap.isEmpty()) {
                for ( (_, couponRefundPay) in fragment.mProductCouponMap) {
                    // The detail id is looked up by coupon code, and the !! requires every coupon
                    // code here to have an entry in payDetailIdMap.
                    fragment.mPresenter!!.refundPay(
                            PayFragment.PAY_TYPE_COUNPON,
                            fragment.payDetailIdMap[couponRefundPay.code]!!,
                            couponRefundPay.code ?: "", 0,
                            object : PayPresenter.RefundPayCallBack {
                        override fun onFailed(errorMessage: String) {
                        }

                        override fun onSuccess(payType: Int) {
                        }
                    })
                }
            }
            if (!fragment.mCouponMap.isEmpty()) {
                // Each callback decrements this whether the refund succeeded or failed, so with 3
                // coupons the third answer brings it to 0 and closes the page.
                var couponRefundPayCount = fragment.mCouponMap.size
                for ((_, couponRefundPay) in fragment.mCouponMap) {
                    fragment.mPresenter!!.refundPay(
                            PayFragment.PAY_TYPE_COUNPON,
                            fragment.payDetailIdMap[couponRefundPay.code]!!,
                            couponRefundPay.code ?: "",
                            0,
                            object : PayPresenter.RefundPayCallBack {
                        override fun onSuccess(payType: Int) {
                            couponRefundPayCount--
                            if (couponRefundPayCount == 0) {
                                fragment. dismissLoading()
                                fragment.finish()
                            }
                        }

                        override fun onFailed(errorMessage: String) {
                            couponRefundPayCount--
                            if (couponRefundPayCount == 0) {
                                fragment. dismissLoading()
                                fragment.finish()
                            }
                        }
                    })
                }
            } else {
                // Only product coupons (or none) were refunded, so the page closes without waiting
                // for those calls.
                fragment. finish()
            }
        } else {
            fragment. finish()
        }
    }

}
