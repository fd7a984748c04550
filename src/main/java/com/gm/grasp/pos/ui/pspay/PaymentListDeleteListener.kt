/*
 * Handles a delete request from the paid-ways list by position, taking the display row from
 * mPayedList and the matching bill from mPayInfo at the same index. Stored-value, member-point,
 * GRASP and credit payments, and cash and product coupons, first ask the presenter for a refund.
 * Their rows are removed only inside the success callback, so a failed refund leaves the list and
 * totals unchanged. Bill discount rows and every other pay way are cleared locally without any
 * refund call. After a row is removed, each path notifies the adapter and calls updateAllPrice so
 * the fragment recomputes the amounts still owed.
 */
package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.adapter.PayedWayAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.pay.PayPresenter.RefundPayCallBack
import com.gm.grasp.pos.ui.pspay.PsPayFragment.Companion.PAY_TYPE_COUNPON
import com.gm.grasp.pos.ui.pspay.PsPayFragment.Companion.PAY_TYPE_GRASP
import com.gm.grasp.pos.ui.pspay.PsPayFragment.Companion.PAY_TYPE_VIP
import com.gm.grasp.pos.utils.common.CalculateUtil

/**
 * Removes a paid item from the payment list; online payments and coupons are refunded first.
 */
class PaymentListDeleteListener(val fragment: PsPayFragment) : PayedWayAdapter.mDeletePayWayInterface {

    /**
     * Reading data and bill with the same index assumes mPayedList and mPayInfo stay aligned row
     * for row, so any insert into one list must be mirrored in the other.
     */
    override fun delete(position: Int) {
        val data = fragment.mPayedList[position]
        val bill = fragment.mPayInfo[position]
        if (data.payWayId == PosConstants.PayConst.PayWayId.VIP) {
            // Refunds by the bill's payDetailId with an empty coupon code and 0L as the point id.
            // The data and bill captured here are what the callback later removes, even if the
            // lists have shifted by then.
            fragment.mPresenter!!.refundPay(PAY_TYPE_VIP, bill!!.payDetailId, "", 0L,
                object : RefundPayCallBack {
                    override fun onSuccess(payType: Int) {
                        fragment.mPaydWayAdapter!!.deleteData(data)
                        fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                        fragment.mPayInfo.remove(bill)
                        fragment.updateAllPrice()
                    }

                    override fun onFailed(msg: String) {
                        fragment.showToast("会员储值退款失败,请重试")
                    }
                })
        } else if (data.payWayId == PosConstants.PayConst.PayWayId.MEMBERCARD_POINT) {
            // Uses the same pay type as a stored-value refund, but passes the bill's memberPointId
            // instead of 0L, so the presenter can tell a points refund apart.
            fragment.mPresenter!!.refundPay(PAY_TYPE_VIP, bill!!.payDetailId, "", bill.memberPointId,
                object : RefundPayCallBack {
                    override fun onSuccess(payType: Int) {
                        fragment.mPaydWayAdapter!!.deleteData(data)
                        fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                        fragment.mPayInfo.remove(bill)
                        fragment.updateAllPrice()
                    }

                    override fun onFailed(msg: String) {
                        fragment.showToast("会员储值退款失败,请重试")
                    }
                })
        } else if (data.payWayId == PosConstants.PayConst.PayWayId.GRASP) {
            fragment.mPresenter!!.refundPay(PAY_TYPE_GRASP, bill!!.payDetailId, "", 0L,
                    object : RefundPayCallBack {
                        override fun onSuccess(payType: Int) {
                            fragment.mPaydWayAdapter!!.deleteData(data)
                            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                            fragment.mPayInfo.remove(bill)
                            fragment.updateAllPrice()
                        }

                        override fun onFailed(msg: String) {
                            fragment.showToast("任我行支付退款失败,请重试")
                        }
                    })
        } else if (data.payWayId == PosConstants.PayConst.PayWayId.GUANZHANG) {
            // Credit payments go through a separate presenter call keyed by creditCheckOutId
            // rather than payDetailId.
            fragment.mPresenter!!.refundByCreditCheckOutId(bill!!.creditCheckOutId,
                    object : RefundPayCallBack {
                        override fun onSuccess(payType: Int) {
                            fragment.mPaydWayAdapter!!.deleteData(data)
                            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                            fragment.mPayInfo.remove(bill)
                            // Clears the fragment's selected credit user together with the
                            // refunded credit entry.
                            fragment.mCreditUserId = 0L
                            fragment.updateAllPrice()

                        }

                        override fun onFailed(msg: String) {
                            fragment.showToast("挂账退款失败,请重试")
                        }
                    })
        } else if (data.payWayName == "账单满减" && !data.isPayWay) {
            fragment.mMarkPlan = null
            fragment.mMarkPlanDetail = null
            fragment.mMarketAmount = 0.0
            fragment.mPaydWayAdapter!!.deleteData(data)
            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            fragment.updateAllPrice()
        } else if (data.payWayId == PosConstants.PayConst.PayWayId.CASH_COUPON && !data.isPayWay) {
            // Scans the cash-coupon map for the first entry whose codeName and value equal the
            // row's name and amount. Only that coupon is refunded, because the return that follows
            // stops the scan. If nothing matches, no refund is requested and the row stays.
            for ((key, coupon) in fragment.mCouponMap.entries) {
                if (coupon.codeName == data.payWayName && coupon.value == data.payAmount) {
                    // The pay detail id is looked up by coupon code in payDetailIdMap. The !!
                    // throws if that code has no entry.
                    fragment.mPresenter!!.refundPay(PAY_TYPE_COUNPON, fragment.payDetailIdMap
                            .get(coupon.code)!!.toLong(), coupon.code ?: "", 0L, object : RefundPayCallBack {
                        override fun onSuccess(payType: Int) {
                            // Takes the row amount off the running coupon total, for example 50.0
                            // - 20.0 leaves 30.0, before the coupon entry is dropped from the map.
                            fragment.mCouponAmount = CalculateUtil.sub(fragment.mCouponAmount, data.payAmount)
                            fragment.mCouponMap.remove(key)
                            fragment.mPaydWayAdapter!!.deleteData(data)
                            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                            fragment.updateAllPrice()
                        }

                        override fun onFailed(msg: String) {

                        }
                    })
                    return
                } else {
                    continue
                }
            }
        } else if (data.payWayId == PosConstants.PayConst.PayWayId.PRODUCT_COUPON && !data.isPayWay) {
            // Uses the same first-match lookup as cash coupons, but against the product-coupon
            // map.
            for ((key, coupon) in fragment.mProductCouponMap.entries) {
                if (coupon.codeName == data.payWayName && coupon.value == data.payAmount) {
                    fragment.mPresenter!!.refundPay(PAY_TYPE_COUNPON, fragment.payDetailIdMap
                            .get(coupon.code)!!.toLong(), coupon.code ?: "", 0L, object : RefundPayCallBack {
                        override fun onSuccess(payType: Int) {
                            fragment.mCouponAmount = CalculateUtil.sub(fragment.mCouponAmount, data.payAmount)
                            // A product coupon also lowers the per-standardId coupon total by the
                            // coupon's value. The !! throws if that standardId was never recorded.
                            fragment.mProductCouponPriceMap.put(coupon.standardId, CalculateUtil.sub(fragment.mProductCouponPriceMap[coupon.standardId]!!
                                    .toDouble(), coupon.value))
                            fragment.mProductCouponMap.remove(key)
                            fragment.mPaydWayAdapter!!.deleteData(data)
                            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                            fragment.updateAllPrice()
                        }

                        override fun onFailed(msg: String) {

                        }
                    })
                    return
                } else {
                    continue
                }
            }
        } else if (data.payWayName == "整单减免" && !data.isPayWay) {
            // Undoing the whole-bill reduction only zeroes its amount, and updateAllPrice then
            // recomputes totals without it.
            fragment.mBillReduceAmount = 0.0
            fragment.mPaydWayAdapter!!.deleteData(data)
            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            fragment.updateAllPrice()
        } else if (data.payWayName == "整单折扣" && !data.isPayWay) {
            // Both the discount rate and its derived amount are reset, so the recomputed totals
            // carry no remnant of the discount.
            fragment.mBillDiscount = 0.0
            fragment.mBillDiscountAmount = 0.0
            fragment.mPaydWayAdapter!!.deleteData(data)
            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            fragment.updateAllPrice()
        } else {
            // Any other pay way, such as a plain tender, is removed locally with no refund. Here
            // the bill leaves mPayInfo after updateAllPrice runs, the reverse of the order used in
            // the refund callbacks.
            fragment.mPaydWayAdapter!!.deleteData(data)
            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            fragment.updateAllPrice()
            fragment.mPayInfo.remove(bill)
        }
    }
}
