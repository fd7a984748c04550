/*
 * Acts on a scan result on the UI thread, using the request code kept in ScanResultListener. A
 * what of 0 with a non-empty code starts a grasp pay for the current payable price or checks a
 * coupon code. An empty code, or a what of 1, shows a failure toast, and other values are ignored.
 */
package com.gm.grasp.pos.ui.pay

import android.text.TextUtils

class ScanResultRunnable(
    private val listener: ScanResultListener,
    private val what: Int,
    private val code: String?
) :
    Runnable {
    override fun run() {
        when (what) {
            0 -> {
                if (!TextUtils.isEmpty(code)) {
                    if (listener.requestCode == PayFragment.REQ_CODE_SCAN_GRASP_PAY) {
                        // When estimateTag is set, payment is refused before the presenter is
                        // called.
                        if (listener.payFragment.estimateTag){
                            listener.payFragment.showToast("商品超过沽清数量,请重新点单")
                            return
                        }
                        listener.payFragment.mPresenter!!.doGraspPay(
                            listener.payFragment.mCurrPayablePrice,
                            code!!
                        )


                    } else if (listener.requestCode == PayFragment.REQ_CODE_SCAN_COUNPON) {
                        listener.payFragment.mPresenter!!.checkCoupCode(code!!)
                    }
                } else {
                    listener.payFragment.showToast("扫码失败")
                }
            }
            1 -> {
                listener.payFragment.showToast("扫码失败")
            }
        }
    }

}
