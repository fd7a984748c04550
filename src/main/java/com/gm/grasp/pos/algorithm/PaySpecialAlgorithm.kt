/*
 * Prices lines of the payment-side cart (PayScBill and PayScProduct) and reports the member unit
 * price. The paid price uses usePrice plus add-on fees from makeWays and tastes, read from
 * discountFee. Add-ons are split into per-quantity (NUM) fees, which are multiplied by a count,
 * and per-time (FIXED) fees, which are added once. The original price uses retailPrice and
 * extraFee instead. changeMakeWayDiscountFee writes discountFee onto the add-on objects in place,
 * so the paid-price methods see a new discount only after it has run.
 */
package com.gm.grasp.pos.algorithm

import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.ui.pay.paydata.PayScBill
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct
import com.gm.grasp.pos.ui.pay.paydata.PayScProductMakeWay
import com.gm.grasp.pos.ui.pay.paydata.PayScProductTaste
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 * @Description: 购物车价格计算相关
 */

object PaySpecialAlgorithm {

    /**
     * 计算购物车总价
     */
    fun calDbScBillPrice(payScBill: PayScBill): Double {
        // Adds up each line's paid price; a bill with no products gives 0.0, and the sum itself is
        // not passed through NumFormatUtil.
        var sumPrice = 0.0
        if (!payScBill.scProducts.arrayIsEmpty()) {
            payScBill.scProducts.forEach { product ->
                sumPrice = CalculateUtil.add(sumPrice, calShoppingCartPrice(product))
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
    fun calShoppingCartPrice(product: PayScProduct): Double {
        var sumPrice = 0.0
        // Gift and refund lines contribute nothing to the paid total.
        if (product.isGift || product.isRefund) {
            return sumPrice
        }
        // Example: usePrice 10, one NUM add-on with discountFee 2, one FIXED add-on with
        // discountFee 3 and qty 2 gives (10+2)*2+3 = 27.
        if (!product.isBundle) {//非套餐 公式为： [商品单价+商品属性费（按数量）]*商品数量+商品属性费（按次）
            val productPrice = product.usePrice//单品的单价
            val extraNumPrice = calNumAddTotalPrice(product.makeWays, product.tastes, false)
            val extraFixedPrice = calFixedAddTotalPrice(product.makeWays, product.tastes, false)
            CalculateUtil.add(
                CalculateUtil.mul(CalculateUtil.add(productPrice, extraNumPrice), product.qty),
                extraFixedPrice
            ).run {
                // The `apply` block returns from the whole function, so the bundle code below runs
                // only for bundles.
                NumFormatUtil.getBigDecimal(this).toDouble()
            }.apply {
                return this
            }
        }
        //套餐总价为 套餐单价*套餐数量 + 子商品属性费（按数量）*子商品数量 + 子商品属性费（按次）
        product.bundleProducts.run {
            // The bundle's own usePrice*qty is added only inside this branch, so a bundle with no
            // sub-products keeps sumPrice at 0.0.
            if (!this.arrayIsEmpty()) {
                var extraNumProPrice = 0.0
                var extraFixedProPrice = 0.0
                // Each sub-product's NUM fees are multiplied by that sub-product's own qty, not by
                // the bundle qty, and its FIXED fees are added once.
                this.forEach {
                    extraNumProPrice = CalculateUtil.add(
                        extraNumProPrice,
                        CalculateUtil.mul(calNumAddTotalPrice(it.makeWays, it.tastes, false), it.qty)
                    )
                    extraFixedProPrice =
                        CalculateUtil.add(extraFixedProPrice, calFixedAddTotalPrice(it.makeWays, it.tastes, false))
                }
                val totalExtraFixedUnitPrice = CalculateUtil.add(extraNumProPrice, extraFixedProPrice) //子套餐总支付的属性费
                val unitPrice = product.usePrice//套餐本身的单价
                // Example: usePrice 30 and qty 2, with one sub-product at qty 3, a NUM fee of 1
                // and a FIXED fee of 2, gives 60 + 3 + 2 = 65.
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
    fun calShoppingCartOriginPrice(product: PayScProduct): Double {
        // Only refunds are zeroed here, so gift lines still report their original price.
        if (product.isRefund) return 0.0
        if (!product.isBundle) {//单品
            return calProductOriginalTotal(product, product.qty, product.makeWays, product.tastes)
        }
        // Uses retailPrice rather than usePrice, and the add-ons are read at extraFee
        // (isOriginalPrice = true); the sum is not rounded.
        var totalPrice = CalculateUtil.mul(product.retailPrice, product.qty)//商品本身单价x数量
        if (!product.bundleProducts.arrayIsEmpty()) {
            product.bundleProducts.forEach { bundleProduct ->
                //加上计算计算加价项
                totalPrice = CalculateUtil.add(
                    totalPrice, calAddTotalPrice(bundleProduct.makeWays, bundleProduct.tastes, bundleProduct.qty, true)
                )
            }
        }
        return totalPrice
    }


    /**
     * 获取[单品]商品原价（不计算折扣）
     * [售价+属性费（按数量）]×count+属性费（按次）
     * @param dbSCProduct 购物车商品
     * @param count 当前count
     */
    fun calProductOriginalTotal(
        dbSCProduct: PayScProduct,
        count: Double,
        makeWay: List<PayScProductMakeWay>?,
        taste: List<PayScProductTaste>?
    ): Double {
        // count may differ from the product's qty. Example: retailPrice 8, a NUM extraFee of 1, a
        // FIXED extraFee of 2 and count 3 give (8+1)*3+2 = 29.
        return CalculateUtil.add(
            CalculateUtil.mul(CalculateUtil.add(dbSCProduct.retailPrice, calNumAddTotalPrice(makeWay, taste, true)), count),
            calFixedAddTotalPrice(makeWay, taste, true)
        )
    }

    /**
     * 计算商品所选的加价项总价 = 属性费（按数量）×count+属性费（按次）
     * @param count 商品数量
     * @param isOriginalPrice 是否原价（真实的金额 折扣会影响该值）
     */
    fun calAddTotalPrice(
        makeWays: List<PayScProductMakeWay>?,
        tastes: List<PayScProductTaste>?,
        count: Double,
        isOriginalPrice: Boolean
    ): Double {
        val addNumPrice = calNumAddTotalPrice(makeWays, tastes, isOriginalPrice)
        val addFixedPrice = calFixedAddTotalPrice(makeWays, tastes, isOriginalPrice)
        // Example: addNumPrice 2, addFixedPrice 3 and count 4 give 2*4+3 = 11.
        return CalculateUtil.add(CalculateUtil.mul(addNumPrice, count), addFixedPrice)
    }

    /**
     * 计算加价类型为按数量的属性价格之和
     *  isOriginalPrice 是否原价（真实的金额 折扣会影响该值）
     */
    fun calNumAddTotalPrice(
        makeWays: List<PayScProductMakeWay>?,
        tastes: List<PayScProductTaste>?,
        isOriginalPrice: Boolean
    ): Double {
        // isOriginalPrice picks extraFee over discountFee. Entries whose extraType is not NUM are
        // skipped, and null or empty lists add 0.
        var addTotalPrice = 0.0
        if (!makeWays.arrayIsEmpty()) {
            makeWays!!.forEach {
                if (it.extraType == PosConstants.AddPriceType.NUM) {
                    addTotalPrice = CalculateUtil.add(addTotalPrice, if (isOriginalPrice) it.extraFee else it.discountFee)
                }
            }
        }
        if (!tastes.arrayIsEmpty()) {
            tastes!!.forEach {
                if (it.extraType == PosConstants.AddPriceType.NUM) {
                    addTotalPrice = CalculateUtil.add(addTotalPrice, if (isOriginalPrice) it.extraFee else it.discountFee)
                }
            }
        }
        return addTotalPrice
    }


    /**
     * 计算加价类型为按次（固定）的属性价格之和
     */
    fun calFixedAddTotalPrice(
        makeWays: List<PayScProductMakeWay>? = null,
        tastes: List<PayScProductTaste>? = null,
        isOriginalPrice: Boolean // 是否原价（真实的金额 折扣会影响该值
    ): Double {
        // Counterpart of calNumAddTotalPrice for FIXED entries. Either list may be null, and both
        // default to null.
        var addTotalPrice = 0.0
        if (!makeWays.arrayIsEmpty()) {
            makeWays!!.forEach {
                if (it.extraType == PosConstants.AddPriceType.FIXED) {
                    addTotalPrice = CalculateUtil.add(addTotalPrice, if (isOriginalPrice) it.extraFee else it.discountFee)
                }
            }
        }
        if (!tastes.arrayIsEmpty()) {
            tastes!!.forEach {
                if (it.extraType == PosConstants.AddPriceType.FIXED) {
                    addTotalPrice = CalculateUtil.add(addTotalPrice, if (isOriginalPrice) it.extraFee else it.discountFee)
                }
            }
        }
        return addTotalPrice
    }

    /**
     *  计算会员单价
     *  如果当前单价比会员优惠价要高，则按会员价或会员折扣价结算
     *
     * @param product
     * @param vip 会员
     * @return Triple<price,discount,preferType> 单价、折扣和优惠类型
     */
    fun calVipUnitPrice(product: PayScProduct, vip: Vip?): Triple<Double, Double, Int> {
        //1.会员不为null && 该商品不是手动改价 && 打折的商品取会员价
        if (vip == null || product.preferType == PosConstants.PrefWay.MANUAL_DISCOUNT || product.isDiscount.not()) {
            // Without a member, for a manually discounted line, or for a line that does not allow
            // discounts, the current price, discount and preference type are returned unchanged.
            return Triple(product.usePrice, product.useDiscount, product.preferType)
        }
        var calUnitPrice = product.usePrice//计算之后的单价
        var calDiscount = product.useDiscount//计算之后的折扣
        var calPrefType = product.preferType//优惠类型
        val vipPrice = product.vipPrice//会员价
        //此时的单价是没有折扣的单价
        val discountVipUnitPrice =
            CalculateUtil.mul(
                product.retailPrice,
                CalculateUtil.mul(vip.discount, 0.01)//会员折扣乘0.01换算成比例
            )
        // discountVipUnitPrice is retailPrice × vip.discount/100; for example, retail 20 with a
        // discount of 80 gives 16. Every branch below changes the price only when the new price is
        // lower than usePrice.
        if (vip.isVipPrice) {//使用会员价
            when {
                // `when` takes the first matching branch, so once the discounted price is below
                // vipPrice, vipPrice is never tried, even when the discounted price is not below
                // usePrice. Example: discounted 16, vipPrice 18 and usePrice 20 give 16, 0.8,
                // VIP_DIS.
                discountVipUnitPrice < vipPrice -> {//折扣计算后的价格 低于 设置的会员价
                    if (discountVipUnitPrice < product.usePrice) {//现传售价大于折扣会员价（折扣）
                        calDiscount = CalculateUtil.mul(vip.discount, 0.01)//会员折扣
                        calUnitPrice = discountVipUnitPrice
                        calPrefType = PosConstants.PrefWay.VIP_DIS
                    }
                }
                //vipPrice 小于 使用该售价
                vipPrice < product.usePrice -> {//使用会员价
                    calUnitPrice = vipPrice//单品会员价
                    // The discount is derived from the member price. Example: vipPrice 15 and
                    // retailPrice 20 give 0.75.
                    calDiscount = NumFormatUtil.numberRound(calUnitPrice / product.retailPrice)
                    calPrefType = PosConstants.PrefWay.VIP_PRICE
                }
            }
        } else {//使用折扣
            // When member-price mode is off, only the member discount is considered.
            if (discountVipUnitPrice < product.usePrice) {//会员折扣的单价低于之前的单价
                calUnitPrice = discountVipUnitPrice//使用对应的折扣单价
                calDiscount = CalculateUtil.mul(vip.discount, 0.01)//会员折扣
                calPrefType = PosConstants.PrefWay.VIP_DIS
            }
        }
        //计算完成 将单价和折扣赋值
        return Triple(
            NumFormatUtil.getBigDecimal(calUnitPrice).toDouble(),
            NumFormatUtil.getBigDecimal(calDiscount).toDouble(), calPrefType
        )
    }


    /**
     * 表示 套餐下子商品的总价格 （bundlePrice×数量）的累加
     * @param dbSCProduct 该商品或者套餐
     */
    fun calBundleProRetailTotalPrice(dbSCProduct: PayScProduct): Double {
        // Returns 0.0 for non-bundles and for bundles without sub-products. Uses each
        // sub-product's bundlePrice, not usePrice.
        var sumPrice = 0.0
        if (dbSCProduct.isBundle && !dbSCProduct.bundleProducts.arrayIsEmpty()) {
            dbSCProduct.bundleProducts.forEach {
                sumPrice = CalculateUtil.add(sumPrice,
                    CalculateUtil.mul(it.bundlePrice, it.qty)
                )
            }
        }
        return NumFormatUtil.getBigDecimal(sumPrice).toDouble()
    }

    /**
     * 计算制作属性费用*数量
     */
    fun calMakeWayTotalPrice(makeWays: List<PayScProductMakeWay>?, count: Double): Double {
        // Same result as calAddTotalPrice(makeWays, null, count, false): discounted NUM fees ×
        // count plus discounted FIXED fees. A null or empty list gives 0.0.
        if (makeWays != null && makeWays.isNotEmpty()) {
            val addNumPrice = calNumAddTotalPrice(makeWays, null, false)
            val addFixedPrice = calFixedAddTotalPrice(makeWays, null, false)
            return CalculateUtil.add(CalculateUtil.mul(addNumPrice, count), addFixedPrice)
        }
        return 0.0
    }

    /**
     * 计算口味属性费用*数量
     */
    fun calTasteTotalPrice(tastes: List<PayScProductTaste>?, count: Double): Double {
        // Taste-only counterpart of calMakeWayTotalPrice, also at discountFee.
        if (tastes != null && tastes.isNotEmpty()) {
            val addNumPrice = calNumAddTotalPrice(null, tastes, false)
            val addFixedPrice = calFixedAddTotalPrice(null, tastes, false)
            return CalculateUtil.add(CalculateUtil.mul(addNumPrice, count), addFixedPrice)
        }
        return 0.0
    }


    /**
     * 计算套餐中子商品的口味总价
     */
    fun calBundleTastesPrice(dbSCProduct: PayScProduct): Double {
        // Each sub-product's taste fees are scaled by that sub-product's qty; non-bundles give
        // 0.0.
        var sumPrice = 0.0
        if (dbSCProduct.isBundle && !dbSCProduct.bundleProducts.arrayIsEmpty()) {
            dbSCProduct.bundleProducts.forEach {
                sumPrice = CalculateUtil.add(sumPrice, calBundleProTastesPrice(it.tastes, it.qty))
            }
        }
        return sumPrice
    }

    /**
     * 计算套餐中子商品的口味总价
     */
    fun calBundleProTastesPrice(tastes: List<PayScProductTaste>?, productCount: Double): Double {
        // Always reads discountFee. FIXED fees are added once, NUM fees are multiplied by
        // productCount, and other types are ignored.
        tastes.run {
            if (this.arrayIsEmpty()) return 0.0
            var sumPrice = 0.0
            this!!.forEach {
                if (it.extraType == PosConstants.AddPriceType.FIXED) {
                    sumPrice = CalculateUtil.add(sumPrice, it.discountFee)
                } else if (it.extraType == PosConstants.AddPriceType.NUM) {
                    sumPrice = CalculateUtil.add(sumPrice, CalculateUtil.mul(it.discountFee, productCount))
                }
            }
            return sumPrice
        }
    }

    /**
     * 计算套餐中子商品的制作方式总价格
     */
    fun calBundleMakeWaysPrice(dbSCProduct: PayScProduct): Double {
        // Make-way counterpart of calBundleTastesPrice, with each sub-product's qty used as the
        // count.
        var sumPrice = 0.0
        if (dbSCProduct.isBundle && !dbSCProduct.bundleProducts.arrayIsEmpty()) {
            dbSCProduct.bundleProducts.forEach {
                sumPrice = CalculateUtil.add(sumPrice, calBundleProMakeWaysPrice(it.makeWays, it.qty))
            }
        }
        return sumPrice
    }

    /**
     * 计算套餐中子商品的制作方式总价格
     */
    fun calBundleProMakeWaysPrice(makeWays: List<PayScProductMakeWay>?, count: Double): Double {
        // Same rule as calBundleProTastesPrice, applied to makeWays.
        makeWays.run {
            if (this.arrayIsEmpty()) return 0.0
            var sumPrice = 0.0
            this!!.forEach {
                if (it.extraType == PosConstants.AddPriceType.FIXED) {
                    sumPrice = CalculateUtil.add(sumPrice, it.discountFee)
                } else if (it.extraType == PosConstants.AddPriceType.NUM) {
                    sumPrice = CalculateUtil.add(sumPrice, CalculateUtil.mul(it.discountFee, count))
                }
            }
            return sumPrice
        }
    }

    /**
     * 修改属性加价项的折扣费
     */
    fun changeMakeWayDiscountFee(dbSCProduct: PayScProduct, discount: Double) {
        // Sets discountFee to extraFee × discount in place; for example, extraFee 5 and discount
        // 0.8 give 4. For a bundle, only its sub-products' add-ons are updated and the bundle's
        // own makeWays and tastes are left as they are.
        if (dbSCProduct.isBundle) {
            if (!dbSCProduct.bundleProducts.arrayIsEmpty()) {
                dbSCProduct.bundleProducts.forEach {
                    if (!it.makeWays.arrayIsEmpty()) {
                        it.makeWays?.forEach {
                            it.discountFee = CalculateUtil.mul(it.extraFee, discount, 4)//子商品制作方式
                        }
                    }
                    if (!it.tastes.arrayIsEmpty()) {
                        it.tastes?.forEach {
                            it.discountFee = CalculateUtil.mul(it.extraFee, discount, 4)//子商品口味
                        }
                    }
                }
            }
        } else {
            // For a single product, its own make-ways and tastes are updated.
            if (!dbSCProduct.makeWays.arrayIsEmpty()) {
                dbSCProduct.makeWays!!.forEach {
                    it.discountFee = CalculateUtil.mul(it.extraFee, discount, 4)
                }
            }
            if (!dbSCProduct.tastes.arrayIsEmpty()) {
                dbSCProduct.tastes!!.forEach {
                    it.discountFee = CalculateUtil.mul(it.extraFee, discount, 4)
                }
            }
        }
    }
}
