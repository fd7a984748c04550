/*
 * Applies the same paid-price and original-price rules to the order module's cart entities
 * (DbSCBill and DbSCProduct). It hands the add-on sums to AddPriceAlgorithm and the single-item
 * original total to BasicAlgorithm. Bill totals sum each line's paid price, and one variant skips
 * lines in state STATE_DECIDE.
 */
package com.gm.grasp.pos.algorithm

import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 * @Description: 购物车价格计算相关
 */

object SCAlgorithm {


    /**
     * 计算下单模块购物车总价
     */
    fun calDbScBillPrice(dbSCBill: DbSCBill): Double {
        // Lines are rounded one by one, but the bill sum is not; a bill with no products gives
        // 0.0.
        var sumPrice = 0.0
        if (!dbSCBill.scProducts.arrayIsEmpty()) {
            dbSCBill.scProducts.forEach { product ->
                sumPrice = CalculateUtil.add(sumPrice, calShoppingCartPrice(product))
            }
        }
        return sumPrice
    }

    //计算购物车总价，不包含状态为 STATE_DECIDE 的商品
    fun calDbScBillNotPrintPrice(dbSCBill: DbSCBill): Double {
        // Same as calDbScBillPrice, except that lines whose state is STATE_DECIDE are left out.
        var sumPrice = 0.0
        if (!dbSCBill.scProducts.arrayIsEmpty()) {
            dbSCBill.scProducts.forEach { product ->
                if (product.state != PosConstants.PsProductState.STATE_DECIDE) {
                    sumPrice = CalculateUtil.add(sumPrice, calShoppingCartPrice(product))
                }
            }
        }
        return sumPrice
    }


    /**
     * 计算购物车（商品或者套餐）实际支付的总价，赠品和退货为0
     * @param product   该商品或者套餐
     * 1.套餐价 = 套餐单价*套餐数量 + Σ(子商品属性费（按数量）*子商品数量 + 子商品属性费（按次）)
     * 2.商品价 = [商品单价+商品属性费（按数量）]*商品数量+商品属性费（按次）
     */
    fun calShoppingCartPrice(product: DbSCProduct): Double {
        var sumPrice = 0.0
        // Gift and refund lines cost nothing.
        if (product.isGift || product.isRefund) {
            return sumPrice
        }
        // Example: usePrice 10, a NUM fee of 2, a FIXED fee of 3 and qty 2 give (10+2)*2+3 = 27.
        // The `apply` block returns, so bundles continue below.
        if (!product.isBundle) {//非套餐 公式为： [商品单价+商品属性费（按数量）]*商品数量+商品属性费（按次）
            val productPrice = product.usePrice//单品的单价
            val extraNumPrice = AddPriceAlgorithm.calNumAddTotalPrice(product.makeWays, product.tastes, false)
            val extraFixedPrice = AddPriceAlgorithm.calFixedAddTotalPrice(product.makeWays, product.tastes, false)
            CalculateUtil.add(
                CalculateUtil.mul(CalculateUtil.add(productPrice, extraNumPrice), product.qty),
                extraFixedPrice
            ).run {
                NumFormatUtil.getBigDecimal(this).toDouble()
            }.apply {
                return this
            }
        }
        //套餐总价为 套餐单价*套餐数量 + 子商品属性费（按数量）*子商品数量 + 子商品属性费（按次）
        product.bundleProducts.run {
            // The bundle price is added only here, so a bundle with no sub-products yields 0.0.
            if (!this.arrayIsEmpty()) {
                var extraNumProPrice = 0.0
                var extraFixedProPrice = 0.0
                // Each sub-product's NUM fees are scaled by its own qty, and its FIXED fees are
                // added once.
                this.forEach {
                    extraNumProPrice = CalculateUtil.add(
                        extraNumProPrice,
                        CalculateUtil.mul(AddPriceAlgorithm.calNumAddTotalPrice(it.makeWays, it.tastes, false), it.qty)
                    )
                    extraFixedProPrice = CalculateUtil.add(
                        extraFixedProPrice,
                        AddPriceAlgorithm.calFixedAddTotalPrice(it.makeWays, it.tastes, false)
                    )
                }
                val totalExtraFixedUnitPrice = CalculateUtil.add(extraNumProPrice, extraFixedProPrice) //子套餐总支付的属性费
                val unitPrice = product.usePrice//套餐本身的单价
                CalculateUtil.add(CalculateUtil.mul(unitPrice, product.qty), totalExtraFixedUnitPrice).run {
                    sumPrice = NumFormatUtil.getBigDecimal(this).toDouble()
                }
            }
        }
        return sumPrice
    }


    /**
     * 计算购物车（商品或套餐）的原价（不计算折扣），退货为0
     * 单品：[售价+属性费（按数量）]*qty+属性费（按次）
     * 套餐：售价*qty+子商品的加价项总价
     * @param product 购物车商品
     */
    fun calShoppingCartOriginPrice(product: DbSCProduct): Double {
        // Refunds give 0.0, while gifts still report their original price.
        if (product.isRefund) return 0.0
        if (!product.isBundle) {//单品
            return BasicAlgorithm.calProductOriginalTotal(product, product.qty, product.makeWays, product.tastes)
        }
        // Uses retailPrice × qty, plus each sub-product's add-ons at extraFee scaled by the
        // sub-product's qty; the result is not rounded.
        var totalPrice = CalculateUtil.mul(product.retailPrice, product.qty)//商品本身单价x数量
        if (!product.bundleProducts.arrayIsEmpty()) {
            product.bundleProducts.forEach { bundleProduct ->
                //加上计算计算加价项
                totalPrice = CalculateUtil.add(
                    totalPrice,
                    AddPriceAlgorithm.calAddTotalPrice(
                        bundleProduct.makeWays,
                        bundleProduct.tastes,
                        bundleProduct.qty,
                        true
                    )
                )
            }
        }
        return totalPrice
    }

}
