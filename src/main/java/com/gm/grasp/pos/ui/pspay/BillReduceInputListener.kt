/*
 * Validates a fixed-amount bill reduction and records it. It mirrors the bill-discount flow: check
 * the shared cap, check the payable amount, replace the old reduction row and recompute the
 * fragment's prices.
 */
package com.gm.grasp.pos.ui.pspay

import android.text.TextUtils

import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

internal class BillReduceInputListener(private val clickListener: BillReduceClickListener,
                                       private val dialog: SingleInputDialog)
    : SingleInputDialog.OnInputConfirmListener {
    override fun onInputResult(inputText: String) {
        if (TextUtils.isEmpty(inputText)) {
            clickListener.fragment.showToast("请输入减免金额")
            return
        }
        try {
            val reduceMoney: Double = inputText.toDouble()
            if (NumFormatUtil.checkTwoDecimals(reduceMoney)) {
                // The cap left for reduction is the user's billMaxDiscountTotal (default 100.0)
                // minus the discount amount already taken. For example, max 100 with discount 30
                // rejects any reduction above 70.
                if (reduceMoney > CalculateUtil.sub(DataManager.user?.billMaxDiscountTotal ?: 100.0, clickListener.fragment.mBillDiscountAmount)) {
                    clickListener.fragment.showToast("超过了最高整单减免额度")
                    return
                }
                // The old reduction is subtracted because it is being replaced. With 20 payable,
                // an old reduction of 10 and a new one of 25, the increase is 15, which is
                // accepted.
                if (CalculateUtil.sub(reduceMoney, clickListener.fragment.mBillReduceAmount) > clickListener.fragment.mCurrPayablePrice) {
                    clickListener.fragment.showToast("超出可减免总金额")
                    return
                }
                // Earlier 整单减免 rows that are not pay ways are cleared before the new one is added,
                // so only one remains.
                clickListener.fragment.mPayedList.iterator().let {
                    while (it.hasNext()) {
                        val model = it.next()
                        if (model.payWayName == "整单减免")
                            if (!model.isPayWay) {
                                it.remove()
                            }
                    }
                }
                clickListener.fragment.mBillReduceAmount = reduceMoney
                val model = PayWayModel(PosConstants.PayConst.PayWayId.YOU_HUI,
                        "整单减免",
                        reduceMoney,
                        System.currentTimeMillis() / 1000,
                        false)
                // Entering 0 leaves the old row removed and adds none, so zero clears the
                // reduction.
                if (model.payAmount > 0) {
                    clickListener.fragment.mPaydWayAdapter!!.addData(model)
                    clickListener.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                }
                clickListener.fragment.updateAllPrice()
                dialog.dismiss()
            } else {
                clickListener.fragment.showToast("最多支持两位小数")
            }
        } catch (e: Exception) {
            clickListener.fragment.showToast("输入格式错误")
        }
    }
}
