/*
 * Lists DbMarkPlan entries in a CheckListDialog, passing the title, data, search flag and
 * selection color straight to the parent; the only thing added here is the row label.
 */
package com.gm.grasp.pos.ui.pspay

import android.content.Context
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.view.dialog.CheckListDialog

class MarkPlanDialog(context: Context, title: String, data: ArrayList<DbMarkPlan>, isShowSearch: Boolean, selectColor: Int) : CheckListDialog<DbMarkPlan>( context,  title,  data,
        isShowSearch,  selectColor) {
    /**
     * Each plan is listed by its projectName.
     */
    override fun getItemText(obj: DbMarkPlan): String {
        return obj.projectName
    }

}
