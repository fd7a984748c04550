/*
 * Turns the entered discount percentage into a money amount and checks it against the user's cap
 * and the amount still payable. It then replaces any earlier bill-discount row in the fragment's
 * paid list and asks the fragment to recompute all prices. On any rejection a toast is shown and
 * the dialog stays open for correction.
 */
package com.gm.grasp.pos.ui.pspay

import android.text.TextUtils

import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

internal class BillDiscountInputListener(private val clickListener: BillDiscountClickListener,
                                         private val dialog: SingleInputDialog)
    : SingleInputDialog.OnInputConfirmListener {
    override fun onInputResult(inputText: String) {
        if (TextUtils.isEmpty(inputText)) {
            clickListener.fragment.showToast("请输入折扣")
            return
        }
        try {
            // A non-numeric string throws here and ends in the format-error toast at the catch.
            val discount: Double = inputText.toDouble()
            // The amount taken off is (1 − discount/100) × mOriginPayTotalPrice, with the quotient
            // rounded to 4 places. For example, 85 on a 200.00 bill gives 0.15 × 200 = 30.00.
            if (NumFormatUtil.checkTwoDecimals(discount)) {
                //计算出折扣金额
                val discountPrice =
                    CalculateUtil.mul(CalculateUtil.sub(1.0, CalculateUtil.div(discount, 100.0, 4)),
                    clickListener.fragment.mOriginPayTotalPrice)
                // The cap is shared with bill reduction. It is the user's billMaxDiscountTotal
                // (100.0 when there is no user) minus the reduction already applied, so max 50
                // with reduce 40 rejects any discount over 10.
                if (discountPrice > CalculateUtil.sub(
                        DataManager.user?.billMaxDiscountTotal ?: 100.0, clickListener.fragment.mBillReduceAmount)
                ) {
                    clickListener.fragment.showToast("超过了最高整单减免额度")
                    return
                }
                // The previous discount amount is subtracted because this entry replaces it. Only
                // the increase has to fit within what is still payable.
                if (CalculateUtil.sub(discountPrice, clickListener.fragment.mBillDiscountAmount) > clickListener.fragment.mCurrPayablePrice) {
                    clickListener.fragment.showToast("超过待支付金额,无法整单折扣")
                    return
                }
                // A 100 input yields zero, and so does a zero original total.
                if(discountPrice == 0.0){
                    clickListener.fragment.showToast("没有符合整单折扣的商品")
                    return
                }
                clickListener.fragment.mBillDiscount = discount
                clickListener.fragment.mBillDiscountAmount = discountPrice
                //之前设置过整单折扣先清除
                clickListener.fragment.mPayedList.iterator().let {
                    while (it.hasNext()) {
                        val model = it.next()
                        if (model.payWayName == "整单折扣")
                            if (!model.isPayWay) {
                                it.remove()
                            }
                    }
                }
                val model = PayWayModel(PosConstants.PayConst.PayWayId.YOU_HUI,
                        "整单折扣",
                        discountPrice,
                        System.currentTimeMillis() / 1000,
                        false)
                if (model.payAmount > 0) {
                    clickListener.fragment.mPaydWayAdapter!!.addData(model)
                    clickListener.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                }
                // Runs after the fields and list change so the displayed totals reflect the new
                // discount.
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
