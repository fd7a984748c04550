/*
 * Handles the confirmation of a single-choice dialog that lists mark plans. It stores the chosen
 * plan on the fragment reached through the listener, asks the presenter for that plan's discount,
 * and shows the discount as a non-payment "账单满减" (bill discount) row in the paid-ways list. It
 * then recalculates all prices. An index that is out of range clears the plan and removes that
 * row. All state lives on listener.fragment, so the fragment's mPresenter and mPaydWayAdapter must
 * be set before this runs.
 */
package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.view.dialog.CheckListDialog

class MarkPlanSelectedCallback(private val listener: MarketPlanClickListener,private val dialog:MarkPlanDialog,private val markPlanList:ArrayList<DbMarkPlan>) :CheckListDialog.CheckDialogSelectedCallback{
    override fun onSelected() {
        // Any index outside 0 until size, such as -1 when nothing is checked, is handled as a
        // deselection.
        if (dialog.getSingleSelectedIndex() in 0 until markPlanList.size) {
            listener.fragment.mMarkPlan = markPlanList[dialog.getSingleSelectedIndex()]
            // The second element of tmp is used as the discount amount. A null result keeps the
            // plan selected but adds no row.
            val tmp = listener.fragment.mPresenter!!.getMarkPlanDetail(listener.fragment.mMarkPlan!!, listener.fragment.mOrderInfo.billInfo.billProductInfo, listener.fragment.mTotalPayablePrice)
            if (tmp != null) {
                // For example, a 30.0 discount against 20.0 still due is refused and the selection
                // is undone. Returning here skips updateAllPrice.
                if (tmp.second > listener.fragment.mCurrPayablePrice) {
                    listener.fragment.showToast("超过待支付金额,无法选择")
                    listener.fragment.mMarkPlan = null
                    listener.fragment.mMarkPlanDetail = null
                    listener.fragment.mMarketAmount = 0.0
                    return
                }
                // Any earlier discount row is dropped first, so choosing a plan again replaces the
                // row instead of stacking it. Rows with the same name but isPayWay true are kept.
                val iterator = listener.fragment.mPayedList.iterator()
                while (iterator.hasNext()) {
                    val payWayModel = iterator.next()
                    if (payWayModel.payWayName == "账单满减" && !payWayModel.isPayWay) {
                        iterator.remove()
                    }
                }
                // The row is added with isPayWay false and a timestamp in seconds. Both removal
                // loops match rows on that name and flag.
                listener.fragment.mPaydWayAdapter!!.addData(PayWayModel(0, "账单满减", tmp.second, System.currentTimeMillis() / 1000, false))
                listener.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
            }
        } else {
            listener.fragment.mMarkPlan = null
            val iterator = listener.fragment.mPayedList.iterator()
            while (iterator.hasNext()) {
                val payWayModel = iterator.next()
                if (payWayModel.payWayName == "账单满减" && !payWayModel.isPayWay) {
                    iterator.remove()
                }
            }
            listener.fragment.mPaydWayAdapter!!.notifyDataSetChanged()
        }

        // Both branches reset mMarkPlanDetail and set mMarketAmount to 0.0 before updateAllPrice
        // recomputes totals from the fragment's state.
        if (listener.fragment.mMarkPlan==null) {
            listener.fragment.mMarkPlan = null
            listener.fragment.mMarkPlanDetail = null
            listener.fragment.mMarketAmount = 0.0
        } else {
            listener.fragment.mMarkPlanDetail = null
            listener.fragment.mMarketAmount = 0.0
        }
        listener.fragment.updateAllPrice()
    }

}
