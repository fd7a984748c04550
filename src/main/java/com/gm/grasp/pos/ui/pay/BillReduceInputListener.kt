/*
 * Applies a fixed whole-bill reduction amount from the dialog. The amount is checked against the
 * user's shared bill cap less the current discount amount, and against what is still payable. It
 * is then stored in mBillReduceAmount and mirrored as one non-pay-way entry in the paid list
 * before totals are recomputed.
 */
package com.gm.grasp.pos.ui.pay

import android.text.TextUtils

import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class BillReduceInputListener(private val clickListener: BillReduceClickListener, private val dialog: SingleInputDialog) :
    SingleInputDialog.OnInputConfirmListener {
    override fun onInputResult(inputText: String) {
        val payFragment =clickListener.payFragment //常量
        if (TextUtils.isEmpty(inputText)) {
            payFragment.showToast("请输入减免金额")
            return
        }
        try {
            val rdeuce = inputText.toDouble()
            if (NumFormatUtil.checkTwoDecimals(rdeuce)) {
                val userMaxReduceTotal = DataManager.user?.billMaxDiscountTotal
                // This is the discount check with the roles swapped. A cap of 100 with a 30
                // discount allows at most 70 here, and a null user or cap falls back to 100.0.
                if (rdeuce > CalculateUtil.sub(userMaxReduceTotal?:100.0, payFragment.mBillDiscountAmount)) {
                    payFragment.showToast("超过了最高整单减免额度")
                    return
                } else if (CalculateUtil.sub(rdeuce, payFragment.mBillReduceAmount) > payFragment.mCurrPayablePrice) {
                    payFragment.showToast("超过待支付金额,无法整单减免")
                    return
                }
                payFragment.mBillReduceAmount = rdeuce

                //删除上个整单减免支付方式
                val iterator = payFragment.mPayedList.iterator()
                while (iterator.hasNext()) {
                    val model = iterator.next()
                    // Matches only non-pay-way entries with the same name as the one added below,
                    // so at most one reduction entry stays listed.
                    if (model.payWayName == "整单减免" && !model.isPayWay) {
                        iterator.remove()
                    }
                }

                //添加支付方式
                val payWayModel = PayWayModel(
                        PosConstants.PayConst.PayWayId.YOU_HUI,
                        "整单减免", rdeuce,
                        System.currentTimeMillis() / 1000, false
                )

                // Entering 0 clears the reduction, because the old entry is gone and no new one is
                // added.
                if (payWayModel.payAmount > 0) {
                    payFragment.mPaydWayAdapter!!.addData(payWayModel)
                    payFragment.mPaydWayAdapter!!.notifyDataSetChanged()
                }
                payFragment.updateAllPrice()
                dialog.dismiss()

            } else {
                payFragment.showToast("最多支持两位小数")
            }
        } catch (e: Exception) {
            payFragment.showToast("输入格式错误")
        }

    }
}
