/*
 * Prices the surcharges that a cart product's make ways (做法) and tastes (口味) add on top of its
 * base price. Each option has an extraType: NUM surcharges are charged per unit and multiplied by
 * a quantity, while FIXED surcharges are added once. The two base summers split options by that
 * type, and the total helpers combine them as perPiece × count + fixed. The bundle helpers walk a
 * package's bundleProducts and apply the same rule to each sub-item with that sub-item's own qty.
 * All arithmetic goes through CalculateUtil.
 */
package com.gm.grasp.pos.algorithm

import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 * 计算加价金额
 */
object AddPriceAlgorithm {
    /**
     * 计算计件加价总金额
     */
    fun calNumAddTotalPrice(
            makePractice: List<DbSCProdMakeWay>?,
            taste: List<DbSCProdTaste>?, isOriginalPrice: Boolean): Double {
        // Sums every per-piece (NUM) fee across both lists. isOriginalPrice picks extraFee when
        // true and discountFee when false, and options of any other extraType are skipped. For
        // example, NUM make-way fees 2 and 3 plus a NUM taste fee of 1 give 6.
        var x = 0.0
        // Either list may be null or empty, and that side then adds nothing; the check runs before
        // the non-null assertion below.
        if (!arrayIsEmpty(makePractice)) {
            for (practice in makePractice!!) {
                if (practice.extraType == PosConstants.AddPriceType.NUM) {
                    x = CalculateUtil.add(x, if (isOriginalPrice) practice.extraFee else practice.discountFee)
                }
            }
        }
        if (!arrayIsEmpty(taste)) {
            for (tasteChoice in taste!!) {
                if (tasteChoice.extraType == PosConstants.AddPriceType.NUM) {
                    x = CalculateUtil.add(x, if (isOriginalPrice) tasteChoice.extraFee else tasteChoice.discountFee)

                }
            }
        }
        return x
    }

    /**
     * 计算固定加价总金额
     */
    fun calFixedAddTotalPrice(
            makePractice: List<DbSCProdMakeWay>? = null,
            taste: List<DbSCProdTaste>? = null, isOriginalPrice: Boolean): Double {
        // This mirrors calNumAddTotalPrice but keeps only FIXED options, so the two results never
        // overlap for a given option.
        var x = 0.0
        if (!arrayIsEmpty(makePractice)) {
            for (practice in makePractice!!) {
                if (practice.extraType == PosConstants.AddPriceType.FIXED) {
                    x = CalculateUtil.add(x, if (isOriginalPrice) practice.extraFee else practice.discountFee)
                }
            }
        }
        if (!arrayIsEmpty(taste)) {
            for (tasteChoice in taste!!) {
                if (tasteChoice.extraType == PosConstants.AddPriceType.FIXED) {
                    x = CalculateUtil.add(x, if (isOriginalPrice) tasteChoice.extraFee else tasteChoice.discountFee)

                }
            }
        }
        return x
    }

    /**
     * 计算做法总价
     */
    fun calMakeWayTotalPrice(
            list: List<DbSCProdMakeWay>?, count: Double): Double {
        // A null or empty list yields 0.0 without calling the summers. Both calls below pass
        // false, so this total always uses discountFee.
        if (list != null && !list.isEmpty()) {
            val itemQtyPrice = calNumAddTotalPrice(list, null, false)
            val price = calFixedAddTotalPrice(list, null, false)
            // With a per-piece total of 2, a fixed total of 5 and a count of 3, the result is 2×3
            // + 5 = 11.
            return CalculateUtil.add(CalculateUtil.mul(itemQtyPrice, count), price)
        } else {
            return 0.0
        }
    }

    /**
     * 计算口味总加价金额
     */
    fun calTasteTotalPrice(
            taste: List<DbSCProdTaste>?, count: Double): Double {
        // This is the taste-only counterpart of calMakeWayTotalPrice and follows the same perPiece
        // × count + fixed rule, using discountFee.
        if (taste != null && !taste.isEmpty()) {
            val itemQtyPrice = calNumAddTotalPrice(null, taste, false)
            val price = calFixedAddTotalPrice(null, taste, false)
            return CalculateUtil.add(CalculateUtil.mul(itemQtyPrice, count), price)
        } else {
            return 0.0
        }
    }

    /**
     * 计算加价总加价金额
     */
    fun calAddTotalPrice(makePractice: List<DbSCProdMakeWay>?,
                         taste: List<DbSCProdTaste>?,count: Double,isOriginalPrice:Boolean): Double {
        // No empty guard is needed here, because each summer returns 0.0 for null or empty lists.
        val itemQtyPrice = calNumAddTotalPrice(makePractice, taste,isOriginalPrice)
        val price = calFixedAddTotalPrice(makePractice, taste,isOriginalPrice)
        // Only the per-piece part scales with count; the fixed part is added once however many
        // units are ordered.
        return CalculateUtil.add(CalculateUtil.mul(itemQtyPrice, count), price)
    }

    /**
     * 计算商品的加价金额
     */
    fun calProductAddPrice(dbSCProduct: DbSCProduct): Double {
        var totalAddPrice = 0.0
        // For a non-bundle product, its own make ways and tastes are priced at its own qty using
        // discountFee.
        if (!dbSCProduct.isBundle) {
            totalAddPrice =
                    CalculateUtil.add(totalAddPrice, calAddTotalPrice(
                            dbSCProduct.makeWays, dbSCProduct.tastes,
                            dbSCProduct.qty,false))
        } else {
            // For a bundle, only the sub-items' surcharges are summed, each at that sub-item's
            // qty. The bundle's own makeWays and tastes lists are not read in this branch.
            if (!arrayIsEmpty(dbSCProduct.bundleProducts)) {
                for (bundleProduct in dbSCProduct.bundleProducts) {

                    totalAddPrice = CalculateUtil.add(totalAddPrice,
                            calAddTotalPrice(bundleProduct.makeWays, bundleProduct.tastes,
                                    bundleProduct.qty,false))
                }
            }
        }
        return totalAddPrice
    }

    /**
     * 计算附属商品口味价格
     */
    fun calBundleTastesPrice(
            dbSCProduct: DbSCProduct): Double {
        // Returns 0.0 for a non-bundle product or for a bundle with no sub-items.
        var taste_Price = 0.0
        if (dbSCProduct.isBundle) {
            if (!arrayIsEmpty(dbSCProduct.bundleProducts)) {
                for (scBundleProductDb in dbSCProduct.bundleProducts) {
                    taste_Price = CalculateUtil.add(taste_Price,
                            calBundleProTastesPrice(
                                    scBundleProductDb.tastes,
                                    scBundleProductDb.qty))
                }
            }
        }

        return taste_Price
    }

    /**
     * 计算套餐附属商品口味金额
     *
     * @param bundleTastes 套餐口味列表
     * @return 套餐口味金额
     */
    fun calBundleProTastesPrice(
            bundleTastes: List<DbSCProdTaste>?,
            productCount: Double): Double {
        // Prices one sub-item's tastes directly instead of through the NUM/FIXED summers, always
        // using discountFee.
        var tastePrice = 0.0
        if (arrayIsEmpty(bundleTastes)) {
            return tastePrice
        }
        for (bundleTaste in bundleTastes!!) {
            // FIXED adds the fee once and NUM adds fee × productCount. An option of any other
            // extraType adds nothing.
            if (bundleTaste.extraType == PosConstants.AddPriceType.FIXED) {
                //固定加价累加
                tastePrice = CalculateUtil.add(tastePrice, bundleTaste.discountFee)
            } else if (bundleTaste.extraType == PosConstants.AddPriceType.NUM) {
                //计件加价乘以下单数量累加
                tastePrice = CalculateUtil.add(tastePrice, CalculateUtil.mul(bundleTaste.discountFee, productCount))
            }
        }
        return tastePrice
    }

    /**
     * 计算附属商品做法价格
     *
     * @param dbSCProduct 套餐
     */
    fun calBundleMakeWaysPrice(
            dbSCProduct: DbSCProduct): Double {
        // This is the make-way counterpart of calBundleTastesPrice; non-bundles contribute 0.0.
        var practicePrice = 0.0
        if (dbSCProduct.isBundle) {
            if (!arrayIsEmpty(dbSCProduct.bundleProducts)) {
                for (bundleProductDb in dbSCProduct.bundleProducts) {
                    practicePrice = CalculateUtil.add(practicePrice,
                            calBundleProMakeWaysPrice(
                                    bundleProductDb.makeWays,
                                    bundleProductDb.qty))
                }
            }
        }
        return practicePrice
    }

    /**
     * 计算套餐附属商品做法金额
     *
     * @param practices 套餐做法列表
     * @param count     套餐下单数量
     * @return 套餐做法金额
     */
    fun calBundleProMakeWaysPrice(
            practices: List<DbSCProdMakeWay>?, count: Double): Double {
        // Same rule as calBundleProTastesPrice. For example, a FIXED fee of 5 plus a NUM fee of 2
        // at count 3 gives 5 + 6 = 11.
        var practicePrice = 0.0
        if (arrayIsEmpty(practices)) {
            return practicePrice
        }
        for (bundlePractice in practices!!) {
            if (bundlePractice.extraType == PosConstants.AddPriceType.FIXED) {
                //固定加价累加
                practicePrice = CalculateUtil.add(practicePrice, bundlePractice.discountFee)
            } else if (bundlePractice.extraType == PosConstants.AddPriceType.NUM) {
                //计件加价乘以下单数量累加
                practicePrice = CalculateUtil.add(practicePrice, CalculateUtil.mul(bundlePractice.discountFee, count))
            }
        }
        return practicePrice
    }

    /**
     * 计算套餐附属商品原价
     *
     * @param dbSCProduct 套餐
     */
    fun calBundleProRetailTotalPrice(
            dbSCProduct: DbSCProduct): Double {
        // Sums bundlePrice × qty over the sub-items, without any surcharges. A non-bundle product
        // returns 0.0 after formatting.
        var retailPrice = 0.0
        if (dbSCProduct.isBundle) {
            if (!arrayIsEmpty(dbSCProduct.bundleProducts)) {
                for (bundleProductDb in dbSCProduct.bundleProducts) {
                    retailPrice = CalculateUtil.add(retailPrice,
                            CalculateUtil.mul(bundleProductDb.bundlePrice, bundleProductDb.qty))
                }
            }
        }
        // The sum passes through NumFormatUtil.getBigDecimal before being returned as a Double.
        return NumFormatUtil.getBigDecimal(retailPrice).toDouble()
    }
}
