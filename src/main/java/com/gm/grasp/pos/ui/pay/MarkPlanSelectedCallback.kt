/*
 * Applies the bill-level mark plan picked in MarkPlanDialog to the payment screen held by
 * outer.fragment. onSelected maps the dialog's single selected index onto markPlanList and asks
 * the fragment's presenter for the plan's discount against the bill products and member. It then
 * lowers mCurrPayablePrice by that discount and replaces any earlier "账单满减" discount row in the
 * paid list. An out-of-range index clears the plan and that row, and every path except a refused
 * discount ends with the fragment's updateAllPrice.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.view.dialog.CheckListDialog

class MarkPlanSelectedCallback(
    private val outer: MarketPlanClickListener,
    private val dialog: MarkPlanDialog,
    private val markPlanList: ArrayList<DbMarkPlan>
) : CheckListDialog.CheckDialogSelectedCallback {
    override fun onSelected() {
        val selectMarkPlanIndex = dialog.getSingleSelectedIndex()
        // Any index outside markPlanList, such as a negative one, falls to the else branch and
        // clears the plan.
        if (selectMarkPlanIndex >= 0 && selectMarkPlanIndex < markPlanList.size) {
            outer.fragment.mMarkPlan = markPlanList[selectMarkPlanIndex]
            // The total is built from the bill's products and mVip, which may be null, and is
            // passed to getMarkPlanDetail; the second element of the returned pair is used as the
            // discount amount.
            val totalPayablePrice = outer.fragment.mPresenter!!.getTotalPayablePrice(
                outer.fragment.mSCBill!!.scProducts,
                outer.fragment.mVip
            )
            val selectMarkPlanDetail = outer
                .fragment.mPresenter!!
                .getMarkPlanDetail(
                    outer.fragment.mMarkPlan!!,
                    outer.fragment.mSCBill!!.scProducts,
                    totalPayablePrice
                )

            // A null detail leaves mMarkPlan set but adds no discount row and leaves
            // mCurrPayablePrice unchanged.
            if (selectMarkPlanDetail != null) {
                val selectMarkPlanPrice = selectMarkPlanDetail.second
                // Example: with 50.00 left to pay, a 60.00 discount is refused, the plan state is
                // reset and the method returns before updateAllPrice runs.
                if (selectMarkPlanPrice > outer.fragment.mCurrPayablePrice) {
                    outer.fragment.showToast("超过待支付金额,无法选择")
                    outer.fragment.mMarkPlan = null
                    outer.fragment.mMarkPlanDetail = null
                    outer.fragment.mMarketAmount = 0.00
                    return
                }
                // Example: 100.00 payable minus a 20.00 discount leaves 80.00.
                outer.fragment.mCurrPayablePrice =
                    CalculateUtil.sub(
                        outer.fragment.mCurrPayablePrice,
                        selectMarkPlanPrice
                    )

                //移除之前已添加的账单满减
                val payedWayIterator = outer.fragment.mPayedList.iterator();
                // Only entries named "账单满减" with isPayWay false are dropped, so a payment method
                // recorded under that name stays in the list.
                while (payedWayIterator.hasNext()) {
                    val payedModel = payedWayIterator.next()
                    if (payedModel.payWayName == "账单满减") {
                        if (!payedModel.isPayWay) {
                            payedWayIterator.remove()
                        }
                    }
                }

                //UI上已选择添加满减列表信息
                val payedWayModel = PayWayModel(
                    payWayId = outer.fragment.getPaymentWayIdByName("优惠")!!,
                    payWayName = "账单满减",
                    payAmount = selectMarkPlanPrice,
                    timeStamp = System.currentTimeMillis() / 1000,
                    isPayWay = false
                )
                // The row is filed under the "优惠" payment id, and getPaymentWayIdByName must find
                // it or the !! throws; isPayWay = false is what the removal loops match on.
                outer.fragment.mPaydWayAdapter!!.addData(payedWayModel)
                outer.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            }
        } else {
            outer.fragment.mMarkPlan = null
            //移除之前已添加的账单满减
            val payedWayIterator = outer.fragment.mPayedList.iterator();
            while (payedWayIterator.hasNext()) {
                val payedModel = payedWayIterator.next()
                if (payedModel.payWayName == "账单满减") {
                    if (!payedModel.isPayWay) {
                        payedWayIterator.remove()
                    }
                }
            }

            outer.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
        }

        // Both branches reset mMarkPlanDetail and mMarketAmount, so updateAllPrice works from a
        // cleared detail whether or not a plan is kept.
        if (outer.fragment.mMarkPlan == null) {
            outer.fragment.mMarkPlan = null
            outer.fragment.mMarkPlanDetail = null
            outer.fragment.mMarketAmount = 0.00
        } else {
            outer.fragment.mMarkPlanDetail = null
            outer.fragment.mMarketAmount = 0.00
        }
        outer.fragment.updateAllPrice()
    }
}
