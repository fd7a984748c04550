/*
 * Handles the coupon dialog's title buttons. The left one closes the dialog and starts a scan
 * tagged as a coupon request, whose result returns through ScanResultRunnable.
 */
package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.view.dialog.SingleInputDialog

internal class CouponTitleListener(
        private val clickListener: CouponClickListener,
        private val couponDialog: SingleInputDialog
) : SingleInputDialog.OnTitleClickListener {
    override fun onRightTitleClick() {
    }

    override fun onLeftTitleClick() {
        if (couponDialog.isShowing) {
            couponDialog.dismiss()
        }
        clickListener.fragment.callScanner(PsPayFragment.REQ_CODE_SCAN_COUNPON)
    }
}
