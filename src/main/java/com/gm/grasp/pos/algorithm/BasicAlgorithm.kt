/*
 * Holds basic cart computations. One decides whether two cart lines are the same product,
 * comparing identity, pricing mode and the exact ordered taste and make-way ids. The other
 * computes a line's original total from the retail price plus the original-price (extraFee)
 * surcharges supplied by AddPriceAlgorithm.
 */
package com.gm.grasp.pos.algorithm

import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.utils.common.CalculateUtil

/**
 * 基础数据计算
 */
object BasicAlgorithm {
    /**
     * 判断两个购物车商品是不是同一个商品
     */
    fun judgeIsSameProduct(dbSCProductAA: DbSCProduct, dbSCProductBB: DbSCProduct): Boolean {
        // The cheap scalar fields are checked first, so any mismatch returns before the lists are
        // touched.
        if (!(dbSCProductAA.productId == dbSCProductBB.productId)) return false
        if (!(dbSCProductAA.standardId == dbSCProductBB.standardId)) return false
        if (dbSCProductAA.isGift != dbSCProductBB.isGift) return false
        if (dbSCProductAA.preferType != dbSCProductBB.preferType) return false
        if (dbSCProductAA.usePrice != dbSCProductBB.usePrice) return false
        try {
            // Lists of different sizes can't match. Equal sizes also keep the indexed loops below
            // inside both lists.
            if (dbSCProductAA.tastes.size != dbSCProductBB.tastes.size) return false
            if (dbSCProductAA.makeWays.size != dbSCProductBB.makeWays.size) return false

            // 两边列表都先倒序,再按位置逐个比较
            val tastesAA = dbSCProductAA.tastes.reversed()
            // Reversing both lists and comparing by position is still an order-sensitive match:
            // tastes [A, B] and [B, A] count as different products.
            val tastesBB = dbSCProductBB.tastes.reversed()
            for (i in 0 until tastesAA.size) {
                val tasteAId = tastesAA[i].tasteId
                val tasteBId = tastesBB[i].tasteId
                if (tasteAId != tasteBId) return false
            }

            val makeWaysAA = dbSCProductAA.makeWays.reversed()
            val makeWaysBB = dbSCProductBB.makeWays.reversed()
            for (i in 0 until makeWaysAA.size) {
                val makeWayAId = makeWaysAA[i].makeWayId
                val makeWayBId = makeWaysBB[i].makeWayId
                if (makeWayAId != makeWayBId) return false
            }
        } catch (e: Exception) {
            // Any exception raised while reading the lists, for example a null list, is logged and
            // treated as "not the same product".
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * 计算购物车列表中单个商品总金额(原总金额,按照零售价且不应用中间所有营销活动)
     * 总金额= （零售价+做法加价+口味加价）*商品数量+固定加价
     *
     * @param dbSCProduct 购物车列表单个商品
     * @param count       商品数量
     * @param taste       口味列表
     * @param makeWay     做法列表
     * @return 商品加价后总原价
     */
    fun calProductOriginalTotal(dbSCProduct: DbSCProduct, count: Double,
                                makeWay: List<DbSCProdMakeWay>?, taste: List<DbSCProdTaste>?): Double {
        //原始价格
        var originalTotal = dbSCProduct.getRetailPrice()

        // true selects extraFee, the non-discounted surcharge, consistent with this being the
        // original total.
        val numAddPrice = AddPriceAlgorithm.calNumAddTotalPrice(makeWay, taste, true)

        originalTotal = CalculateUtil.add(originalTotal, numAddPrice)

        // The multiplier is the count argument, not dbSCProduct.qty. Per-piece surcharges are
        // multiplied together with the retail price.
        originalTotal = CalculateUtil.mul(originalTotal, count)

        val fixedAddPrice = AddPriceAlgorithm.calFixedAddTotalPrice(makeWay, taste, true)

        // The fixed surcharges are added after multiplying, e.g. retail 10, per-piece 2, count 3
        // and fixed 5 give (10+2)×3 + 5 = 41.
        originalTotal = CalculateUtil.add(originalTotal, fixedAddPrice)

        return originalTotal
    }

}
