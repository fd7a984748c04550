/*
 * Works out member prices for two kinds of line: shopping-cart products (DbSCProduct) and bill
 * lines being uploaded (BillProductInfo). For each kind, calVipUnitPrice chooses between the
 * member discount price (base price times vip.discount percent) and the product's special member
 * price, and takes one only when it is below the current price. The calPaymentVipPrice overloads
 * then turn that unit price into a line amount, add make-way and taste extras, and write the
 * chosen price, discount and preference type back onto the line. The NotAdd overloads only read,
 * and return the unit price times quantity.
 */
package com.gm.grasp.pos.algorithm

import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

object VipAlgorithm {

    /**
     * 计算会员改价后的金额
     */
    fun calPaymentVipPrice(product: DbSCProduct, vip: Vip?): Double {
        // With no member, the plain cart price is returned and the product is left untouched.
        if (vip == null) return SCAlgorithm.calShoppingCartPrice(product)
        // Sums make-way and taste extras; for a bundle it sums over the sub-products instead of
        // the parent, and isAp is passed straight to AddPriceAlgorithm.
        fun addTotalPrice(isAp: Boolean): Double {
            var addTotalPrice = 0.0
            if (!product.isBundle) {
                addTotalPrice = AddPriceAlgorithm.calAddTotalPrice(product.makeWays, product.tastes, product.qty, isAp)
            } else {
                for (item in product.bundleProducts) {
                    addTotalPrice = CalculateUtil.add(addTotalPrice,
                        AddPriceAlgorithm.calAddTotalPrice(item.makeWays, item.tastes, item.qty, isAp))
                }
            }
            return addTotalPrice
        }
        // These unscaled extras are used unless the member discount wins below.
        var additionalAddTaste = addTotalPrice(false)
        // Gift and refund lines cost nothing, and their price fields stay as they were.
        if (product.isGift || product.isRefund) return 0.0
        val triple = calVipUnitPrice(product, vip)
        // Only the discount path scales extras: with vip.discount 85 the factor is 0.85, so extras
        // of 4.0 from addTotalPrice(true) become 3.4, and each way and taste also gets its own
        // discountFee.
        if (triple.third == PosConstants.PrefWay.VIP_DIS) {
            product.useDiscount = triple.second
            val disAdd = CalculateUtil.mul(vip.discount, 0.01)
            val tasteAddAfter = addTotalPrice(true)
            additionalAddTaste = CalculateUtil.mul(tasteAddAfter, disAdd)
            changeMakeWayDiscountFee(product, CalculateUtil.mul(vip.discount, 0.01))
        }
        // The result is written back, so a later call compares against this usePrice. For example,
        // a unit price of 17 at qty 2 plus extras of 3.4 returns 37.4.
        product.preferType = triple.third
        product.usePrice = triple.first
        return CalculateUtil.add(CalculateUtil.mul(triple.first, product.qty), additionalAddTaste)
    }

    /**
     * 按折扣计算做法和口味的折后加价
     */
    fun changeMakeWayDiscountFee(dbSCProduct: DbSCProduct, discount: Double) {
        // Sets discountFee to extraFee times the factor on every make-way and taste; for bundles
        // only the sub-products are changed, never the parent.
        if (dbSCProduct.isBundle) {
            if (arrayIsEmpty(dbSCProduct.bundleProducts)) return
            dbSCProduct.bundleProducts.forEach { subProduct ->
                if (!arrayIsEmpty(subProduct.makeWays)) {
                    subProduct.makeWays.forEach { way ->
                        way.discountFee = CalculateUtil.mul(way.extraFee, discount, 4)
                    }
                }
                if (!arrayIsEmpty(subProduct.tastes)) {
                    subProduct.tastes.forEach { taste ->
                        taste.discountFee = CalculateUtil.mul(taste.extraFee, discount, 4)
                    }
                }
            }
        } else {
            if (!arrayIsEmpty(dbSCProduct.makeWays)) {
                dbSCProduct.makeWays.forEach { way ->
                    way.discountFee = CalculateUtil.mul(way.extraFee, discount, 4)
                }
            }
            if (!arrayIsEmpty(dbSCProduct.tastes)) {
                dbSCProduct.tastes.forEach { taste ->
                    taste.discountFee = CalculateUtil.mul(taste.extraFee, discount, 4)
                }
            }
        }
    }

    /**
     * 计算会员改价后的金额(不算加价)
     */
    fun calPaymentVipPriceNotAdd(product: DbSCProduct, vip: Vip?): Double {
        // Unlike calPaymentVipPrice, refunds are not zeroed here, extras are left out and the
        // product is not modified.
        if (product.isGift) return 0.0
        val flag = calVipUnitPrice(product, vip)
        return CalculateUtil.mul(flag.first, product.qty)
    }

    /**
     * 计算会员改价后的单价
     */
    fun calVipUnitPrice(product: DbSCProduct, vip: Vip?): Triple<Double, Double, Int> {
        // A manual discount keeps priority over member pricing, and the stored values come back
        // unchanged.
        if (vip == null || product.preferType == PosConstants.PrefWay.MANUAL_DISCOUNT) {
            return Triple(product.usePrice, product.useDiscount, product.preferType)
        }
        var usePrice = product.usePrice
        val vipPrice = product.vipPrice
        // The discount is taken off retailPrice, not the current usePrice: retail 20 at discount
        // 90 gives 18.
        val disPrice = CalculateUtil.mul(product.retailPrice, CalculateUtil.mul(vip.discount, 0.01))
        var useDiscount = product.useDiscount
        var preferType = product.preferType
        // With special prices enabled, the discount price wins only if it is below vipPrice and
        // usePrice and the product allows member discount. Otherwise vipPrice applies if it is
        // below usePrice. For example, disPrice 18, vipPrice 17 and usePrice 20 give 17 as
        // VIP_PRICE with a discount of 17/20 = 0.85.
        if (vip.isVipPrice()) {
            if (disPrice < vipPrice) {
                if (disPrice < product.usePrice && product.isMemberDiscount) {
                    useDiscount = CalculateUtil.mul(vip.discount, 0.01)
                    usePrice = disPrice
                    preferType = PosConstants.PrefWay.VIP_DIS
                } else if (vipPrice < product.usePrice) {
                    usePrice = vipPrice
                    useDiscount = NumFormatUtil.numberRound(usePrice / product.retailPrice)
                    preferType = PosConstants.PrefWay.VIP_PRICE
                }
            } else {
                if (vipPrice < product.usePrice) {
                    usePrice = vipPrice
                    useDiscount = NumFormatUtil.numberRound(usePrice / product.retailPrice)
                    preferType = PosConstants.PrefWay.VIP_PRICE
                }
            }
        } else {
            if (disPrice < product.usePrice && product.isMemberDiscount)  {
                usePrice = disPrice
                useDiscount = CalculateUtil.mul(vip.discount, 0.01)
                preferType = PosConstants.PrefWay.VIP_DIS
            }
        }
        // If no branch fired, the incoming price, discount and type pass through unchanged.
        return Triple(NumFormatUtil.getBigDecimal(usePrice).toDouble(),
            NumFormatUtil.getBigDecimal(useDiscount).toDouble(), preferType)
    }

    /**
     * 计算会员改价后的金额
     */
    fun calPaymentVipPrice(productInfo: UploadBillParam.BillProductInfo, vip: Vip?): Double {
        // With no member, the stored total plus extras is returned as is.
        if (productInfo.isPresen || productInfo.isRefund) return 0.0
        if (vip == null) {return CalculateUtil.add(productInfo.total, productInfo.additionalTotal)}
        val flag = calVipUnitPrice(productInfo, vip)
        // The chosen project id is stored before branching, even when it is unchanged.
        productInfo.marketingProjectId = flag.third
        if (flag.third == PosConstants.MarketingProjectId.VIP_DISCOUNT) {
            // The discount factor goes to calProductInfoPrice, and the line's total and
            // additionalTotal, as they stand after that call, are returned.
            calProductInfoPrice(productInfo, flag.second)
            return productInfo.total + productInfo.additionalTotal
        }
        // For any other outcome the unit price replaces price, the line is recomputed, and unit
        // times qty plus additionalTotal is returned.
        productInfo.price = flag.first
        calProductInfoPrice(productInfo)
        return CalculateUtil.add(CalculateUtil.mul(flag.first, productInfo.qty), productInfo.additionalTotal)
    }

    /**
     * 计算会员改价后的金额(不算加价)
     */
    fun calPaymentVipPriceNotAdd(productInfo: UploadBillParam.BillProductInfo, vip: Vip?): Double {
        // Only gift lines return zero here; refunds still get priced.
        if (productInfo.isPresen) return 0.0
        val flag = calVipUnitPrice(productInfo, vip)
        return CalculateUtil.mul(flag.first, productInfo.qty)
    }

    /**
     * 计算会员改价后的单价
     */
    fun calVipUnitPrice(productInfo: UploadBillParam.BillProductInfo, vip: Vip?): Triple<Double, Double, Long> {
        // The special price comes from the standard found by standardId; if none is found, pricing
        // proceeds as if there were no member, with a factor of 1.0.
        val standard = DbHelper.getStandById(productInfo.standardId)
        if (vip == null || standard == null
            || productInfo.marketingProjectId == PosConstants.MarketingProjectId.HANDLE_DISCOUNT) {
            return Triple(productInfo.price, 1.0, productInfo.marketingProjectId)
        }
        var usePrice = productInfo.price
        val vipPrice = standard.vipPrice
        // The discount is based on originalPrice, while the comparisons use the current price.
        val disPrice = CalculateUtil.mul(productInfo.originalPrice, CalculateUtil.mul(vip.discount, 0.01))
        var marketingProjectId = productInfo.marketingProjectId
        if (vip.isVipPrice()) {
            if (disPrice < vipPrice) {
                if (disPrice < productInfo.price && productInfo.isMemberDiscount) {
                    marketingProjectId = PosConstants.MarketingProjectId.VIP_DISCOUNT
                    usePrice = disPrice
                } else {
                    if (vipPrice < productInfo.price) {
                        usePrice = vipPrice
                        marketingProjectId = PosConstants.MarketingProjectId.VIP_SPECIAL_PRICE
                    }
                }
            } else {
                if (vipPrice < productInfo.price) {
                    usePrice = vipPrice
                    marketingProjectId = PosConstants.MarketingProjectId.VIP_SPECIAL_PRICE
                }
            }
        } else {
            if (disPrice < productInfo.price && productInfo.isMemberDiscount)  {
                marketingProjectId = PosConstants.MarketingProjectId.VIP_DISCOUNT
                usePrice = disPrice
            }
        }
        // The second value is the member factor in every case that reaches here, even when the
        // special price or no change is chosen.
        return Triple(NumFormatUtil.getBigDecimal(usePrice).toDouble(), CalculateUtil.mul(vip.discount, 0.01),
            marketingProjectId)
    }
}
