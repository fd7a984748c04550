/*
 * Multiplies its two arguments through CalculateUtil, passing a scale of 6.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.utils.common.CalculateUtil

/**
 * 分摊价格
 */
internal object ShareFreePriceFunction : (Double, Double) -> Double {
    override fun invoke(p1: Double, p2: Double): Double {
        return CalculateUtil.mul(p1, p2, 6)
    }
}
