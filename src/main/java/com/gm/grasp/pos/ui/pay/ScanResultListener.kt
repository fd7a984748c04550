/*
 * Moves each Scanner result onto the activity's UI thread through ScanResultRunnable, keeping the
 * request code that tells pay scans from coupon scans.
 */
package com.gm.grasp.pos.ui.pay

import cn.weipass.pos.sdk.Scanner

class ScanResultListener(val payFragment: PayFragment, val requestCode: Int) : Scanner.OnResultListener {
    override fun onResult(what: Int, code: String?) {
        payFragment.mActivity!!.runOnUiThread(ScanResultRunnable(this, what, code))
    }
}
