/*
 * Receives a typed coupon code, closes the dialog and asks the fragment's presenter to verify the
 * code.
 */
package com.gm.grasp.pos.ui.pspay

import android.text.TextUtils

import com.gm.grasp.pos.view.dialog.SingleInputDialog

internal class CouponInputListener(
        private val clickListener: CouponClickListener,
        private val couponDialog: SingleInputDialog
) : SingleInputDialog.OnInputConfirmListener {
    override fun onInputResult(inputText: String) {
        if (TextUtils.isEmpty(inputText)) {
            clickListener.fragment.showToast("请填写优惠券编号")
            return
        }
        // An empty code keeps the dialog open. Otherwise it closes before the check starts.
        if (couponDialog.isShowing) {
            couponDialog.dismiss()
        }
        clickListener.fragment.mPresenter!!.checkCoupCode(inputText)
    }
}
