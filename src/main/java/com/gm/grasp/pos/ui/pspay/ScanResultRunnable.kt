/*
 * Acts on a scanner result on the UI thread, routing the code by request code. A grasp-pay scan
 * starts a payment of the whole current payable amount, and a coupon scan starts a coupon check.
 */
package com.gm.grasp.pos.ui.pspay

import android.text.TextUtils

internal class ScanResultRunnable(private val listener: ScanResultListener,
                                  private val what: Int, private val code: String?) : Runnable {
    override fun run() {
        when (what) {
            // A result of 0 with a non-empty code is handled as a scan. A result of 1 shows a
            // failure toast, and any other value is ignored.
            0 -> {
                if (!TextUtils.isEmpty(code)) {
                    when (listener.requestCode) {
                        PsPayFragment.REQ_CODE_SCAN_GRASP_PAY -> {
                            // Payment is blocked while estimateTag is set, and the order must be
                            // redone.
                            if (listener.fragment.estimateTag) {
                                listener.fragment.showToast("商品超过沽清数量,请重新点单")
                                return
                            }
                            listener.fragment.mPresenter!!
                                    .doGraspPay(
                                            listener.fragment.mCurrPayablePrice,
                                            code!!)
                        }

                        PsPayFragment.REQ_CODE_SCAN_COUNPON -> {
                            // This is the same presenter check that typed codes reach through
                            // CouponInputListener.
                            listener.fragment.mPresenter!!.checkCoupCode(code!!)
                        }
                    }

                } else {
                    listener.fragment.showToast("扫码失败")
                }
            }
            1 -> listener.fragment.showToast("扫码失败")
        }
    }
}
