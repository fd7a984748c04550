package com.gm.grasp.pos.ui.vipprocessing

import android.view.View

import com.gm.grasp.pos.net.http.entity.VipType
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.view.dialog.CheckListDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

import kotlinx.android.synthetic.main.fragment_vip_processing.*

/**
 * Picks the member card type. A new type drops the chosen level and loads the levels of that
 * type.
 */
class VipTypeClickListener(val fragment: VipProcessingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (arrayIsEmpty(fragment.mVipTypeList)) {
            fragment.showToast("获取数据失败")
            return
        }
        val dialog = object : CheckListDialog<VipType>(
                fragment.mContext!!, "会员类型", fragment.mVipTypeList, true,
                GraspDisplayHelper.getScreenHeight(fragment.mContext) / 3
        ) {
            override fun getItemText(obj: VipType): String {
                return obj.memberTypeName
            }
        }
        dialog.setConfirmListener(object : CheckListDialog.CheckDialogSelectedCallback {
            override fun onSelected() {
                val pos = dialog.getSingleSelectedIndex()
                if (pos < 0 || pos >= fragment.mVipTypeList.size) {
                    fragment.showToast("请选择会员类型")
                    return
                }
                // Levels belong to a type, so the old ones are dropped before the new type's
                // levels are requested.
                fragment.mVipTypeLevelList.clear()
                fragment.mSelectedVipTypeLevel = null
                fragment.mVipTypePos = pos
                fragment.mSelectedVipType = fragment.mVipTypeList[pos]
                fragment.tv_viptype.text = fragment.mSelectedVipType!!.memberTypeName.toString()
                fragment.tv_viplevel.text = "点击选择会员等级"
                fragment.mPresenter!!.getVipTypeLevelList(fragment.mSelectedVipType!!.memberTypeId)
            }
        })
        dialog.show()
    }
}
