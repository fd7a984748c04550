/*
 * Checks a discount typed into a SingleInputDialog for the product at index. A valid value is
 * applied through the presenter's exchangeProductDiscount and the dialog is closed; each rejection
 * shows a toast and leaves the dialog open.
 */
package com.gm.grasp.pos.ui.tabledetail

import android.text.TextUtils
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class DoDiscountInputListener(
    val parent: TableDetailBottomMenuListener,
    val index: Int,
    val inputDialog: SingleInputDialog
) : SingleInputDialog.OnInputConfirmListener{
    override fun onInputResult(inputText: String) {
        if (TextUtils.isEmpty(inputText)) {
            parent.fragment.showToast("请输入折扣")
            return
        } else {
            try {
                val discount = inputText.toDouble()
                if(!NumFormatUtil.checkTwoDecimals(discount)){
                    parent.fragment.showToast("最多支持两位小数")
                    return
                }
                // The accepted range is (0, 100]: 0 and 100.01 are refused, and the toast text
                // says 1 to 100.
                if (discount <= 0 || discount > 100) {
                    parent.fragment.showToast("请输入1到100的数")
                    return
                } else {
                // With no user or no minimum rate the floor falls back to 0.00, which any value
                // past the check above already exceeds.
                if (discount < (DataManager.user?.productMinDiscountRate?:0.00)){
                    parent.fragment.showToast("低于最低折扣，请重新输入")
                    return
                } else {
                    parent.fragment.mPresenter!!.exchangeProductDiscount(parent.fragment.mOrderInfoParam,index,discount,true)
                    inputDialog.dismiss()
                }
                }
            } catch (e: Exception) {
                parent.fragment.showToast("格式错误")
                return
            }
        }
    }
}
