/*
 * Lists DbMarkPlan rows in a check list dialog, showing each by its projectName, so that
 * MarkPlanSelectedCallback can read the chosen index back.
 */
package com.gm.grasp.pos.ui.pay

import android.content.Context
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.view.dialog.CheckListDialog

class MarkPlanDialog(
    context: Context, title: String,
    dataList: ArrayList<DbMarkPlan>,
    isSingleSelect: Boolean, initSelectIndex: Int
) :
    CheckListDialog<DbMarkPlan>(context, title, dataList, isSingleSelect, initSelectIndex) {
    override fun getItemText(obj: DbMarkPlan): String {
        return obj.projectName
    }
}
