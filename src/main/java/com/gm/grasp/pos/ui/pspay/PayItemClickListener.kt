/*
 * Handles a tap on a payment way in the fragment's list and routes it by payment id. Scanner,
 * member card, member points and credit payments hand off to a scan or another activity, passing
 * the current payable amount. Every other way opens an amount dialog prefilled with that amount.
 * PayAmountInputListener handles the dialog's confirmation and receives this listener so it can
 * reach the fragment. No tap does anything while nothing remains payable.
 */
package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.credit.CreditChooseActivity
import com.gm.grasp.pos.ui.vipconsume.VipConsumeActivity
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class PayItemClickListener(val fragment: PsPayFragment) : BaseAdapter.OnItemClickListener {

    override fun onItemClick(position: Int) {
        // A zero or negative remaining amount means the bill is already covered, so no payment way
        // opens.
        if (fragment.mCurrPayablePrice <= 0) {
            fragment.showToast("无需支付")
            return
        }
        val payment = fragment.mPayWayListAdapter!!.getItem(position)
        when (payment.payment.id) {
            //任我行支付
            PosConstants.PayConst.PayWayId.GRASP -> {
                if (fragment.mCurrPayablePrice <= 0) {
                    fragment.showToast("不需要使用任我行支付")
                    return
                }
                // The scan result is delivered back to the fragment under REQ_CODE_SCAN_GRASP_PAY.
                fragment.callScanner(PsPayFragment.REQ_CODE_SCAN_GRASP_PAY)
            }
            PosConstants.PayConst.PayWayId.VIP -> { //会员支付
                // When no member is loaded, -1 is passed as the card id. The last argument is 1
                // here and 2 for the points payment below.
                VipConsumeActivity.startAction(fragment.mContext!!, fragment.mCurrPayablePrice, if (fragment.mVip != null) fragment.mVip!!.memberCardId else -1, 1)
            }
            PosConstants.PayConst.PayWayId.GUANZHANG -> { //挂账
                CreditChooseActivity.startAction(fragment.mContext!!, fragment.mCurrPayablePrice)
            }
            PosConstants.PayConst.PayWayId.MEMBERCARD_POINT -> {
                VipConsumeActivity.startAction(fragment.mContext!!, fragment.mCurrPayablePrice, if (fragment.mVip != null) fragment.mVip!!.memberCardId else -1, 2)
            }
            else -> {
                val defPrice = fragment.mCurrPayablePrice
                // Builds the prefill text. For example, 12.5 stays "12.5", while 12.0 becomes "12"
                // because its fractional part parses to 0. Splitting on "." requires the rounded
                // value's text to contain a dot.
                var defPriceString = NumFormatUtil.numberRound(defPrice).toString()
                defPriceString = if (defPriceString.split(".")[1].toInt() > 0) {
                    NumFormatUtil.numberRound(defPrice).toString()
                } else {
                    NumFormatUtil.numberRound(defPrice).toString().split(".")[0]
                }
                // A negative amount opens no dialog.
                if (defPriceString.contains("-")){
                    return
                }
                var vipMaxPrice = 0.0
                val payPriceDialog = SingleInputDialog(fragment.mContext!!, "", "", "", "支付价格", defPriceString, "")
                payPriceDialog.setTitleText(payment.payment.name)
                payPriceDialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
                // The unrounded defPrice becomes the input listener's upper limit, while the
                // dialog shows the rounded text.
                payPriceDialog.setOnInputConfirmListener(PayAmountInputListener(this, payment, vipMaxPrice, defPrice, payPriceDialog, position))
                payPriceDialog.show()
            }
        }
    }
}
