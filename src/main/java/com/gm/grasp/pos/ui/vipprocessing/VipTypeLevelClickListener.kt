/*
 * Before opening the picker it checks, in order, that the type list is loaded, that a type is
 * chosen and that its levels are loaded, with a separate toast for each. It then offers a
 * single-choice dialog a quarter of the screen high over mVipTypeLevelList. Confirming stores the
 * index and the level on the fragment and shows the level's name. VipTypeClickListener clears
 * these when the type changes, so the kept level matches the current type.
 */
package com.gm.grasp.pos.ui.vipprocessing

import android.view.View

import com.gm.grasp.pos.net.http.entity.VipTypeLevel
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.view.dialog.CheckListDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

import kotlinx.android.synthetic.main.fragment_vip_processing.*

/**
 * Picks the level within the chosen member card type.
 */
class VipTypeLevelClickListener(val fragment: VipProcessingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (arrayIsEmpty(fragment.mVipTypeList)) {
            fragment.showToast("获取数据失败")
            return
        }
        if (fragment.mSelectedVipType == null) {
            fragment.showToast("请先选择会员卡类型")
            return
        }
        // The levels are requested only after a type is picked, so this list stays empty until
        // that answer arrives.
        if (arrayIsEmpty(fragment.mVipTypeLevelList)) {
            fragment.showToast("Vip类型等级为空")
            return
        }
        val dialog = object : CheckListDialog<VipTypeLevel>(
                fragment.mContext!!, "会员等级", fragment.mVipTypeLevelList, true,
                GraspDisplayHelper.getScreenHeight(fragment.mContext) / 4
        ) {
            override fun getItemText(obj: VipTypeLevel): String {
                return obj.memberTypeLeaveName
            }
        }
        dialog.setConfirmListener(object : CheckListDialog.CheckDialogSelectedCallback {
            override fun onSelected() {
                val pos = dialog.getSingleSelectedIndex()
                // An index out of range, such as a confirm with nothing checked, keeps the
                // previous level.
                if (pos < 0 || pos >= fragment.mVipTypeLevelList.size) {
                    fragment.showToast("请选择会员卡等级")
                    return
                }
                fragment.mVipLevelPos = pos
                fragment.mSelectedVipTypeLevel = fragment.mVipTypeLevelList[pos]
                fragment.tv_viplevel.text = fragment.mSelectedVipTypeLevel!!.memberTypeLeaveName.toString()
            }
        })
        dialog.show()
    }
}
