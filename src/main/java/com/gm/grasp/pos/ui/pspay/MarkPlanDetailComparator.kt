/*
 * Orders mark plan details by amount, smaller first; passing a null detail throws on the !!.
 */
package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.db.entity.DbMarkPlanDetail

internal class MarkPlanDetailComparator : Comparator<DbMarkPlanDetail> {
    override fun compare(lhs: DbMarkPlanDetail?, rhs: DbMarkPlanDetail?): Int {
        return if (lhs!!.amount > rhs!!.amount) {
            1
        } else if (lhs.amount == rhs.amount) 0 else -1
    }
}
