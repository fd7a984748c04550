/*
 * Computes what fraction an amount is of the combined total, to eight decimals, reading the shared
 * references at each call so later changes are seen.
 */
package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.common.CalculateUtil
import kotlin.jvm.internal.Ref

internal class ShareProportion(private val marketPlan: DbMarkPlan?,
                               private val marketTotal: Ref.DoubleRef,
                               private val freeTotal: Ref.DoubleRef,
                               private val uploadBillParam: UploadBillParam,
                               private val proCouTotal: Ref.DoubleRef) : Function1<Double, Double> {
    // Share of the given amount in the combined total; the market total is left out for all-standard plans
    override fun invoke(p1: Double): Double {
        // E.g. market 10, free 30, bill 50, product coupons 10: an amount of 20 gives 20 / 100 =
        // 0.2.
        return CalculateUtil.div(p1, CalculateUtil.add(if (marketPlan != null && marketPlan.isAllStandard) 0.0 else marketTotal.element,
            CalculateUtil.add(freeTotal.element, uploadBillParam.getTotal() + proCouTotal.element)), 8)
    }
}
