/*
 * Responds to a tap on the full-reduction offer by keeping only the marketing plans the presenter
 * can build a detail for against the current bill. It then opens a single-choice MarkPlanDialog
 * whose confirmation goes to MarkPlanSelectedCallback. A toast ends it early when there are no
 * plans, nothing is left to pay, or no plan applies.
 */
package com.gm.grasp.pos.ui.pay

import android.view.View

import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.utils.arrayIsEmpty

/**
 * 满减优惠点击，弹出当前账单可用的满减优惠列表
 *
 * @property fragment 所属的支付页面
 */
class MarketPlanClickListener(val fragment: PayFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        when {
            arrayIsEmpty(fragment.mMarkPlanList) -> {
                // 没有适用的优惠计划
                fragment.showToast("无满减优惠")
                return
            }
            fragment.mCurrPayablePrice <= 0.0 -> {
                fragment.showToast("无需支付")
                return
            }
        }

        val list = ArrayList<DbMarkPlan>()
        // Position of the already chosen plan within list, and -1 when it is not among the
        // applicable plans.
        var index = -1

        fragment.mMarkPlanList!!.let {
            for (markPlan in it) {
                // Applicability is tested against the total payable price, not the remaining
                // mCurrPayablePrice.
                if (fragment.mPresenter!!.getMarkPlanDetail(markPlan, fragment.mSCBill!!.scProducts, fragment.mTotalPayablePrice) != null) {
                    list.add(markPlan)
                    if (fragment.mMarkPlan == markPlan) {
                        index = list.size - 1
                    }
                }
            }
        }

        if (arrayIsEmpty(list)) {
            fragment.showToast("无满足的满减优惠")
            return
        }

        // 选择的优惠不在list中，添加到list的第一个
        if (fragment.mMarkPlan != null && fragment.mMarkPlanDetail != null) {
            if (index < 0) {
                val markPlan = fragment.mMarkPlan!!
                list.add(0, markPlan)
            }
        }

        val dialog = MarkPlanDialog(
                fragment.mContext!!,
                "满减优惠",
                list,
                true,
                -2
        )
        dialog.setTitleText("满减")
        dialog.setSingleSelectedPos(index)
        dialog.setConfirmListener(
                MarkPlanSelectedCallback(this,dialog,list)
        )
        dialog.show()
    }

}
