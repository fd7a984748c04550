/*
 * Opens the whole-bill reduction dialog after checking the BILL_REDUCE right and that something is
 * still payable. The dialog takes a decimal amount in yuan. It is prefilled with mBillReduceAmount
 * when that is above zero, so reopening shows the reduction already applied.
 * BillReduceInputListener handles the confirmed text.
 */
package com.gm.grasp.pos.ui.pay

import android.view.View

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class BillReduceClickListener(val payFragment: PayFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!DataManager.user!!.rightList.contains(PosConstants.Auth.BILL_REDUCE)){
            payFragment.showToast("当前用户没有整单减免权限")
            return
        }
        // Nothing left to pay means there is nothing to reduce.
        if (payFragment.mCurrPayablePrice <= 0) {
            payFragment.showToast("无需支付")
            return
        }

        //整单减免输入框
        val reduceDialog = SingleInputDialog(
                payFragment.mContext!!, "", "", "", "金额", if (payFragment.mBillReduceAmount <= 0) "" else NumFormatUtil.getBigDecimal(payFragment.mBillReduceAmount).toString(), "元")
        reduceDialog.setTitleText("整单减免")
        reduceDialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
        reduceDialog.setOnInputConfirmListener(BillReduceInputListener(this, reduceDialog))
        reduceDialog.show()
    }
}
