/*
 * Holds payment-stage calculations. moneyCount rounds a bill total according to the rounding mode
 * stored in SettingsManager. The other two functions bucket cart or bill lines by promotion type
 * and return the totals in a map keyed by PosConstants.PrefWay. Gift and refund lines are excluded
 * from both.
 */
package com.gm.grasp.pos.algorithm

import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

import java.util.HashMap

/**
 * 计算核心类
 */
object PayAlgorithm {
    /**
     * 计算原总价下舍入后的总价
     *
     * @param number 原总价
     * @return 舍入后的总价
     */
    fun moneyCount(number: Double): Double {
        // The setting is read on every call, so a change to the rounding mode applies to the next
        // computation.
        val moneyStr = SettingsManager.getMoneyCount()
        //修约到元
        if (moneyStr == PosConstants.MoneyCountType.YUAN) {
            // The YUAN and JIAO modes use numberRoundChanges at 0 and 1 decimals; the _S modes use
            // numberRound at the same precisions.
            return NumFormatUtil.numberRoundChanges(number, 0)
        } else if (moneyStr == PosConstants.MoneyCountType.JIAO) {
            //修约到角
            return NumFormatUtil.numberRoundChanges(number, 1)
        } else if (moneyStr == PosConstants.MoneyCountType.YUAN_S) {
            //四舍五入到元
            return NumFormatUtil.numberRound(number, 0)
        } else if (moneyStr == PosConstants.MoneyCountType.JIAO_S) {
            //四舍五入到角
            return NumFormatUtil.numberRound(number, 1)
        } else if (moneyStr == PosConstants.MoneyCountType.NO) {
            // The NO mode and any unrecognised setting both fall through to the single-argument
            // numberRound.
            return NumFormatUtil.numberRound(number)
        }
        return NumFormatUtil.numberRound(number)
    }

    /**
     * 返回优惠金额
     *
     * @return 优惠-会员折扣, 优惠-会员特价 , 优惠-手动优惠
     */
    fun calPreferentialPrice(productList: List<PayScProduct>, vip: Vip?): HashMap<Int, Double> {
        // There is one accumulator per PrefWay bucket, and each starts at zero.
        var vipDisTotal = 0.0
        var vipPriceTotal = 0.0
        var priceTotal = 0.0
        var discountTotal = 0.0
        for (scProductDb in productList) {
            // Gifts and refunds contribute nothing to any bucket.
            if (scProductDb.isGift || scProductDb.isRefund)
                continue
            // The discount is the line's original price minus its current price, both computed by
            // PaySpecialAlgorithm.
            val discount = CalculateUtil.sub(PaySpecialAlgorithm.calShoppingCartOriginPrice(scProductDb),
                    PaySpecialAlgorithm.calShoppingCartPrice(scProductDb))
            // A preferType outside these four cases is ignored and its discount is dropped.
            when (scProductDb.preferType) {
                PosConstants.PrefWay.VIP_DIS -> vipDisTotal = CalculateUtil.add(vipDisTotal, discount)
                PosConstants.PrefWay.VIP_PRICE -> vipPriceTotal = CalculateUtil.add(vipPriceTotal, discount)
                PosConstants.PrefWay.MANUAL_PRICE -> priceTotal = CalculateUtil.add(priceTotal, discount)
                PosConstants.PrefWay.MANUAL_DISCOUNT -> discountTotal = CalculateUtil.add(discountTotal, discount)
            }
        }

        // All four keys are always present, holding 0.0 when nothing matched.
        val map = HashMap<Int, Double>()
        map[PosConstants.PrefWay.VIP_DIS] = NumFormatUtil.getBigDecimal(vipDisTotal).toDouble()
        map[PosConstants.PrefWay.VIP_PRICE] = NumFormatUtil.getBigDecimal(vipPriceTotal).toDouble()
        map[PosConstants.PrefWay.MANUAL_PRICE] = NumFormatUtil.getBigDecimal(priceTotal).toDouble()
        map[PosConstants.PrefWay.MANUAL_DISCOUNT] = NumFormatUtil.getBigDecimal(discountTotal).toDouble()
        return map
    }

    /**
     * 返回优惠金额
     *
     * @return 优惠-会员折扣, 优惠-会员特价 , 优惠-手动优惠
     */
    fun calDiscountedPrice(productInfoList: List<UploadBillParam.BillProductInfo>, vip: Vip?): HashMap<Int, Double> {
        // There is no MANUAL_PRICE accumulator, so the returned map has only three keys.
        var vipDisTotal = 0.0
        var vipPriceTotal = 0.0
        var discountTotal = 0.0
        for (productInfo in productInfoList) {
            // Refunded lines and lines flagged isPresen are skipped.
            if (productInfo.isRefund || productInfo.isPresen)
                continue
            // The line total is discountPrice × qty + discountAdditionalTotal, e.g. 8 × 2 + 3 =
            // 19. This adds the discounted amount itself, not a difference from the original
            // price.
            val itemTotalPrice = CalculateUtil.add(CalculateUtil.mul(productInfo.discountPrice, productInfo.qty),
                    productInfo.discountAdditionalTotal)
            // Lines are bucketed by marketingProjectId, and any other project id is skipped.
            when (productInfo.marketingProjectId) {
                PosConstants.MarketingProjectId.VIP_DISCOUNT -> {
                    vipDisTotal = CalculateUtil.add(vipDisTotal, itemTotalPrice)
                }
                PosConstants.MarketingProjectId.VIP_SPECIAL_PRICE -> {
                    vipPriceTotal = CalculateUtil.add(vipPriceTotal, itemTotalPrice)
                }
                PosConstants.MarketingProjectId.HANDLE_DISCOUNT -> {
                    discountTotal = CalculateUtil.add(discountTotal, itemTotalPrice)
                }
            }


        }

        // Totals bucketed by MarketingProjectId are stored under PrefWay keys, so callers can read
        // this map the same way as calPreferentialPrice's.
        val map = HashMap<Int, Double>()
        map[PosConstants.PrefWay.VIP_DIS] = NumFormatUtil.getBigDecimal(vipDisTotal).toDouble()
        map[PosConstants.PrefWay.VIP_PRICE] = NumFormatUtil.getBigDecimal(vipPriceTotal).toDouble()
        map[PosConstants.PrefWay.MANUAL_DISCOUNT] = NumFormatUtil.getBigDecimal(discountTotal).toDouble()
        return map
    }
}
