/*
 * Opens the whole-bill discount dialog from the pay screen. Two checks come first: the logged-in
 * user must hold the BILL_DISCOUNT right, and the fragment's current payable price must be above
 * zero. The dialog takes a number with a percent suffix. The confirmed text goes to
 * BillDiscountInputListener, which gets this listener so it can reach the fragment.
 */
package com.gm.grasp.pos.ui.pay

import android.view.View

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class BillDiscountClickListener(val payFragment: PayFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // DataManager.user is asserted non-null, so a click with no logged-in user throws instead
        // of toasting.
        if (!DataManager.user!!.rightList.contains(PosConstants.Auth.BILL_DISCOUNT)){
            payFragment.showToast("当前用户没有整单折扣权限")
            return
        }
        // A zero or negative remaining amount leaves nothing to discount, so no dialog opens.
        if (payFragment.mCurrPayablePrice <= 0) {
            payFragment.showToast("无需支付")
            return
        }

        //整单折扣输入框
        val discountDialog = SingleInputDialog(
                payFragment.mContext!!, "", "", "", "折扣", "", "%")
        discountDialog.setTitleText("整单折扣")
        discountDialog.setInputType(SingleInputDialog.TYPE_NUMBER)
        // The input listener dismisses the dialog itself, and only when a discount is accepted.
        discountDialog.setOnInputConfirmListener(BillDiscountInputListener(this, discountDialog))
        discountDialog.show()
    }
}
