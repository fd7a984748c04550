/*
 * Opens the coupon code dialog when something is still payable. A code can be typed and confirmed,
 * or the left title button can scan one instead. Both listeners are attached after show(). Each
 * holds this listener and the dialog so it can dismiss the dialog and reach PayFragment.
 */
package com.gm.grasp.pos.ui.pay

import android.view.View

import com.gm.grasp.pos.view.dialog.SingleInputDialog

class CouponClickListener(val payFragment: PayFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (payFragment.mCurrPayablePrice <= 0) {
            payFragment.showToast("无需支付")
            return
        }
        if (payFragment.mCurrPayablePrice <= 0) {
            payFragment.showToast("当前待支付金额不用使用优惠券")
            return
        }

        //优惠券输入框
        val couponDialog = SingleInputDialog(payFragment.mContext!!, "", "", "", "券编码", "", "")
        couponDialog.setTitleText("优惠券")
        couponDialog.setLeftTitleText("扫码")
        couponDialog.setInputType(SingleInputDialog.TYPE_NUMBER)
        couponDialog.show()

        couponDialog.setOnInputConfirmListener(CouponInputListener(this, couponDialog))
        couponDialog.setOnTitleListener(CouponTitleClickListener(this, couponDialog))
    }
}
