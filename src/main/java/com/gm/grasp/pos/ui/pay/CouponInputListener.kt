/*
 * Takes a confirmed coupon code and toasts if it is empty. Otherwise it closes the dialog and asks
 * the fragment's presenter to verify the code through checkCoupCode.
 */
package com.gm.grasp.pos.ui.pay

import android.text.TextUtils

import com.gm.grasp.pos.view.dialog.SingleInputDialog

class CouponInputListener(private val clickListener: CouponClickListener, private val couponDialog: SingleInputDialog?) :
    SingleInputDialog.OnInputConfirmListener {
    override fun onInputResult(inputText: String) {
        val payFragment=clickListener.payFragment
        if (TextUtils.isEmpty(inputText)) {
            payFragment.showToast("请填写优惠券编号")
            return
        }

        // couponDialog is nullable, so the dismiss is guarded, and the code check still runs when
        // there is no dialog.
        if (couponDialog != null && couponDialog.isShowing) {
            couponDialog.dismiss()
        }

        clickListener.payFragment.mPresenter!!.checkCoupCode(inputText)
    }
}
