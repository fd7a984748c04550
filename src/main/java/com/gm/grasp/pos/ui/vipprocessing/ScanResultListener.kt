package com.gm.grasp.pos.ui.vipprocessing

import android.text.TextUtils

import cn.weipass.pos.sdk.Scanner

/**
 * Result of the WangPOS scanner. A payment code scanned for REQ_CODE_SCAN_GRASP_PAY starts the
 * Grasp payment of price.
 */
class ScanResultListener(
        val fragment: VipProcessingFragment,
        val requestCode: Int,
        val price: Double
) : Scanner.OnResultListener {
    override fun onResult(what: Int, code: String?) {
        // 扫码结果回调不在主线程，切回UI线程处理
        fragment.mActivity!!.runOnUiThread {
            // Result 0 with a code is success, and 1 is failure. Any other value is ignored.
            when (what) {
                0 -> if (!TextUtils.isEmpty(code)) {
                    if (requestCode == VipProcessingFragment.REQ_CODE_SCAN_GRASP_PAY) {
                        fragment.mPresenter!!.doGraspPay(price, code!!)
                    }
                } else {
                    fragment.showToast("扫码失败")
                }

                1 -> fragment.showToast("扫码失败")
            }
        }
    }
}
