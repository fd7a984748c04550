/*
 * Opens the discount plan picker. It keeps only the fragment's plans for which the presenter
 * returns details for the current products and payable total. It also finds the chosen plan's
 * position in that filtered list, then hands the list to a MarkPlanDialog whose confirm goes to
 * MarkPlanSelectedCallback.
 */
package com.gm.grasp.pos.ui.pspay

import android.view.View
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.utils.arrayIsEmpty

class MarketPlanClickListener(val fragment: PsPayFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (arrayIsEmpty(fragment.mMarkPlanList)) {
            fragment.showToast("无满减优惠")
            return
        }

        var selectIndex = -1
        val markPlanList: ArrayList<DbMarkPlan> = ArrayList()
        for (i in fragment.mMarkPlanList!!.indices) {
            val markPlan = fragment.mMarkPlanList!!.get(i)
            val details = fragment.mPresenter!!.getMarkPlanDetail(
                markPlan, fragment.mOrderInfo.billInfo.billProductInfo, fragment.mTotalPayablePrice)
            if (details != null) {
                markPlanList.add(markPlan)
                if (fragment.mMarkPlan == markPlan) selectIndex = markPlanList.size - 1
            }
        }
        if (arrayIsEmpty(markPlanList)) {
            fragment.showToast("无满足的满减优惠")
            return
        }
        // A plan already applied but no longer qualifying is put at the top so it still shows,
        // while selectIndex stays -1 so nothing is preselected.
        if (fragment.mMarkPlan != null && fragment.mMarkPlanDetail != null && selectIndex < 0) {
            markPlanList.add(0, fragment.mMarkPlan!!)
        }
        val dialog = MarkPlanDialog(fragment.mContext!!, "满减优惠",
            markPlanList, true, -2)
        dialog.setTitleText("满减")
        dialog.setSingleSelectedPos(selectIndex)
        dialog.setConfirmListener(MarkPlanSelectedCallback(this, dialog, markPlanList))
        dialog.show()
    }
}
