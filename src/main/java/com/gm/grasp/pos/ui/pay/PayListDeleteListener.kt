/*
 * Removes one row from the pay fragment's list of paid ways, picked by its list position. VIP,
 * MEMBERCARD_POINT, GRASP and GUANZHANG rows first ask the presenter for a refund. Only its
 * success callback removes the row from the adapter and deletes the stored DbPayWay record, so a
 * failed refund leaves both in place. Discount and coupon rows reset the totals the fragment keeps
 * for them, and coupon rows are refunded first. Each path that removes a row ends with
 * updateAllPrice, which recalculates the fragment's totals from the changed fields.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.adapter.PayedWayAdapter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.pay.PayFragment.Companion.PAY_TYPE_COUNPON
import com.gm.grasp.pos.ui.pay.PayFragment.Companion.PAY_TYPE_GRASP
import com.gm.grasp.pos.ui.pay.PayFragment.Companion.PAY_TYPE_POINTPAY
import com.gm.grasp.pos.ui.pay.PayFragment.Companion.PAY_TYPE_VIP
import com.gm.grasp.pos.utils.common.CalculateUtil

/**
 * Acts as the adapter's delete callback and reads and writes the fragment's public fields
 * directly, so it depends on the fragment's state being set up before any row can be deleted.
 */
class PayListDeleteListener(val fragment: PayFragment) : PayedWayAdapter.mDeletePayWayInterface {

    override fun delete(position: Int) {
        // The position must index fragment.mPayedList and match the adapter's row. An out-of-range
        // position throws.
        val payWayModel = fragment.mPayedList[position]
        // The record is looked up by bill id and the row's timestamp and may be null. The refund
        // branches assert it with !!, so a missing record throws before any refund is requested.
        val dbpayway: DbPayWay? = DbHelper.getPayWayByBillIdADTime(fragment.mSCBillId, payWayModel.timeStamp)
        if (payWayModel.payWayId == PosConstants.PayConst.PayWayId.VIP) {
            // The VIP refund sends an empty code and a zero point id. onFailed is empty, so a
            // failure leaves the row unchanged and shows nothing.
            fragment.mPresenter!!.refundPay(PAY_TYPE_VIP, dbpayway!!.payDetailId, "", 0, object : PayPresenter.RefundPayCallBack {
                override fun onSuccess(payType: Int) {
                    fragment.mPaydWayAdapter!!.deleteData(payWayModel)
                    fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                    if (null != dbpayway) {
                        DbHelper.delete(dbpayway)
                    }
                    fragment.updateAllPrice()
                }

                override fun onFailed(errorMessage: String) {

                }
            })
        } else if (payWayModel.payWayId == PosConstants.PayConst.PayWayId.MEMBERCARD_POINT) {
            // The point refund also passes the memberPointId saved on the record, which the other
            // refund branches set to 0.
            fragment.mPresenter!!.refundPay(PAY_TYPE_POINTPAY, dbpayway!!.payDetailId, "", dbpayway.memberPointId, object : PayPresenter.RefundPayCallBack {
                override fun onSuccess(payType: Int) {
                    fragment.mPaydWayAdapter!!.deleteData(payWayModel)
                    fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                    if (null != dbpayway) {
                        DbHelper.delete(dbpayway)
                    }
                    fragment.updateAllPrice()
                }

                override fun onFailed(errorMessage: String) {

                }
            })
        } else if (payWayModel.payWayId == PosConstants.PayConst.PayWayId.GRASP) {
            fragment.mPresenter!!.refundPay(PAY_TYPE_GRASP, dbpayway!!.payDetailId, "", 0, object : PayPresenter.RefundPayCallBack {
                override fun onSuccess(payType: Int) {
                    fragment.mPaydWayAdapter!!.deleteData(payWayModel)
                    fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                    if (null != dbpayway) {
                        DbHelper.delete(dbpayway)
                    }
                    fragment.updateAllPrice()
                }

                override fun onFailed(errorMessage: String) {
                    // This failure shows a fixed message and keeps the row and its record.
                    fragment.showToast("\u4efb\u6211\u884c\u652f\u4ed8\u9000\u6b3e\u5931\u8d25,\u8bf7\u91cd\u8bd5")
                }
            })
        } else if (payWayModel.payWayId == PosConstants.PayConst.PayWayId.GUANZHANG) {
            // This refund is keyed only by the record's creditCheckOutId, not by payDetailId.
            fragment.mPresenter!!.refundByCreditCheckOutId(dbpayway!!.creditCheckOutId, object : PayPresenter.RefundPayCallBack {
                override fun onSuccess(payType: Int) {
                    fragment.mPaydWayAdapter!!.deleteData(payWayModel)
                    fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                    if (null != dbpayway) {
                        DbHelper.delete(dbpayway)
                    }
                    fragment.updateAllPrice()
                }

                override fun onFailed(errorMessage: String) {
                    fragment.showToast("\u6302\u8d26\u9000\u6b3e\u5931\u8d25,\u8bf7\u91cd\u8bd5")
                }

            })

        } else if (payWayModel.payWayName == "\u8d26\u5355\u6ee1\u51cf" && !payWayModel.isPayWay) {
            // This row is matched by its display name against a fixed string, not by id, and only
            // when isPayWay is false. Clearing the plan, detail and amount drops that reduction
            // locally, with no refund call and no database delete.
            fragment.mMarkPlan = null
            fragment.mMarkPlanDetail = null
            fragment.mMarketAmount = 0.0
            fragment.mPaydWayAdapter!!.deleteData(payWayModel)
            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            fragment.updateAllPrice()
        } else if (payWayModel.payWayId == PosConstants.PayConst.PayWayId.CASH_COUPON && !payWayModel.isPayWay) {
            // The first coupon whose name and value match this row is refunded.
            for ((key, value) in fragment.mCouponMap) {
                if (value.codeName == payWayModel.payWayName && value.value == payWayModel.payAmount) {
                    // payDetailIdMap must hold the coupon's code, or !! throws. A null code is
                    // sent as an empty string.
                    fragment.mPresenter!!.refundPay(PAY_TYPE_COUNPON, fragment.payDetailIdMap.get(value.code)!!.toLong(), value.code
                            ?: "", 0, object : PayPresenter.RefundPayCallBack {
                        override fun onSuccess(payType: Int) {

                            // mCouponAmount holds the total of applied coupons. For example, 30.0
                            // minus a 10.0 row gives 20.0, and the coupon entry is then dropped
                            // from the map.
                            fragment.mCouponAmount = CalculateUtil.sub(fragment.mCouponAmount, payWayModel.payAmount)
                            fragment.mCouponMap.remove(key)
                            fragment.mPaydWayAdapter!!.deleteData(payWayModel)
                            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                            fragment.updateAllPrice()
                        }

                        override fun onFailed(errorMessage: String) {
                        }

                    })
                    // Returning stops the scan after the first match. Two identical coupons
                    // therefore need two deletions, and if no coupon matches, nothing changes.
                    return
                }
            }
        } else if (payWayModel.payWayId == PosConstants.PayConst.PayWayId.PRODUCT_COUPON && !payWayModel.isPayWay) {
            for ((key, value) in fragment.mProductCouponMap) {
                if (value.codeName == payWayModel.payWayName && value.value == payWayModel.payAmount) {
                    fragment.mPresenter!!.refundPay(PAY_TYPE_COUNPON, fragment.payDetailIdMap.get(value.code)!!.toLong(), value.code
                            ?: "", 0, object : PayPresenter.RefundPayCallBack {
                        override fun onSuccess(payType: Int) {

                            fragment.mCouponAmount = CalculateUtil.sub(fragment.mCouponAmount, payWayModel.payAmount)
                            // The per-standard coupon total is lowered by the coupon's value, for
                            // example 15.0 to 10.0 for a 5.0 coupon. The map must already hold
                            // that standardId, or !! throws. mCouponAmount is shared with the
                            // cash-coupon branch.
                            fragment.mProductCouponPriceMap.put(value.standardId, CalculateUtil.sub(fragment.mProductCouponPriceMap[value.standardId]!!, value.value))
                            fragment.mProductCouponMap.remove(key)
                            fragment.mPaydWayAdapter!!.deleteData(payWayModel)
                            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
                            fragment.updateAllPrice()
                        }

                        override fun onFailed(errorMessage: String) {
                        }

                    })
                    return
                }
            }
        } else if (payWayModel.payWayName == "\u6574\u5355\u51cf\u514d" && !payWayModel.isPayWay) {
            // This whole-bill reduction is found by a fixed name. Zeroing it removes it with no
            // refund and no database change.
            fragment.mBillReduceAmount = 0.0
            fragment.mPaydWayAdapter!!.deleteData(payWayModel)
            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            fragment.updateAllPrice()

        } else if (payWayModel.payWayName == "\u6574\u5355\u6298\u6263" && !payWayModel.isPayWay) {
            // Both the discount rate and its amount are cleared, so updateAllPrice does not
            // reapply either of them.
            fragment.mBillDiscount = 0.0
            fragment.mBillDiscountAmount = 0.0
            fragment.mPaydWayAdapter!!.deleteData(payWayModel)
            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            fragment.updateAllPrice()

        } else {
            // Every other row is removed locally with no refund request. Its stored record is
            // deleted only when the lookup found one.
            fragment.mPaydWayAdapter!!.deleteData(payWayModel)
            fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            if (null != dbpayway) DbHelper.delete(dbpayway)
            fragment.updateAllPrice()
        }

    }
}
