/*
 * Opens the whole-bill discount dialog on the pay screen, but only after checking that the current
 * user holds the bill-discount right. The percentage the user enters goes to
 * BillDiscountInputListener, which validates it against the fragment's price fields.
 */
package com.gm.grasp.pos.ui.pspay

import android.view.View

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.view.dialog.SingleInputDialog

internal class BillDiscountClickListener(
    val fragment: PsPayFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!DataManager.user!!.rightList.contains(PosConstants.Auth.BILL_DISCOUNT)) {
            fragment.showToast("当前用户没有整单折扣权限")
            return
        }
        val discountDialog = SingleInputDialog(fragment.mContext!!,
                "",
                "",
                "",
                "折扣",
                "",
                "%").apply {
            setTitleText("整单折扣")
            setInputType(SingleInputDialog.TYPE_NUMBER)
            // The listener receives the dialog itself, so the dialog closes only when the input
            // passes every check.
            setOnInputConfirmListener(BillDiscountInputListener(this@BillDiscountClickListener, this))
        }
        discountDialog.show()
    }
}
