/*
 * Shows the fragment's recharge bundle list in a single-choice dialog labelled by each bundle's
 * name. A confirmed, in-range choice is saved in the fragment's selected position and bundle
 * fields and shown in tvRechBundle. An empty or missing list only shows a toast and opens no
 * dialog.
 */
package com.gm.grasp.pos.ui.vipprocessing

import android.view.View

import com.gm.grasp.pos.net.http.entity.VipRechargeBundle
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.view.dialog.CheckListDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

import kotlinx.android.synthetic.main.fragment_vip_processing.*

/**
 * Picks the deposit bundle (储值套餐) used when bundle deposit is checked.
 */
class RechargeBundleClickListener(val fragment: VipProcessingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (arrayIsEmpty(fragment.mRechargeBundleList)) {
            fragment.showToast("当前暂无储值套餐")
            return
        }

        val dialog = object : CheckListDialog<VipRechargeBundle>(fragment.mContext!!, "充值套餐",
                fragment.mRechargeBundleList!!,
                true,
                (GraspDisplayHelper.getScreenHeight(fragment.mContext) / 3)) {
            override fun getItemText(obj: VipRechargeBundle): String {
                return obj.name
            }
        }

        dialog.setConfirmListener(object : CheckListDialog.CheckDialogSelectedCallback {
            override fun onSelected() {
                val selectedIndex = dialog.getSingleSelectedIndex()
                // A negative or out-of-range index returns without touching the stored position,
                // bundle or label, so the previous choice stays in force.
                if (selectedIndex < 0 || selectedIndex >= fragment.mRechargeBundleList!!.size) return
                fragment.mRecBundleSelectedPos = selectedIndex
                fragment.mRechargeBundle = fragment.mRechargeBundleList!![selectedIndex]
                fragment.tvRechBundle.text = fragment.mRechargeBundle!!.name
            }
        })
        dialog.show()
    }
}
