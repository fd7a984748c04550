package com.gm.grasp.pos.algorithm

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbSCBundleProduct
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Cart line totals of fast-food ordering (per-dish and once-only fees, gifts, refunds, set meals) and sold-out counting. */
@RunWith(RobolectricTestRunner::class)
class SCAlgorithmTest {

    private fun line(bundle: Boolean, qty: Double, usePrice: Double, gift: Boolean = false, refund: Boolean = false) =
            DbSCProduct(null, 1001L, null, "C", "菜", 11L, "热菜", 100101L, "份", 28.0, 25.0, false, 1L,
                    PosConstants.PsProductState.STATE_NEW, bundle, false, qty, 1L, gift, null, refund, 0L, 0, usePrice, 1.0,
                    0L, true, true, true, true, true).also { DbHelper.insert(it) }

    /** 加量 +5 a dish and 特辣 +1 once at 80 % (what the line pays), on the line itself or on a set meal's part. */
    private fun fees(scProdId: Long?, bundleProdId: Long?) {
        DbHelper.insert(DbSCProdMakeWay(null, 2L, "加量", PosConstants.AddPriceType.NUM, 5.0, 4.0, scProdId, bundleProdId))
        DbHelper.insert(DbSCProdTaste(null, 2L, "特辣", PosConstants.AddPriceType.FIXED, 1.0, 0.8, scProdId, bundleProdId))
    }

    @Test
    fun lineTotalsCountFeesPerDishOrOnceAndNothingForGiftsAndRefunds() {
        // a changed or discounted price is the line's usePrice: (20 + 4) x 2 + 0.8
        val dish = line(false, 2.0, 20.0)
        fees(dish.id, null)
        assertEquals(48.8, SCAlgorithm.calShoppingCartPrice(DbHelper.getSCProductById(dish.id)!!), 0.0)
        assertEquals(0.0, SCAlgorithm.calShoppingCartPrice(line(false, 1.0, 28.0, gift = true)), 0.0)
        assertEquals(0.0, SCAlgorithm.calShoppingCartPrice(line(false, 1.0, 28.0, refund = true)), 0.0)
        // a set meal: 35 x 2, its part 鱼香肉丝 x 2 with 加量 (4 x 2) and 特辣 (0.8 once); before discounts 28 x 2 + 5 x 2 + 1
        val meal = line(true, 2.0, 35.0)
        val part = DbSCBundleProduct(null, 1002L, "鱼香肉丝", 100201L, "份", 26.0, 24.0, meal.id, 26.0, false, 1L, 2.0, 0L, 702L, 0L)
        DbHelper.insert(part)
        fees(null, part.id)
        val saved = DbHelper.getSCProductById(meal.id)!!
        assertEquals(78.8, SCAlgorithm.calShoppingCartPrice(saved), 0.0)
        assertEquals(67.0, SCAlgorithm.calShoppingCartOriginPrice(saved), 0.0)

        // giving the set meal back returns its parts to the sold-out counts; products without a count stay without one
        EstimatedManager.clearEstimate()
        EstimatedManager.setEstimate(1002L, 100201L, 3.0)
        EstimatedManager.updateDbScProductCount(saved)
        EstimatedManager.updateProductCount(1003L, 100301L, 1.0)
        assertEquals(5.0, EstimatedManager.getProductEstimatedCount(1002L, 100201L)!!, 0.0)
        assertNull(EstimatedManager.getProductEstimatedCount(1003L, 100301L))
        EstimatedManager.clearEstimate()
    }
}
