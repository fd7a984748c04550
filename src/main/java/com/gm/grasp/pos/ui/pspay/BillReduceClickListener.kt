/*
 * Opens the whole-bill reduction dialog for users holding the bill-reduce right. The entered yuan
 * amount is handed to BillReduceInputListener together with the dialog.
 */
package com.gm.grasp.pos.ui.pspay

import android.view.View

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

internal class BillReduceClickListener(
        val fragment: PsPayFragment)
    : View.OnClickListener {
    override fun onClick(view: View) {
        if (!DataManager.user!!.rightList.contains(PosConstants.Auth.BILL_REDUCE)) {
            fragment.showToast("当前用户没有整单减免权限")
            return
        }
        // When a reduction is already applied, the dialog is prefilled with that amount as a
        // BigDecimal string. Otherwise it opens empty, so reopening shows the current value for
        // editing.
        val reduceDialog = SingleInputDialog(fragment.mContext!!,
                "",
                "",
                "",
                "金额",
                if (fragment.mBillReduceAmount <= 0) "" else NumFormatUtil.getBigDecimal(fragment.mBillReduceAmount).toString(),
                "元").apply {
            setTitleText("整单减免")
            setInputType(SingleInputDialog.TYPE_DECIMAL)
            setOnInputConfirmListener(BillReduceInputListener(this@BillReduceClickListener, this))
        }
        reduceDialog.show()
    }

}
