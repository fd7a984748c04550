/*
 * Forwards each scanner result to ScanResultRunnable on the activity's UI thread, together with
 * the request code that tells a pay scan from a coupon scan.
 */
package com.gm.grasp.pos.ui.pspay

import cn.weipass.pos.sdk.Scanner

internal class ScanResultListener(
        val fragment: PsPayFragment,
        val requestCode: Int
) : Scanner.OnResultListener {
    override fun onResult(what: Int, code: String?) {
        fragment.mActivity!!.runOnUiThread(ScanResultRunnable(this, what, code))
    }
}
