/*
 * Applies a whole-bill percentage discount from the dialog to PayFragment's state. The percentage
 * is turned into an amount off the original total. That amount is checked against the user's bill
 * cap less any whole-bill reduction, and against what is still payable. It is then stored in
 * mBillDiscount and mBillDiscountAmount. The previous discount entry in mPayedList is replaced by
 * a new non-pay-way entry, and updateAllPrice then recomputes the totals.
 */
package com.gm.grasp.pos.ui.pay

import android.text.TextUtils

import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class BillDiscountInputListener(
    private val clickListener: BillDiscountClickListener,
    private val dialog: SingleInputDialog
) : SingleInputDialog.OnInputConfirmListener {
    override fun onInputResult(inputText: String) {
        val payFragment = clickListener.payFragment//常量

        if (TextUtils.isEmpty(inputText)) {
            payFragment.showToast("请输入折扣")
            return
        }
        try {
            val discount = inputText.toDouble()
            if (NumFormatUtil.checkTwoDecimals(discount)) {
                // Amount off = (1 - discount/100) * mOriginPayTotalPrice. For example, 80 on a
                // 50.00 total gives (1 - 0.8) * 50 = 10.00, so the input is the percentage still
                // paid.
                val discountPrice = CalculateUtil.mul(
                    CalculateUtil.sub(1.0, CalculateUtil.div(discount, 100.0, 4)),
                    payFragment.mOriginPayTotalPrice
                )
                val userDiscountPrice = DataManager.user?.billMaxDiscountTotal
                // Discount and reduction share one cap: billMaxDiscountTotal, or 100.0 when the
                // user or value is null, less the current reduction.
                if (discountPrice > CalculateUtil.sub(userDiscountPrice?:100.0, payFragment.mBillReduceAmount)) {
                    payFragment.showToast("超过了最高整单减免额度")
                    return
                } else if (CalculateUtil.sub(discountPrice, payFragment.mBillDiscountAmount) > payFragment.mCurrPayablePrice) {
                    payFragment.showToast("超过待支付金额,无法整单折扣")
                    return
                }
                payFragment.mBillDiscount = discount
                payFragment.mBillDiscountAmount = discountPrice
                //删除上个整单折扣支付方式
                val iterator = payFragment.mPayedList.iterator()
                // Removal goes through the iterator so the list is not changed mid-loop. Entries
                // with isPayWay true are kept even under the same name.
                while (iterator.hasNext()) {
                    val model = iterator.next()
                    if (model.payWayName == "整单折扣" && !model.isPayWay) {
                        iterator.remove()
                    }
                }

                //添加支付方式
                val payWayModel = PayWayModel(
                        PosConstants.PayConst.PayWayId.YOU_HUI,
                        "整单折扣", discountPrice,
                        System.currentTimeMillis() / 1000, false
                )

                // Entering 100 gives an amount of 0. The old entry is already removed, so the
                // discount is cleared from the list.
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
