/*
 * Sorts mark plan details by ascending amount; a null argument throws through the non-null
 * assertion.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.db.entity.DbMarkPlanDetail

import java.util.Comparator

class MarkPlanDetailComparator : Comparator<DbMarkPlanDetail> {
    override fun compare(o1: DbMarkPlanDetail?, o2: DbMarkPlanDetail?): Int {
        return if (o1!!.amount > o2!!.amount) 1 else if (o1.amount == o2.amount) 0 else -1
    }
}
