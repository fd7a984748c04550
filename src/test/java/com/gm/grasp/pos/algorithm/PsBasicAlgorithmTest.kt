/*
 * Tests the pricing functions on hand-built bill lines: discounted prices and add-on totals, bill
 * totals that include a gift, sharing a set meal's price across its dishes, matching identical
 * lines, and scaling a set meal's dishes with its quantity.
 */
package com.gm.grasp.pos.algorithm

import com.gm.grasp.pos.algorithm.pcserver.backCalBundleProductPrice
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoCount
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.algorithm.pcserver.calVipProductInfoPrice
import com.gm.grasp.pos.algorithm.pcserver.judgeIsSameProduct
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.param.UploadBillParam.BillProductInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The PC-host pricing rules of algorithm/pcserver/PsBasicAlgorithm. */
class PsBasicAlgorithmTest {

    /**
     * Builds a line of qty units at the given price, with empty make-way and taste lists. A
     * positive makeWayPrice adds one make-way with the same quantity as the line.
     */
    private fun line(price: Double, qty: Double, makeWayPrice: Double = 0.0) = BillProductInfo().apply {
        originalPrice = price
        this.qty = qty
        makeWayInfo = arrayListOf()
        tasteInfo = arrayListOf()
        if (makeWayPrice > 0) makeWayInfo.add(BillProductInfo.MakeWayInfo().apply { originalPrice = makeWayPrice; makeWayQty = qty })
    }

    @Test
    fun aDiscountCutsThePriceAndTheAddOnsAndAMemberDiscountLeavesTheAddOns() {
        val line = line(12.5, 2.0, makeWayPrice = 3.0)
        // 12.5 x 0.88 = 11.0 per unit (1.5 off), so 22.0 for two. The add-on 3.0 x 2 = 6.0 becomes
        // 5.28, which is 0.72 off.
        calProductInfoPrice(line, 0.88)
        assertEquals(11.0, line.price, 1e-9)
        assertEquals(1.5, line.discountPrice, 1e-9)
        assertEquals(22.0, line.total, 1e-9)
        assertEquals(5.28, line.additionalTotal, 1e-9)
        assertEquals(0.72, line.discountAdditionalTotal, 1e-9)

        // The member discount keeps the 22.0 line total but puts the add-on back to its full 6.0.
        calVipProductInfoPrice(line, 0.88)
        assertEquals(22.0, line.total, 1e-9)
        assertEquals(6.0, line.additionalTotal, 1e-9)
        assertEquals(0.0, line.discountAdditionalTotal, 1e-9)
    }

    @Test
    fun aGiftCountsInTheOriginalTotalButIsNotCharged() {
        val dish = line(12.5, 2.0, makeWayPrice = 3.0)
        calProductInfoPrice(dish, 0.88)
        val gift = line(2.0, 1.0)
        calProductInfoPrice(gift, 1.0)
        gift.isPresen = true
        val bill = UploadBillParam().apply { billProductInfo = arrayListOf(dish, gift) }
        // The original total, 25 + 6 + 2 = 33, counts the gift. The charged total is 22 + 5.28 =
        // 27.28, and 33 - 27.28 = 5.72 is the discount.
        calBillPrice(bill)
        assertEquals(33.0, bill.originalTotal, 1e-9)
        assertEquals(27.28, bill.total, 1e-9)
        assertEquals(5.72, bill.discountTotal, 1e-9)
    }

    @Test
    fun aSetMealsPriceIsSharedOverItsDishesByTheirShare() {
        val meal = line(35.0, 1.0).apply { total = 30.0 }
        val first = line(0.0, 1.0).apply { total = 20.0 }
        val second = line(0.0, 2.0).apply { total = 10.0 }
        meal.bundleProductDetails = arrayListOf(first, second)
        // The meal's 35 is split by each dish's share of the 30 total. The first dish gets 20/30 x
        // 35 = 23.333, and the second gets the remaining 11.667 over its two units. The totals
        // stay as they were, and 10 / 2 gives the second dish a unit price of 5.
        backCalBundleProductPrice(meal)
        assertEquals(20.0, first.total, 1e-6)
        assertEquals(10.0, second.total, 1e-6)
        assertEquals(5.0, second.price, 1e-6)
        assertEquals(35.0, first.originalPrice * first.qty + second.originalPrice * second.qty, 1e-5)
        assertEquals(23.333333, first.originalPrice, 1e-6)

        val dishes = listOf(2.0, 28.0, 5.0).map { line(0.0, 1.0).apply { total = it } }
        // Dish totals that already sum to the meal's 35 come back unchanged.
        backCalBundleProductPrice(line(35.0, 1.0).apply { total = 35.0; bundleProductDetails = ArrayList(dishes) })
        assertEquals(listOf(2.0, 28.0, 5.0), dishes.map { it.total })
    }

    @Test
    fun aCartLineJoinsAnotherOnlyWithTheSameStandardGiftFlagPriceAndMakeWays() {
        fun dish(makeWayId: Long) = line(28.0, 1.0, makeWayPrice = 5.0).apply {
            productId = 1001; standardId = 100101; price = 28.0; makeWayInfo[0].makeWayId = makeWayId
        }
        // Lines with the same product, standard, price and make-way id count as the same product.
        // Changing any one of the make-way id, gift flag, price or standard keeps them apart.
        assertTrue(judgeIsSameProduct(dish(1), dish(1)))
        assertFalse(judgeIsSameProduct(dish(1), dish(2)))
        assertFalse(judgeIsSameProduct(dish(1), dish(1).apply { isPresen = true }))
        assertFalse(judgeIsSameProduct(dish(1), dish(1).apply { price = 20.0 }))
        assertFalse(judgeIsSameProduct(dish(1), dish(1).apply { standardId = 100102 }))
    }

    @Test
    fun aSetMealsQuantityChangeScalesItsDishesByTheirShare() {
        val meal = line(35.0, 2.0).apply { isBundle = true; bundleProductDetails = arrayListOf(line(0.0, 2.0), line(0.0, 4.0)) }
        // Going from 2 meals to 1 halves each dish's quantity: 2 becomes 1 and 4 becomes 2.
        calProductInfoCount(meal, 2.0, 1.0)
        assertEquals(1.0, meal.qty, 1e-9)
        assertEquals(listOf(1.0, 2.0), meal.bundleProductDetails.map { it.qty })
    }
}
