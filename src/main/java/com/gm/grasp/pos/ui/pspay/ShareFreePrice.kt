/*
 * Multiplies two amounts through CalculateUtil, keeping six decimal places.
 */
package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.utils.common.CalculateUtil

internal object ShareFreePrice : Function2<Double, Double, Double> {
    override fun invoke(p1: Double, p2: Double): Double {
        return CalculateUtil.mul(p1, p2, 6)
    }
}
