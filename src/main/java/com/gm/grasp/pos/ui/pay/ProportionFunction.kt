/*
 * Divides the given amount by the sum of the bill total, proCouTotal, freeTotal and marketTotal,
 * passing a scale of 8 to CalculateUtil.div. The Ref holders are read on each call, so the caller
 * can change those totals after construction.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.common.CalculateUtil

import kotlin.jvm.internal.Ref

internal class ProportionFunction(private val marketPlan: DbMarkPlan?, private val marketTotal: Ref.DoubleRef,
                                  private val freeTotal: Ref.DoubleRef, private val uploadBillParam: UploadBillParam,
                                  private val proCouTotal: Ref.DoubleRef) : (Double) -> Double {
    override fun invoke(p1: Double): Double {
        return CalculateUtil.div(p1,
                CalculateUtil.add(if (marketPlan != null && marketPlan.isAllStandard) 0.0 else marketTotal.element,
                        CalculateUtil.add(freeTotal.element, (uploadBillParam.total + proCouTotal.element))),
                8)
    }
}
