package com.gm.grasp.pos.ui.pay

import android.view.View

import com.gm.grasp.pos.view.dialog.SingleInputDialog

import kotlin.jvm.internal.Ref

/**
 * Opens the coupon code dialog. Its left title, "扫码", switches to scanning instead of typing.
 */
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

        // Boxed in a Ref so the confirm listener and the title listener can both dismiss the same
        // dialog.
        val couponDialogRef = Ref.ObjectRef<SingleInputDialog?>()
        couponDialogRef.element = couponDialog
        couponDialog.setOnInputConfirmListener(CouponInputListener(this, couponDialogRef))
        couponDialog.setOnTitleListener(CouponTitleClickListener(this, couponDialogRef))
    }
}
