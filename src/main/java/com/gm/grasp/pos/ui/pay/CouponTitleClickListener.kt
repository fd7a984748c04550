/*
 * Handles the coupon dialog's title buttons. The left button closes the dialog and starts the
 * scanner with REQ_CODE_SCAN_COUNPON, so the scanned code returns through ScanResultRunnable to
 * checkCoupCode. The right button does nothing.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.view.dialog.SingleInputDialog

class CouponTitleClickListener(
    private val clickListener: CouponClickListener,
    private val couponDialog: SingleInputDialog?
) :
    SingleInputDialog.OnTitleClickListener {
    override fun onLeftTitleClick() {
        //优惠券 扫码
        if (couponDialog != null && couponDialog.isShowing) {
            couponDialog.dismiss()
        }
        clickListener.payFragment.callScanner(PayFragment.REQ_CODE_SCAN_COUNPON)
    }

    override fun onRightTitleClick() {

    }
}
