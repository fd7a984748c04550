/*
 * Validates the amount typed into a payment amount dialog and records it as a payment on the
 * fragment. The input must pass an emptiness check, number parsing and a two-decimal precision
 * check before it branches on the payment id. Member card payments check the member, two limits
 * and an optional password, then call executeVipPay. Bank card and all other ways add a
 * BillPayInfo to mPayInfo under the next rowId, add a row to mPaydWayAdapter, and set the price on
 * mPayWayListAdapter at position. Each rejected input shows a toast and leaves the amount dialog
 * open, so the cashier can correct it.
 */
package com.gm.grasp.pos.ui.pspay

import android.text.TextUtils
import android.util.Log
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.gm.grasp.pos.view.dialog.VipInputPsdDialog

class PayAmountInputListener(private val listener: PayItemClickListener,private val payment:PayModel,private val vipMaxPrice:Double,private val defPayPrice:Double,private val payPriceDialog:SingleInputDialog,private val position:Int) :SingleInputDialog.OnInputConfirmListener{
    override fun onInputResult(inputText: String) {
                        // Empty input shows a toast and returns, and the dialog stays visible.
                        if (TextUtils.isEmpty(inputText)) {
                            listener.fragment.showToast("请输入支付金额")
                            return
                        }
                        try {
                            val inputPrice = inputText.toDouble()
                            // Precision is limited to cents. For example, 12.345 is rejected with
                            // the toast below, while 12.34 passes.
                            if (NumFormatUtil.checkTwoDecimals(inputPrice)){
                                if (PosConstants.PayConst.PayWayId.VIP == payment.payment.id) { //会员卡支付
                                    if (listener.fragment.mVip == null) {
                                        listener.fragment.showToast("会员卡数据错误")
                                        return
                                    }
                                    // vipMaxPrice is the card limit supplied by the caller.
                                    // defPayPrice is the amount that was still payable when the
                                    // dialog opened.
                                    if (inputPrice > vipMaxPrice) {
                                        listener.fragment.showToast("会员卡支付金额超过会员卡可用额度")
                                        return
                                    }
                                    if (inputPrice > defPayPrice) {
                                        listener.fragment.showToast("会员卡支付金额超过最大支付金额")
                                        return
                                    }

                                    // The password prompt appears only when the member has
                                    // isTransProof set and a non-empty memberPwd. In every other
                                    // case the payment goes ahead at once.
                                    if (listener.fragment.mVip!!.isTransProof) {
                                        if (listener.fragment.mVip!!.memberPwd != null && listener.fragment.mVip!!.memberPwd.isNotEmpty()){
                                            val dialog = VipInputPsdDialog(listener.fragment.mContext, listener.fragment.mVip!!.number)
                                            dialog.setCancelable(false)
                                            dialog.show()
                                            dialog.setmClickListener(object : VipInputPsdDialog.mClickListener {
                                                override fun confirmClick(string: String?) {
                                                    // The password is checked by plain string equality.
                                                    // On a mismatch the amount dialog is dismissed as
                                                    // well, so the cashier has to start again from the
                                                    // payment list.
                                                    if (string == listener.fragment.mVip!!.memberPwd) {
                                                        listener.fragment.executeVipPay(inputPrice)
                                                        payPriceDialog.dismiss()
                                                    } else {
                                                        payPriceDialog.dismiss()
                                                        listener.fragment.showToast("密码输入错误，请重新输入")
                                                    }
                                                }
                                            })
                                        }else{
                                            listener.fragment.executeVipPay(inputPrice)
                                            payPriceDialog.dismiss()
                                        }
                                    }else{
                                        listener.fragment.executeVipPay(inputPrice)
                                        payPriceDialog.dismiss()
                                    }
                                } else if (PosConstants.PayConst.PayWayId.BANK_CARD == payment.payment.id) { //银行卡
                                    // A bank card amount may not exceed the payable amount
                                    // captured when the dialog opened.
                                    if (inputPrice > defPayPrice) {
                                        listener.fragment.showToast("银行卡支付金额超过支付最大金额")
                                        return
                                    }
                                    // Each recorded payment takes the current rowId and then
                                    // increments it, so entries in mPayInfo get consecutive ids.
                                    val billPayInfo = UploadBillParam.BillPayInfo()
                                    billPayInfo.rowId = listener.fragment.rowId
                                    billPayInfo.payAmount = inputPrice
                                    billPayInfo.paymentWayId =
                                        payment.payment.id!!
                                    billPayInfo.paymentWayName = payment.payment.name
                                    listener.fragment.rowId++
                                    listener.fragment.mPayInfo.add(billPayInfo)
                                    // The row is flagged isPayWay true with time 0. The
                                    // discount-removal loops in MarkPlanSelectedCallback only
                                    // remove rows flagged false, so they leave this row alone.
                                    listener.fragment.mPaydWayAdapter!!.addData(PayWayModel(payment.payment.id!!, payment.payment.name!!, inputPrice, 0, true))
                                    listener.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                                    // position is the index of the tapped item in the payment-way
                                    // list, so the entered price is shown on that item.
                                    listener.fragment.mPayWayListAdapter!!.setPaymentPrice(inputPrice, position)
                                    payPriceDialog.dismiss()
                                } else {
                                    // RMB is the only way allowed to exceed defPayPrice. For
                                    // example, 100 entered against 85.5 due is accepted for RMB
                                    // but refused for any other way.
                                    if (PosConstants.PayConst.PayWayId.RMB != payment.payment.id && inputPrice > defPayPrice) {
                                        listener.fragment.showToast("超过可支付金额")
                                        return
                                    }
                                    val billPayInfo = UploadBillParam.BillPayInfo()
                                    billPayInfo.rowId = listener.fragment.rowId
                                    billPayInfo.payAmount = inputPrice
                                    billPayInfo.paymentWayId =
                                        payment.payment.id!!
                                    billPayInfo.paymentWayName = payment.payment.name
                                    listener.fragment.rowId++
                                    listener.fragment.mPayInfo.add(billPayInfo)
                                    listener.fragment.mPaydWayAdapter!!.addData(PayWayModel(payment.payment.id!!, payment.payment.name!!, inputPrice, 0, true))
                                    listener.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                                    listener.fragment.mPayWayListAdapter!!.setPaymentPrice(inputPrice, position)
                                    payPriceDialog.dismiss()
                                }
                                // This runs after every branch that did not return early. On the
                                // password path it runs as soon as the prompt is shown, before the
                                // password is confirmed.
                                listener.fragment.updateAllPrice()
                            }else{
                                listener.fragment.showToast("最大支付精度支持到分，请输入两位或两位以下的小数")
                                return
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e("sssss", e.toString())
                            listener.fragment.showToast("输入金额格式错误")
                        }

                    }
}
