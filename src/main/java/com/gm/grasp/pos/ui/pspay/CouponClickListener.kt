/*
 * Opens the coupon-code dialog when an amount is still payable. Typed codes go to
 * CouponInputListener, and the left title "扫码" goes to CouponTitleListener, which starts the
 * scanner instead.
 */
package com.gm.grasp.pos.ui.pspay

import android.view.View

import com.gm.grasp.pos.view.dialog.SingleInputDialog

internal class CouponClickListener(val fragment: PsPayFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A coupon is refused once nothing is left to pay.
        if (fragment.mCurrPayablePrice <= 0) {
            fragment.showToast("当前待支付金额不用使用优惠券")
            return
        }

        SingleInputDialog(fragment.mContext!!,
                "",
                "",
                "",
                "券编码",
                "",
                "").apply {
            setTitleText("优惠券")
            setLeftTitleText("扫码")
            setInputType(SingleInputDialog.TYPE_NUMBER)
            // The dialog is shown before its listeners are attached.
            show()
            setOnInputConfirmListener(CouponInputListener(this@CouponClickListener, this))
            setOnTitleListener(CouponTitleListener(this@CouponClickListener, this))
        }
    }
}
