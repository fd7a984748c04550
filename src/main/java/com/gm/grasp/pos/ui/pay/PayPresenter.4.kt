package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil.add
import com.gm.grasp.pos.utils.common.CalculateUtil.div
import com.gm.grasp.pos.utils.common.CalculateUtil.mul
import com.gm.grasp.pos.utils.common.CalculateUtil.sub

/**
 * Presenter for PayContract. The method shown spreads bill reductions over the bill's lines.
 */
class PayPresenter : LoadDataPresenter(), PayContract.Presenter {
    /**
     * 平分减免
     */
    @Throws(IllegalAccessException::class)
    private fun shareAlikeFree(info: UploadBillParam, marketPlan: DbMarkPlan?, marketAmount: Double, couponAmount: Double, billReduceAmount: Double, billDiscountAmount: Double, scrubMoney: Double, mProductCouponPrice: HashMap<Long, Double>) {
        //减免总额
        var freeTotal: Double = add(add(couponAmount, add(billReduceAmount, billDiscountAmount)), scrubMoney)
        // Rewrites the amounts of the non-gift lines in info in place, in three passes. The first
        // spreads the marketing amount of a plan limited to listed standard ids, together with
        // product coupons. The second spreads the marketing amount of an all-standard plan over
        // lines with isPromotion set. The third spreads the bill-wide freeTotal: coupon, bill
        // reduce, bill discount and scrub money. mProductCouponPrice is changed too, because each
        // coupon entry is worn down as its shares are taken, so the caller's map holds what was
        // left afterwards. This copy keeps the starting coupon amounts, because every share is
        // computed from the starting amount while the last item takes whatever the worn-down entry
        // still holds.
        val originProductCouPriceMap = HashMap<Long, Double>()
        if (!mProductCouponPrice.isEmpty()) {
            for ((key, value1) in mProductCouponPrice) {
                originProductCouPriceMap[key] = value1;
            }
        }
        //参与分摊的商品券金额
        var couValue: Double = 0.0
        // couValue sums the starting coupon amounts. It is part of proportion's denominator until
        // it is zeroed after the first pass.
        for ((_, value1) in mProductCouponPrice) {
            couValue += value1
        }

        // Exact comparison: only when all three amounts are exactly 0.0 is there nothing to
        // spread. Negative amounts do not take this exit.
        if (freeTotal == 0.0 && marketAmount == 0.0 && couValue == 0.0) {
            return
        }
        /**
         * 按比重把减免金额平摊到各个子项上面，末项承担剩余差额。
         */
        //营销方案
        val mark = marketPlan
        //营销减免金额
        var marketAmountTemp = marketAmount
        /**
         * 计算比重，比重(x) = 子项金额(x) / 全部子项金额总额(total)
         */
        val proportion = { money: Double ->
            val total = add(add(add(info.total, freeTotal), marketAmountTemp), couValue)
            div(money, total, 8)
        }

        /**
         * 计算每条子项的折扣
         */
        val shareFreePrice = { proportion: Double, freePrice: Double ->
            mul(proportion, freePrice, 6)
        }
        /**
         * 3. 计算每条子项的比重
         */
        //营销指定商品列表
        val marketProductList = ArrayList<UploadBillParam.BillProductInfo>()
        //商品券指定商品列表
        val couProductList = ArrayList<UploadBillParam.BillProductInfo>()
        //主商品列表(平摊Main)
        val billProductInfoList = ArrayList<UploadBillParam.BillProductInfo>()
        // Lines with isPresen set are left out of every pass, so they keep their amounts and take
        // no reduction.
        for (productInfo in info.billProductInfo) {
            if (!productInfo.isPresen) {
                billProductInfoList.add(productInfo)
            }
        }
        //商品券各规格比重基数
        val productCouProportionMap = HashMap<Long, Double>()
        // Seeding each coupon standardId with 0.0 lets the sums below use !! on this map. A
        // standardId with no matching line stays at 0.0 and never enters couProductList.
        for ((key, _) in mProductCouponPrice) {
            productCouProportionMap[key] = 0.0
        }
        //计算每条子项比重
        var marketBaseTotal = 0.0
        // proportion reads info.total, freeTotal, marketAmountTemp and couValue at each call,
        // adding the reductions back onto info.total, and divides to 8 decimal places. Example:
        // info.total 80, freeTotal 10, marketAmountTemp 6 and couValue 4 give a denominator of
        // 100, so an item whose total is 25 gets 0.25. shareFreePrice multiplies a proportion by
        // an amount to 6 decimal places.
        for (productInfo in billProductInfoList) {
            //商品本身比重
            productInfo.proportion = proportion(productInfo.total)
            //打包&规格itemList
            if (productInfo.isBundle) {
                //打包itemList
                if (!arrayIsEmpty(productInfo.bundleProductDetails)) {
                    for (bundleDetailInfo in productInfo.bundleProductDetails) {
                        bundleDetailInfo.proportion = proportion(bundleDetailInfo.total)
                        //打包里的product Taste
                        if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                            for (tasteDetail in bundleDetailInfo.tasteInfo) {
                                tasteDetail.proportion = proportion(tasteDetail.tasteTotal)
                            }
                        }
                        //打包里的product MakeWay
                        if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) {
                            for (makeWayDetail in bundleDetailInfo.makeWayInfo) {
                                makeWayDetail.proportion = proportion(makeWayDetail.makeWayTotal)
                            }
                        }
                    }
                }
            } else {
                //非打包
                //Taste
                if (!arrayIsEmpty(productInfo.tasteInfo)) {
                    for (tasteDetail in productInfo.tasteInfo) {
                        tasteDetail.proportion = proportion(tasteDetail.tasteTotal)
                    }
                }
                //MakeWay
                if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                    for (makeWayDetail in productInfo.makeWayInfo) {
                        makeWayDetail.proportion = proportion(makeWayDetail.makeWayTotal)
                    }
                }
            }
            //营销指定商品列表, 计算营销指定商品列表基数以及产品比重
            if (marketAmountTemp > 0 && mark != null && !mark.isAllStandard && !arrayIsEmpty(mark.standardIds)) {
                // Only a plan that is not all-standard, has a positive marketing amount and lists
                // standard ids fills marketProductList here. An all-standard plan is spread in the
                // second pass instead. A line is added and counted once for each entry in
                // standardIds that matches its standardId.
                for (markStandardDetail in mark.standardIds) {
                    // marketBaseTotal sums the proportions of the matched lines, counting total
                    // plus additionalTotal. An item's share of marketAmount is therefore its own
                    // proportion divided by this sum. Example: matched lines with proportions 0.2
                    // and 0.3 give 0.5, and an item with proportion 0.2 takes 0.2 / 0.5 = 0.4 of
                    // marketAmount.
                    if (markStandardDetail.standardId == null || markStandardDetail.standardId != productInfo.standardId) {
                        continue
                    }
                    //计算营销指定商品列表基数以及产品比重
                    marketBaseTotal = add(marketBaseTotal, proportion(add(productInfo.total, productInfo.additionalTotal)))
                    //营销指定商品列表
                    marketProductList.add(productInfo)
                }
            }
            //商品券指定商品列表, 计算商品券指定商品列表基数以及产品比重
            if (!mProductCouponPrice.isEmpty() && mProductCouponPrice.containsKey(productInfo.standardId)) {
                // Coupon bases are kept per standardId. Several lines with the same standardId
                // share one coupon amount and one base, each taking proportion / base of the
                // starting coupon amount.
                productCouProportionMap[productInfo.standardId] = add(productCouProportionMap[productInfo.standardId]!!,
                        proportion(add(productInfo.total, productInfo.additionalTotal)))
                couProductList.add(productInfo)
            }
        }

        //平摊营销减免金额
        var marketFreeTotal = marketAmount
        // First pass: marketing for listed standard ids, and product coupons. Every item except
        // the final one takes a rounded share and lowers marketFreeTotal or its coupon's entry in
        // mProductCouponPrice. The final item takes what is left, so rounding differences end up
        // there.
        for (productInfo in billProductInfoList) {
            //判断当前商品是否为最后一个, 主产品最后一个
            val currentProductJ = billProductInfoList.indexOf(productInfo)
            // The remainder goes to the last non-gift line, and inside it to its last taste or
            // make-way entry when it has any, otherwise to the line itself. The count below starts
            // at the number of taste plus make-way entries and drops by one at each entry that
            // takes a share. Tastes are handled before make-ways, so the entry that sees 1 is the
            // final one. Example: two tastes and one make-way start at 3, the tastes bring it to 2
            // and then 1, and the make-way takes the remainder. On other lines mainProductEndFlag
            // is false, so every entry takes a share.
            val mainProductEndFlag = if (currentProductJ == billProductInfoList.size - 1) true else false
            //产品Taste&MakeWay降序(优先减免Taste&MakeWay)
            var tasteMakeWayProductDescendingCount = ((if (!arrayIsEmpty(productInfo.makeWayInfo)) productInfo.makeWayInfo.size else 0)) +
                    ((if (!arrayIsEmpty(productInfo.tasteInfo)) productInfo.tasteInfo.size else 0))
            //打包&规格itemList
            if (productInfo.isBundle) {
                // The bundle's total and add-on totals are zeroed and rebuilt below as sums over
                // its details, so after this pass they match the details.
                productInfo.total = 0.0
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                //打包itemList
                for (bundleDetailInfo in productInfo.bundleProductDetails) {
                    //判断打包里的非加价商品是否为末尾一项
                    val j = productInfo.bundleProductDetails.indexOf(bundleDetailInfo)
                    // For a bundle, the end item is the last detail of the last line, or that
                    // detail's last taste or make-way when it has any.
                    val end = if (j == productInfo.bundleProductDetails.size - 1) true else false
                    //打包出的产品Taste&MakeWay降序(优先减免Taste&MakeWay)
                    var bundleTasteMakeWayProductDescendingCount = ((if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) bundleDetailInfo.makeWayInfo.size else 0)) +
                            ((if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) bundleDetailInfo.tasteInfo.size else 0))
                    // Remainder branch: the left-over marketing and coupon amounts are taken off
                    // whole rather than as a share.
                    if (mainProductEndFlag && end && arrayIsEmpty(bundleDetailInfo.makeWayInfo) && arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                        if (!arrayIsEmpty(marketProductList)) {
                            //营销指定商品列表
                            if (marketProductList.contains(productInfo)) {
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, marketFreeTotal)
                            }
                        }
                        if (!couProductList.isEmpty()) {
                            //商品券指定商品列表
                            if (couProductList.contains(productInfo)) {
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, mProductCouponPrice.get(productInfo.standardId)!!)
                            }
                        }
                        // Clamped at zero. The clipped part is not carried to any other item, so
                        // the amount actually taken off can be less than the amount being spread.
                        if (bundleDetailInfo.total < 0) {
                            bundleDetailInfo.total = 0.0
                        }
                    } else {
                        if (!arrayIsEmpty(marketProductList)) {
                            //营销指定商品列表
                            if (marketProductList.contains(productInfo)) {
                                // The detail's proportion over marketBaseTotal gives its part of
                                // marketAmount, and marketFreeTotal is lowered by the same figure.
                                val bundleTotal = shareFreePrice(div(bundleDetailInfo.proportion, marketBaseTotal, 8), marketAmount)
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, bundleTotal)
                                marketFreeTotal = sub(marketFreeTotal, bundleTotal)
                            }
                        }
                        if (!couProductList.isEmpty()) {
                            //商品券指定商品列表
                            if (couProductList.contains(productInfo)) {
                                // Coupon shares use the starting amount from
                                // originProductCouPriceMap, not the worn-down entry, so each share
                                // is the same fraction of the same figure whatever the order. The
                                // worn-down entry in mProductCouponPrice is what the last item
                                // takes.
                                val bundleTotal = shareFreePrice(div(bundleDetailInfo.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, bundleTotal)
                                //剩余的参与平摊的商品券金额
                                mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, bundleTotal)
                            }
                        }
                        if (bundleDetailInfo.total < 0) {
                            bundleDetailInfo.total = 0.0
                        }
                    }
                    // The unit price is recomputed from the reduced total to 6 decimal places.
                    // Example: total 17.5 over qty 2 gives 8.75.
                    bundleDetailInfo.price = div(bundleDetailInfo.total, bundleDetailInfo.qty, 6)
                    // originalPrice is not changed by any pass, so discountPrice is the whole drop
                    // from the original unit price after this pass, not only the drop caused by
                    // this pass.
                    bundleDetailInfo.discountPrice = sub(bundleDetailInfo.originalPrice, bundleDetailInfo.price)

                    // Adds the reduced detail total, rebuilding the bundle total that was zeroed
                    // above.
                    productInfo.total = add(productInfo.total, bundleDetailInfo.total)
                    // Reset so that the add-on sums below hold only the totals after this pass.
                    bundleDetailInfo.additionalTotal = 0.0
                    bundleDetailInfo.discountAdditionalTotal = 0.0
                    //Taste
                    if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                        for (tasteDetail in bundleDetailInfo.tasteInfo) {
                            if (mainProductEndFlag && end && bundleTasteMakeWayProductDescendingCount == 1) {
                                if (!arrayIsEmpty(marketProductList)) {
                                    //营销指定商品列表
                                    if (marketProductList.contains(productInfo)) {
                                        tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, marketFreeTotal)
                                    }
                                }
                                if (!couProductList.isEmpty()) {
                                    //商品券指定商品列表
                                    if (couProductList.contains(productInfo)) {
                                        tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, mProductCouponPrice.get(productInfo.standardId)!!)
                                    }
                                }
                                if (tasteDetail.tasteTotal < 0) {
                                    tasteDetail.tasteTotal = 0.0
                                }
                            } else {
                                bundleTasteMakeWayProductDescendingCount--
                                if (!arrayIsEmpty(marketProductList)) {
                                    //营销指定商品列表
                                    if (marketProductList.contains(productInfo)) {
                                        // marketAmountTemp still equals marketAmount here; it is
                                        // only zeroed after this pass.
                                        val tasteTotal = shareFreePrice(div(tasteDetail.proportion, marketBaseTotal, 8), marketAmountTemp)
                                        tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                        marketFreeTotal = sub(marketFreeTotal, tasteTotal)
                                    }
                                }
                                if (!couProductList.isEmpty()) {
                                    //商品券指定商品列表
                                    if (couProductList.contains(productInfo)) {
                                        val tasteTotal = shareFreePrice(div(tasteDetail.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                        tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                        //剩余的参与平摊的商品券金额
                                        mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, tasteTotal)
                                    }
                                }
                                if (tasteDetail.tasteTotal < 0) {
                                    tasteDetail.tasteTotal = 0.0
                                }
                            }
                            tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                            // discountTotal compares the add-on's original value (originalPrice
                            // times tasteQty, 10 decimal places) with the current tasteTotal.
                            // Because originalPrice is not changed by these passes, this is the
                            // whole reduction so far, not just this pass. Example: originalPrice
                            // 2, qty 3 and tasteTotal 5.4 give 0.6.
                            tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                            bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, tasteDetail.tasteTotal)
                            bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                        }
                    }
                    //MakeWay
                    if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) {
                        for (makeWayDetail in bundleDetailInfo.makeWayInfo) {
                            if (mainProductEndFlag && end && bundleTasteMakeWayProductDescendingCount == 1) {
                                if (!arrayIsEmpty(marketProductList)) {
                                    //营销指定商品列表
                                    if (marketProductList.contains(productInfo)) {
                                        makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, marketFreeTotal)
                                    }
                                }
                                if (!couProductList.isEmpty()) {
                                    //商品券指定商品列表
                                    if (couProductList.contains(productInfo)) {
                                        makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, mProductCouponPrice.get(productInfo.standardId)!!)
                                    }
                                }
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            } else {
                                bundleTasteMakeWayProductDescendingCount--
                                if (!arrayIsEmpty(marketProductList)) {
                                    //营销指定商品列表
                                    if (marketProductList.contains(productInfo)) {
                                        val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, marketBaseTotal, 8), marketAmountTemp)
                                        makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                        marketFreeTotal = sub(marketFreeTotal, makeWayTotal)
                                    }
                                }
                                if (!couProductList.isEmpty()) {
                                    //商品券指定商品列表
                                    if (couProductList.contains(productInfo)) {
                                        val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                        makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                        //剩余的参与平摊的商品券金额
                                        mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, makeWayTotal)
                                    }
                                }
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            }
                            makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                            makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                            bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, makeWayDetail.makeWayTotal)
                            bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                        }
                    }
                    // A bundle's add-on totals are the sums of its details' add-on totals.
                    productInfo.additionalTotal = add(productInfo.additionalTotal, bundleDetailInfo.additionalTotal)
                    productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, bundleDetailInfo.discountAdditionalTotal)
                }
                // The bundle's unit price comes from the rebuilt total, so it reflects every
                // detail's reduction.
                productInfo.price = div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
            } else {
                //非打包商品还是进行的是整单-子项的平摊计算。
                if (mainProductEndFlag && arrayIsEmpty(productInfo.makeWayInfo) && arrayIsEmpty(productInfo.tasteInfo)) {
                    // The line itself takes the remainder only when it is the last line and has no
                    // tastes or make-ways. Otherwise it takes a share, and the remainder goes to
                    // its last add-on below.
                    if (!arrayIsEmpty(marketProductList)) {
                        //营销指定商品列表
                        if (marketProductList.contains(productInfo)) {
                            productInfo.total = sub(productInfo.total, marketFreeTotal)
                        }
                    }
                    if (!couProductList.isEmpty()) {
                        //商品券指定商品列表
                        if (couProductList.contains(productInfo)) {
                            //剩余未平摊完的商品券金额
                            productInfo.total = sub(productInfo.total, mProductCouponPrice.get(productInfo.standardId)!!)
                        }
                    }
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                } else {
                    if (!arrayIsEmpty(marketProductList)) {
                        //营销指定商品列表
                        if (marketProductList.contains(productInfo)) {
                            val productTotal = shareFreePrice(div(productInfo.proportion, marketBaseTotal, 8), marketAmount)
                            //产品减免平摊预算
                            productInfo.total = sub(productInfo.total, productTotal)
                            marketFreeTotal = sub(marketFreeTotal, productTotal)
                        }
                    }
                    if (!couProductList.isEmpty()) {
                        //商品券指定商品列表
                        if (couProductList.contains(productInfo)) {
                            val productTotal = shareFreePrice(div(productInfo.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                            //产品减免平摊预算
                            productInfo.total = sub(productInfo.total, productTotal)
                            //剩余的参与平摊的商品券金额
                            mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, productTotal)
                        }
                    }
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                }
                // The line's price is set from its own total before its add-ons are handled.
                // additionalTotal and discountAdditionalTotal are then rebuilt from the add-ons
                // below.
                productInfo.price = div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                //Taste
                if (!arrayIsEmpty(productInfo.tasteInfo)) {
                    for (tasteDetail in productInfo.tasteInfo) {
                        // The count is checked only together with mainProductEndFlag, so on other
                        // lines every add-on takes a share and the count just runs down.
                        if (mainProductEndFlag && tasteMakeWayProductDescendingCount == 1) {
                            if (!arrayIsEmpty(marketProductList)) {
                                //营销指定商品列表
                                if (marketProductList.contains(productInfo)) {
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, marketFreeTotal)
                                }
                            }
                            if (!couProductList.isEmpty()) {
                                //商品券指定商品列表
                                if (couProductList.contains(productInfo)) {
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, mProductCouponPrice.get(productInfo.standardId)!!)
                                }
                            }
                            if (tasteDetail.tasteTotal < 0) {
                                tasteDetail.tasteTotal = 0.0
                            }
                        } else {
                            tasteMakeWayProductDescendingCount--
                            if (!arrayIsEmpty(marketProductList)) {
                                //营销指定商品列表
                                if (marketProductList.contains(productInfo)) {
                                    val tasteTotal = shareFreePrice(div(tasteDetail.proportion, marketBaseTotal, 8), marketAmountTemp)
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                    marketFreeTotal = sub(marketFreeTotal, tasteTotal)
                                }
                            }
                            if (!couProductList.isEmpty()) {
                                //商品券指定商品列表
                                if (couProductList.contains(productInfo)) {
                                    val tasteTotal = shareFreePrice(div(tasteDetail.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                    //剩余的参与平摊的商品券金额
                                    mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, tasteTotal)
                                }
                            }
                            if (tasteDetail.tasteTotal < 0) {
                                tasteDetail.tasteTotal = 0.0
                            }
                        }
                        tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                        tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                        productInfo.additionalTotal = add(productInfo.additionalTotal, tasteDetail.tasteTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                    }
                }
                //MakeWay
                if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                    for (makeWayDetail in productInfo.makeWayInfo) {
                        if (mainProductEndFlag && tasteMakeWayProductDescendingCount == 1) {
                            if (!arrayIsEmpty(marketProductList)) {
                                //营销指定商品列表
                                if (marketProductList.contains(productInfo)) {
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, marketFreeTotal)
                                }
                            }
                            if (!couProductList.isEmpty()) {
                                //商品券指定商品列表
                                if (couProductList.contains(productInfo)) {
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, mProductCouponPrice.get(productInfo.standardId)!!)
                                }
                            }
                            if (makeWayDetail.makeWayTotal < 0) {
                                makeWayDetail.makeWayTotal = 0.0
                            }
                        } else {
                            tasteMakeWayProductDescendingCount--
                            if (!arrayIsEmpty(marketProductList)) {
                                //营销指定商品列表
                                if (marketProductList.contains(productInfo)) {
                                    val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, marketBaseTotal, 8), marketAmountTemp)
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                    marketFreeTotal = sub(marketFreeTotal, makeWayTotal)
                                }
                            }
                            if (!couProductList.isEmpty()) {
                                //商品券指定商品列表
                                if (couProductList.contains(productInfo)) {
                                    val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                    //剩余的参与平摊的商品券金额
                                    mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, makeWayTotal)
                                }
                            }
                            if (makeWayDetail.makeWayTotal < 0) {
                                makeWayDetail.makeWayTotal = 0.0
                            }
                        }
                        makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                        makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                        productInfo.additionalTotal = add(productInfo.additionalTotal, makeWayDetail.makeWayTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                    }
                }
            }
        }
        /**
         * 6. 平摊营销减免金额
         */
        couProductList.clear()
        marketProductList.clear()
        // Zeroing couValue and marketAmountTemp here changes proportion for every later call: from
        // now on its denominator is info.total + freeTotal only. Example: info.total 80 and
        // freeTotal 10 give 90 whatever the marketing and coupon amounts were. The cleared lists
        // are not read again; later passes go by isPromotion and freeTotal.
        couValue = 0.0
        marketAmountTemp = 0.0
        //营销是全场
        if (mark != null && mark.isAllStandard) {
            //1. 遍历商品比重计算
            var allStandardTotalBack = 0.0
            // Second pass, only for an all-standard plan. Proportions are taken again from the
            // totals left by the first pass, and marketAmount is spread over the lines with
            // isPromotion set. Other lines keep their totals in this pass.
            for (productInfo in billProductInfoList) {
                //商品本身比重
                productInfo.proportion = proportion(productInfo.total)
                //打包&规格itemList
                if (productInfo.isBundle) {
                    //打包itemList
                    if (!arrayIsEmpty(productInfo.bundleProductDetails)) {
                        for (productBundleInfo in productInfo.bundleProductDetails) {
                            productBundleInfo.proportion = proportion(productBundleInfo.total)
                            //打包里的产品Taste
                            if (!arrayIsEmpty(productBundleInfo.tasteInfo)) {
                                for (productBundleDetailTasteInfo in productBundleInfo.tasteInfo) {
                                    productBundleDetailTasteInfo.proportion = proportion(productBundleDetailTasteInfo.tasteTotal)
                                }
                            }
                            //打包里的产品MakeWay
                            if (!arrayIsEmpty(productBundleInfo.makeWayInfo)) {
                                for (productBundleDetailMakeWayInfo in productBundleInfo.makeWayInfo) {
                                    productBundleDetailMakeWayInfo.proportion = proportion(productBundleDetailMakeWayInfo.makeWayTotal)
                                }
                            }
                        }
                    }
                } else {
                    //Taste
                    if (!arrayIsEmpty(productInfo.tasteInfo)) {
                        for (tasteDetail1 in productInfo.tasteInfo) {
                            tasteDetail1.proportion = proportion(tasteDetail1.tasteTotal)
                        }
                    }
                    //MakeWay
                    if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                        for (makeWayDetail in productInfo.makeWayInfo) {
                            makeWayDetail.proportion = proportion(makeWayDetail.makeWayTotal)
                        }
                    }
                }
                //遍历商品促销比重计算列表
                if (productInfo.isPromotion) {
                    // allStandardTotalBack sums the proportions of promoted lines, counting total
                    // plus additionalTotal. Dividing an item's proportion by it gives that item's
                    // share of marketAmount. Example: promoted lines at 0.3 and 0.1 give 0.4, so a
                    // detail with proportion 0.1 takes 0.25 of marketAmount.
                    allStandardTotalBack = add(allStandardTotalBack, proportion(add(productInfo.total, productInfo.additionalTotal)))
                }
            }
            //2. 计算平摊金额
            //平摊营销减免金额
            var allStandardMarketFreeTotal = marketAmount
            // The last line takes what is left in allStandardMarketFreeTotal only if it is
            // promoted.
            for (productInfo in billProductInfoList) {
                //判断当前商品是否为最后一个, 主产品最后一个
                val currentProductJ = billProductInfoList.indexOf(productInfo)
                val mainProductEndFlag = if (currentProductJ == billProductInfoList.size - 1) true else false
                //产品Taste&MakeWay降序(优先减免Taste&MakeWay)
                var allStandardTasteMakeWayProductDescendingCount = ((if (arrayIsEmpty(productInfo.makeWayInfo)) 0 else productInfo.makeWayInfo.size)) +
                        ((if (arrayIsEmpty(productInfo.tasteInfo)) 0 else productInfo.tasteInfo.size))
                //打包&规格itemList
                if (productInfo.isBundle) {
                    productInfo.total = 0.0
                    productInfo.additionalTotal = 0.0
                    productInfo.discountAdditionalTotal = 0.0
                    //打包itemList
                    for (bundleDetailInfo in productInfo.bundleProductDetails) {
                        //判断打包里的非加价商品是否为末尾一项
                        val j = productInfo.bundleProductDetails.indexOf(bundleDetailInfo)
                        val end = if (j == productInfo.bundleProductDetails.size - 1) true else false
                        //打包出的产品Taste&MakeWay降序(优先减免Taste&MakeWay)
                        var allStandardBundleTasteMakeWayProductDescendingCount = ((if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) bundleDetailInfo.makeWayInfo.size else 0)) +
                                ((if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) bundleDetailInfo.tasteInfo.size else 0))
                        if (mainProductEndFlag && end && arrayIsEmpty(bundleDetailInfo.makeWayInfo) && arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                            if (productInfo.isPromotion) {
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, allStandardMarketFreeTotal)
                            }
                            if (bundleDetailInfo.total < 0) {
                                bundleDetailInfo.total = 0.0
                            }
                        } else {
                            if (productInfo.isPromotion) {
                                val allStandardBundleTotal = shareFreePrice(div(bundleDetailInfo.proportion, allStandardTotalBack, 8), marketAmount)
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, allStandardBundleTotal)
                                allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, allStandardBundleTotal)
                                if (bundleDetailInfo.total < 0) {
                                    bundleDetailInfo.total = 0.0
                                }
                            }
                        }
                        bundleDetailInfo.price = div(bundleDetailInfo.total, bundleDetailInfo.qty, 6)
                        bundleDetailInfo.discountPrice = sub(bundleDetailInfo.originalPrice, bundleDetailInfo.price)

                        productInfo.total = add(productInfo.total, bundleDetailInfo.total)
                        bundleDetailInfo.additionalTotal = 0.0
                        bundleDetailInfo.discountAdditionalTotal = 0.0
                        //Taste
                        if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                            for (bundleDetailTasteInfo in bundleDetailInfo.tasteInfo) {
                                if (mainProductEndFlag && end && allStandardBundleTasteMakeWayProductDescendingCount == 1) {
                                    if (productInfo.isPromotion) {
                                        bundleDetailTasteInfo.tasteTotal = sub(bundleDetailTasteInfo.tasteTotal, allStandardMarketFreeTotal)
                                        if (bundleDetailTasteInfo.tasteTotal < 0) {
                                            bundleDetailTasteInfo.tasteTotal = 0.0
                                        }
                                    }
                                } else {
                                    allStandardBundleTasteMakeWayProductDescendingCount--
                                    if (productInfo.isPromotion) {
                                        val allStandardBundleTotal = shareFreePrice(div(bundleDetailTasteInfo.proportion, allStandardTotalBack, 8), marketAmount)
                                        bundleDetailTasteInfo.tasteTotal = sub(bundleDetailTasteInfo.tasteTotal, allStandardBundleTotal)
                                        allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, allStandardBundleTotal)
                                        if (bundleDetailTasteInfo.tasteTotal < 0) {
                                            bundleDetailTasteInfo.tasteTotal = 0.0
                                        }
                                    }
                                }
                                bundleDetailTasteInfo.tastePrice = div(bundleDetailTasteInfo.tasteTotal, bundleDetailTasteInfo.tasteQty, 6)
                                bundleDetailTasteInfo.discountTotal = sub(mul(bundleDetailTasteInfo.originalPrice, bundleDetailTasteInfo.tasteQty, 10), bundleDetailTasteInfo.tasteTotal)
                                bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, bundleDetailTasteInfo.tasteTotal)
                                bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, bundleDetailTasteInfo.discountTotal)
                            }
                        }
                        //MakeWay
                        if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) {
                            for (bundleDetailMakeWayInfo in bundleDetailInfo.makeWayInfo) {
                                if (mainProductEndFlag && end && allStandardBundleTasteMakeWayProductDescendingCount == 1) {
                                    if (productInfo.isPromotion) {
                                        bundleDetailMakeWayInfo.makeWayTotal = sub(bundleDetailMakeWayInfo.makeWayTotal, allStandardMarketFreeTotal)
                                    }
                                    if (bundleDetailMakeWayInfo.makeWayTotal < 0) {
                                        bundleDetailMakeWayInfo.makeWayTotal = 0.0
                                    }
                                } else {
                                    allStandardBundleTasteMakeWayProductDescendingCount--
                                    if (productInfo.isPromotion) {
                                        val allStandardBundleTotal = shareFreePrice(div(bundleDetailMakeWayInfo.proportion, allStandardTotalBack, 8), marketAmount)
                                        bundleDetailMakeWayInfo.makeWayTotal = sub(bundleDetailMakeWayInfo.makeWayTotal, allStandardBundleTotal)
                                        allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, allStandardBundleTotal)
                                        if (bundleDetailMakeWayInfo.makeWayTotal < 0) {
                                            bundleDetailMakeWayInfo.makeWayTotal = 0.0
                                        }
                                    }
                                }
                                bundleDetailMakeWayInfo.makeWayPrice = div(bundleDetailMakeWayInfo.makeWayTotal, bundleDetailMakeWayInfo.makeWayQty, 6)
                                bundleDetailMakeWayInfo.discountTotal = sub(mul(bundleDetailMakeWayInfo.originalPrice, bundleDetailMakeWayInfo.makeWayQty, 10), bundleDetailMakeWayInfo.makeWayTotal)
                                bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, bundleDetailMakeWayInfo.makeWayTotal)
                                bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, bundleDetailMakeWayInfo.discountTotal)
                            }
                        }
                        productInfo.additionalTotal = add(productInfo.additionalTotal, bundleDetailInfo.additionalTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, bundleDetailInfo.discountAdditionalTotal)
                    }
                    productInfo.price = div(productInfo.total, productInfo.qty, 6)
                    productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
                } else {
                    //非打包商品还是进行的是整单-子项的平摊计算。
                    if (mainProductEndFlag && arrayIsEmpty(productInfo.makeWayInfo) && arrayIsEmpty(productInfo.tasteInfo)) {
                        if (productInfo.isPromotion) {
                            productInfo.total = sub(productInfo.total, allStandardMarketFreeTotal)
                        }
                        if (productInfo.total < 0) {
                            productInfo.total = 0.0
                        }
                    } else {
                        if (productInfo.isPromotion) {
                            val productTotal = shareFreePrice(div(productInfo.proportion, allStandardTotalBack, 8), marketAmount)
                            //产品减去平摊预算
                            productInfo.total = sub(productInfo.total, productTotal)
                            allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, productTotal)
                            if (productInfo.total < 0) {
                                productInfo.total = 0.0
                            }
                        }
                    }
                    productInfo.price = div(productInfo.total, productInfo.qty, 6)
                    productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
                    productInfo.additionalTotal = 0.0
                    productInfo.discountAdditionalTotal = 0.0
                    //Taste
                    if (!arrayIsEmpty(productInfo.tasteInfo)) {
                        for (tasteDetail in productInfo.tasteInfo) {
                            if (mainProductEndFlag && allStandardTasteMakeWayProductDescendingCount == 1) {
                                if (productInfo.isPromotion) {
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, allStandardMarketFreeTotal)
                                    if (tasteDetail.tasteTotal < 0) {
                                        tasteDetail.tasteTotal = 0.0
                                    }
                                }
                            } else {
                                allStandardTasteMakeWayProductDescendingCount--
                                if (productInfo.isPromotion) {
                                    val productTasteTotal = shareFreePrice(div(tasteDetail.proportion, allStandardTotalBack, 8), marketAmount)
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, productTasteTotal)
                                    allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, productTasteTotal)
                                    if (tasteDetail.tasteTotal < 0) {
                                        tasteDetail.tasteTotal = 0.0
                                    }
                                }
                            }
                            tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                            tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                            productInfo.additionalTotal = add(productInfo.additionalTotal, tasteDetail.tasteTotal)
                            productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                        }
                    }
                    //MakeWay
                    if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                        for (makeWayDetail in productInfo.makeWayInfo) {
                            if (mainProductEndFlag && allStandardTasteMakeWayProductDescendingCount == 1) {
                                if (productInfo.isPromotion) {
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, allStandardMarketFreeTotal)
                                }
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            } else {
                                allStandardTasteMakeWayProductDescendingCount--
                                if (productInfo.isPromotion) {
                                    val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, allStandardTotalBack, 8), marketAmount)
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                    allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, makeWayTotal)
                                    if (makeWayDetail.makeWayTotal < 0) {
                                        makeWayDetail.makeWayTotal = 0.0
                                    }
                                }
                            }
                            makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                            makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                            productInfo.additionalTotal = add(productInfo.additionalTotal, makeWayDetail.makeWayTotal)
                            productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                        }
                    }
                }
            }
        }
        //平摊比重计算
        /**
         * 7. 遍历商品比重计算
         */
        for (productInfo in billProductInfoList) {
            //商品本身比重
            productInfo.proportion = proportion(productInfo.total)

            //打包&规格itemList
            if (productInfo.isBundle) {
                //打包itemList
                if (!arrayIsEmpty(productInfo.bundleProductDetails)) {
                    for (productBundleInfo in productInfo.bundleProductDetails) {
                        productBundleInfo.proportion = proportion(productBundleInfo.total)
                        //打包里的产品Taste
                        if (!arrayIsEmpty(productBundleInfo.tasteInfo)) {
                            for (productBundleDetailTasteInfo in productBundleInfo.tasteInfo) {
                                productBundleDetailTasteInfo.proportion = proportion(productBundleDetailTasteInfo.tasteTotal)
                            }
                        }
                        //打包里的产品MakeWay
                        if (!arrayIsEmpty(productBundleInfo.makeWayInfo)) {
                            for (productBundleDetailMakeWayInfo in productBundleInfo.makeWayInfo) {
                                productBundleDetailMakeWayInfo.proportion = proportion(productBundleDetailMakeWayInfo.makeWayTotal)
                            }
                        }
                    }
                }
            } else {
                //Taste
                if (!arrayIsEmpty(productInfo.tasteInfo)) {
                    for (tasteDetail1 in productInfo.tasteInfo) {
                        tasteDetail1.proportion = proportion(tasteDetail1.tasteTotal)
                    }
                }
                //MakeWay
                if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                    for (makeWayDetail2 in productInfo.makeWayInfo) {
                        makeWayDetail2.proportion = proportion(makeWayDetail2.makeWayTotal)
                    }
                }
            }
        }
        /**
         * 8. 进行折扣平摊计算分配
         */
        //平摊折扣价
        var freeProportionTotal = freeTotal
        // Third pass. The bill-wide freeTotal is spread over every non-gift line with no base
        // divisor: each item takes proportion times freeTotal, and freeProportionTotal keeps what
        // is left for the last item. The proportions were just taken again from the totals left by
        // the marketing and coupon passes. Example: info.total 80 and freeTotal 10 give a
        // denominator of 90, and an item whose total is now 27 has proportion 0.3 and takes 3 off.
        for (productInfo in billProductInfoList) {
            //判断当前商品是否为最后一个, 主产品最后一个
            val currentProductJ = billProductInfoList.indexOf(productInfo)
            val mainProductEndFlag = if (currentProductJ == billProductInfoList.size - 1) true else false
            //产品Taste&MakeWay降序(优先减免Taste&MakeWay)
            var tasteMakeWayProductDescendingCount = ((if (arrayIsEmpty(productInfo.makeWayInfo)) 0 else productInfo.makeWayInfo.size)) +
                    ((if (arrayIsEmpty(productInfo.tasteInfo)) 0 else productInfo.tasteInfo.size))
            //打包&规格itemList
            if (productInfo.isBundle) {
                productInfo.total = 0.0
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                //打包itemList
                for (bundleDetailInfo in productInfo.bundleProductDetails) {
                    //判断打包里的非加价商品是否为末尾一项
                    val j = productInfo.bundleProductDetails.indexOf(bundleDetailInfo)
                    val end = if (j == productInfo.bundleProductDetails.size - 1) true else false
                    //打包出的产品Taste&MakeWay降序(优先减免Taste&MakeWay)
                    var bundleTasteMakeWayProductDescendingCount = ((if (arrayIsEmpty(bundleDetailInfo.makeWayInfo)) 0 else bundleDetailInfo.makeWayInfo.size)) +
                            ((if (arrayIsEmpty(bundleDetailInfo.tasteInfo)) 0 else bundleDetailInfo.tasteInfo.size))
                    if (mainProductEndFlag && end && arrayIsEmpty(bundleDetailInfo.makeWayInfo) && arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                        // The last item takes freeProportionTotal, the part of freeTotal not yet
                        // handed out after rounding the earlier shares.
                        bundleDetailInfo.total = sub(bundleDetailInfo.total, freeProportionTotal)
                        if (bundleDetailInfo.total < 0) {
                            bundleDetailInfo.total = 0.0
                        }
                    } else {
                        // No base divisor in this pass: the share comes straight from proportion
                        // times freeTotal.
                        val bundleTotal = shareFreePrice(bundleDetailInfo.proportion, freeTotal)
                        bundleDetailInfo.total = sub(bundleDetailInfo.total, bundleTotal)
                        freeProportionTotal = sub(freeProportionTotal, bundleTotal)
                        if (bundleDetailInfo.total < 0) {
                            bundleDetailInfo.total = 0.0
                        }
                    }
                    bundleDetailInfo.price = div(bundleDetailInfo.total, bundleDetailInfo.qty, 6)
                    bundleDetailInfo.discountPrice = sub(bundleDetailInfo.originalPrice, bundleDetailInfo.price)

                    productInfo.total = add(productInfo.total, bundleDetailInfo.total)
                    bundleDetailInfo.additionalTotal = 0.0
                    bundleDetailInfo.discountAdditionalTotal = 0.0
                    //Taste
                    if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                        for (tasteDetail in bundleDetailInfo.tasteInfo) {
                            if (mainProductEndFlag && end && bundleTasteMakeWayProductDescendingCount == 1) {
                                tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, freeProportionTotal)
                                if (tasteDetail.tasteTotal < 0) {
                                    tasteDetail.tasteTotal = 0.0
                                }
                            } else {
                                bundleTasteMakeWayProductDescendingCount--
                                val tasteTotal = shareFreePrice(tasteDetail.proportion, freeTotal)
                                tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                freeProportionTotal = sub(freeProportionTotal, tasteTotal)
                                if (tasteDetail.tasteTotal < 0) {
                                    tasteDetail.tasteTotal = 0.0
                                }
                            }
                            tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                            tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                            bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, tasteDetail.tasteTotal)
                            bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                        }
                    }
                    //MakeWay
                    if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) {
                        for (makeWayDetail in bundleDetailInfo.makeWayInfo) {
                            if (mainProductEndFlag && end && bundleTasteMakeWayProductDescendingCount == 1) {
                                makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, freeProportionTotal)
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            } else {
                                bundleTasteMakeWayProductDescendingCount--
                                val makeWayTotal = shareFreePrice(makeWayDetail.proportion, freeTotal)
                                makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                freeProportionTotal = sub(freeProportionTotal, makeWayTotal)
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            }
                            makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                            makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                            bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, makeWayDetail.makeWayTotal)
                            bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                        }
                    }
                    productInfo.additionalTotal = add(productInfo.additionalTotal, bundleDetailInfo.additionalTotal)
                    productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, bundleDetailInfo.discountAdditionalTotal)
                }
                productInfo.price = div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
            } else {
                //非打包商品还是进行的是整单-子项的平摊计算。
                if (mainProductEndFlag && arrayIsEmpty(productInfo.makeWayInfo) && arrayIsEmpty(productInfo.tasteInfo)) {
                    // Same remainder rule as for bundles: the last line with no add-ons takes what
                    // is left of freeTotal.
                    productInfo.total = sub(productInfo.total, freeProportionTotal)
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                } else {
                    val productTotal = shareFreePrice(productInfo.proportion, freeTotal)
                    productInfo.total = sub(productInfo.total, productTotal)
                    freeProportionTotal = sub(freeProportionTotal, productTotal)
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                }
                productInfo.price = div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                //Taste
                if (!arrayIsEmpty(productInfo.tasteInfo)) {
                    for (tasteDetail in productInfo.tasteInfo) {
                        if (mainProductEndFlag && tasteMakeWayProductDescendingCount == 1) {
                            tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, freeProportionTotal)
                            if (tasteDetail.tasteTotal < 0) {
                                tasteDetail.tasteTotal = 0.0
                            }
                        } else {
                            tasteMakeWayProductDescendingCount--
                            val tasteTotal = shareFreePrice(tasteDetail.proportion, freeTotal)
                            tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                            freeProportionTotal = sub(freeProportionTotal, tasteTotal)
                            if (tasteDetail.tasteTotal < 0) {
                                tasteDetail.tasteTotal = 0.0
                            }
                        }
                        tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                        tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                        productInfo.additionalTotal = add(productInfo.additionalTotal, tasteDetail.tasteTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                    }
                }
                //MakeWay
                if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                    for (makeWayDetail in productInfo.makeWayInfo) {
                        if (mainProductEndFlag && tasteMakeWayProductDescendingCount == 1) {
                            makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, freeProportionTotal)
                            if (makeWayDetail.makeWayTotal < 0) {
                                makeWayDetail.makeWayTotal = 0.0
                            }
                        } else {
                            tasteMakeWayProductDescendingCount--
                            val makeWayTotal = shareFreePrice(makeWayDetail.proportion, freeTotal)
                            makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                            freeProportionTotal = sub(freeProportionTotal, makeWayTotal)
                            if (makeWayDetail.makeWayTotal < 0) {
                                makeWayDetail.makeWayTotal = 0.0
                            }
                        }
                        makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                        makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                        productInfo.additionalTotal = add(productInfo.additionalTotal, makeWayDetail.makeWayTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                    }
                }
            }
        }
    }
}
