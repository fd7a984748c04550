/*
 * Handles a tap on a payment method in the fragment's pay-way list, after first refusing with a
 * toast when nothing is left to pay. Four method ids hand off elsewhere. GRASP starts a scan once
 * tvTrademark has text, GUANZHANG opens CreditChooseActivity, and MEMBERCARD_POINT and VIP open
 * VipConsumeActivity with modes 2 and 1. Any other method opens a SingleInputDialog prefilled with
 * the amount due. A confirmed amount is validated, saved as a DbPayWay row, added to the paid list
 * and followed by updateAllPrice.
 */
package com.gm.grasp.pos.ui.pay

import android.text.TextUtils
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.credit.CreditChooseActivity
import com.gm.grasp.pos.ui.vipconsume.VipConsumeActivity
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class PayItemClickListener(private val fragment: PayFragment) : BaseAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // This is checked before any method-specific branch, so no dialog or activity opens once
        // the payable amount is zero or negative.
        if (fragment.mCurrPayablePrice <= 0) {
            fragment.showToast("无需支付")
            return
        }
        val model = fragment.mPayWayListAdapter!!.getItem(position)
        if (PosConstants.PayConst.PayWayId.GRASP == model.payment.id) {
            //任我行支付
            if (fragment.mCurrPayablePrice <= 0) {
                fragment.showToast("不需要使用任我行支付")
                return
            }

            // The scan is refused until tvTrademark in the fragment's view has text; view!! throws
            // if the fragment has no view.
            val tvTrademark =
                fragment.view!!.findViewById<TextView>(R.id.tvTrademark)
            if (TextUtils.isEmpty(tvTrademark.text)) {
                fragment.showToast("请输入牌号")
                return
            }

            // This branch returns right after requesting the scan under REQ_CODE_SCAN_GRASP_PAY,
            // and nothing is recorded by this listener.
            fragment.callScanner(PayFragment.REQ_CODE_SCAN_GRASP_PAY)
            return
        }

        if (PosConstants.PayConst.PayWayId.GUANZHANG == model.payment.id) {
            //跳转挂账选择客户页面
            CreditChooseActivity.startAction(fragment.mContext!!, fragment.mCurrPayablePrice)
            return
        }

        //积分支付
        if (PosConstants.PayConst.PayWayId.MEMBERCARD_POINT == model.payment.id) {
            // The card id is -1L when no member is attached, meaning mVip is null.
            VipConsumeActivity.startAction(
                fragment.mContext!!, fragment.mCurrPayablePrice,
                fragment.mVip?.memberCardId ?: -1L, 2
            )
            return
        }

        if (PosConstants.PayConst.PayWayId.VIP == model.payment.id) {
            VipConsumeActivity.startAction(
                fragment.mContext!!, fragment.mCurrPayablePrice,
                fragment.mVip?.memberCardId ?: -1L, 1
            )
            return
        }

        // This is a snapshot of the amount due at tap time, and the confirm handler compares input
        // against it rather than against a later mCurrPayablePrice.
        var tempBigSellOutPrice
                = fragment.mCurrPayablePrice

        var paymentPrice = NumFormatUtil.numberRound(tempBigSellOutPrice)
        var text = ""
        // The prefill keeps decimals only when the rounded amount has a nonzero fractional part,
        // so 25.5 gives "25.5" and 25.0 gives "25".
        if (paymentPrice.toString().split(".")[1].toInt() > 0) {
            //有小数
            text = NumFormatUtil.numberRound(tempBigSellOutPrice).toString()
        } else {
            text = NumFormatUtil.numberRound(tempBigSellOutPrice).toString().split(".")[0]
        }

        val singleInputDialog = SingleInputDialog(
            fragment.mContext!!,
            "",
            "",
            "",
            "支付价格",
            text,
            ""
        )
        singleInputDialog.setTitleText(model.payment.name)
        singleInputDialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
        singleInputDialog.setOnInputConfirmListener(object :
                SingleInputDialog.OnInputConfirmListener {
            override fun onInputResult(
                inputText: String
            ) {
                // Empty input leaves the dialog open and shows a prompt.
                if (TextUtils.isEmpty(inputText)) {
                    fragment.showToast("请输入支付金额")
                    return
                }

                try {
                    val paymentPrice = inputText.toDouble()
                    // Input failing checkTwoDecimals, such as 12.345, is rejected with a toast
                    // asking for at most two decimal places.
                    if (!NumFormatUtil.checkTwoDecimals(paymentPrice)) {
                        fragment.showToast("最大支付精度支持到分，请输入两位或两位以下的小数")
                        return
                    }


                    val dbPayWay: DbPayWay
                    // Bank card payments may not exceed the snapshot amount: with 80.00 due, 80.00
                    // passes and 80.01 is refused.
                    if (PosConstants.PayConst.PayWayId.BANK_CARD == model.payment.id) {
                        if (paymentPrice > tempBigSellOutPrice) {
                            fragment.showToast("银行卡支付金额超过支付最大金额")
                            return
                        }

                        fragment.mPayWayListAdapter!!.setPaymentPrice(paymentPrice, position)
                        // The row ties the payment to mSCBillId with a timestamp in seconds, and
                        // the trailing numeric fields and string field are written as zero and
                        // empty.
                        dbPayWay = DbPayWay(
                            null,
                            fragment.mSCBillId,
                            System.currentTimeMillis() / 1000,
                            model.payment.id,
                            model.payment.paymentWayType,
                            model.payment.name,
                            paymentPrice,
                            0L,
                            "",
                            0L,
                            0L,
                            0L,
                            0L,
                            0L
                        )
                        DbHelper.insert(dbPayWay)
                        // The paid-list entry reuses the row's timestamp, and isPayWay true keeps
                        // it out of the mark plan removal loops.
                        val payWayModel = PayWayModel(
                            payWayId = model.payment.id,
                            payWayName = model.payment.name,
                            payAmount = paymentPrice,
                            timeStamp = dbPayWay.timestamp,
                            isPayWay = true
                        )
                        fragment.mPaydWayAdapter!!.addData(payWayModel)
                        fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                        singleInputDialog.dismiss()
                    } else {
                        // RMB is the only method allowed above the amount due, for example 100.00
                        // tendered on 80.00; every other method must stay at or below it.
                        if (PosConstants.PayConst.PayWayId.RMB == model.payment.id || paymentPrice <= tempBigSellOutPrice) {
                            dbPayWay = DbPayWay(
                                null,
                                fragment.mSCBillId,
                                System.currentTimeMillis() / 1000,
                                model.payment.id,
                                model.payment.paymentWayType,
                                model.payment.name,
                                paymentPrice,
                                0L,
                                "",
                                0L,
                                0L,
                                0L,
                                0L,
                                0L
                            )
                            DbHelper.insert(dbPayWay)
                            val payWayModel = PayWayModel(
                                payWayId = model.payment.id,
                                payWayName = model.payment.name,
                                payAmount = paymentPrice,
                                timeStamp = dbPayWay.timestamp,
                                isPayWay = true
                            )
                            fragment.mPaydWayAdapter!!.addData(payWayModel)
                            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                            fragment.mPayWayListAdapter!!.setPaymentPrice(paymentPrice, position)
                            singleInputDialog.dismiss()
                        } else {
                            fragment.showToast("超过可支付金额")
                            return
                        }
                    }
                    // This runs only after a payment is saved, because every rejection returns
                    // before reaching it.
                    fragment.updateAllPrice()
                } catch (e: Exception) {
                    // Any exception in the try block, including one from inserting the row, ends
                    // here with the same format-error toast.
                    e.printStackTrace()
                    fragment.showToast("输入金额格式错误")
                }
            }
        })

        singleInputDialog.show()
    }
}
