/*
 * Keeps a bill's product rows in step when discounted items are merged and split. mergeAndSplit
 * first folds a row into a matching new row, together with any rows linked to either one, and
 * then, if an Nth-item discount applies, splits part of the quantity off into a discounted row
 * inserted right after its source. A split row points back to its source through
 * correlationProdGuid, and that link is how findCorrelationProd later finds it and merges it back.
 * Each row whose quantity or price changes is recomputed with calProductInfoCount and then
 * calProductInfoPrice. Refund handling zeroes the prices of a row and of its nested items.
 */
package com.gm.grasp.pos.utils.helper

import android.text.TextUtils
import android.util.Log
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoCount
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.algorithm.pcserver.judgeIsSameProduct
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.param.UploadBillParam.BillProductInfo
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import java.util.UUID

/**********************************
 *
 * 订单商品信息助手
 *
 ***********************************/
object PsScProductDataHelper {

    //合并与拆分商品列表
    fun mergeAndSplit(
        psScProductInfo: BillProductInfo,
        psScData: UploadBillParam,
        userVip: Vip? = null
    ) {
        // A row must pass all three checks; any other row is left as it is, with nothing merged or
        // split.
        if (!psScProductInfo.isTemp
            && !psScProductInfo.isBundle && psScProductInfo.isDiscount
        ) {
            //not temp product and not bundle product and is discount product
            splitNthDiscountProduct(
                mergeProduct(psScProductInfo, psScData),
                psScData,
                userVip
            )
        }
    }


    //合并商品
    fun mergeProduct(
        psScProductInfo: BillProductInfo,
        psScData: UploadBillParam
    ): BillProductInfo {
        var targetProduct = psScProductInfo
        //首先合并关联商品
        val correlationProd =
            findCorrelationProd(targetProduct.productGUID, psScData)
        correlationProd?.apply {
            targetProduct.qty = CalculateUtil.add(targetProduct.qty, qty)
            psScData.billProductInfo.remove(this)
        }

        if (!arrayIsEmpty(psScData.billProductInfo)) {
            // The loop breaks right after its removals, so the iterator never advances over the
            // changed list.
            for (psScProduct in psScData.billProductInfo) {
                Log.e("HR", "scProduct: $psScProduct    dbSCProduct: $targetProduct")
                // Bundles, temporary rows and rows whose state is not STATE_NEW are never merge
                // partners.
                if (psScProduct.isBundle || psScProduct.isTemp || psScProduct.productState != PosConstants.PsProductState.STATE_NEW) {
                    //套餐 临时商品 已出品 跳过
                    continue
                }
                // The inequality check stops the target from matching itself. Example: target qty
                // 1 meets an equal row of qty 2, that row becomes 3, the target leaves the list,
                // and the existing row is returned.
                if (psScProduct != targetProduct && judgeIsSameProduct(
                        targetProduct,
                        psScProduct
                    )
                ) {
                    //合并
                    psScProduct.qty = CalculateUtil.add(targetProduct.qty, psScProduct.qty)
                    psScData.billProductInfo.remove(targetProduct)

                    // The surviving row may have its own linked split row; it is absorbed as well,
                    // so the later split starts from the full quantity.
                    val correlationProd = findCorrelationProd(
                        psScProduct.productGUID, psScData
                    )

                    correlationProd?.apply {
                        psScProduct.qty = CalculateUtil.add(psScProduct.qty, qty)
                        psScData.billProductInfo.remove(correlationProd)
                    }
                    targetProduct = psScProduct
                    break
                }
            }
        }
        // The returned row is the one left in the list, so the caller must continue with this
        // value and not the row it passed in.
        calProductInfoCount(
            targetProduct, targetProduct.qty, targetProduct.qty
        )
        calProductInfoPrice(targetProduct)
        return targetProduct
    }


    //拆合并第N件折扣商品
    fun splitNthDiscountProduct(
        psScProductInfo: BillProductInfo,
        psScData: UploadBillParam,
        userVip: Vip? = null
    ) {
        // Only the first mark found is used below.
        val secondDiscountMark = MarkAlgorithm.hasSecondDiscountMark(
            psScProductInfo.productId,
            psScProductInfo.standardId, userVip
        )

        if (!arrayIsEmpty(secondDiscountMark)) {
            //如果有第N件打折营销
            var correlationProd = findCorrelationProd(psScProductInfo.productGUID, psScData)
            Log.e("HR","correlationProd : $correlationProd")
            val mark = secondDiscountMark[0]
            // This guard also keeps the integer division below from dividing by zero.
            if (mark.marketingNum <= 0) {
                //参与营销第几件 小于等于0 跳出
                Log.e("HR", "secondDiscountMark.marketingNum : ${mark.marketingNum}")
                return
            }
            // qty is truncated to Int before dividing: with marketingNum 2, qty 5 gives 2
            // discounted items and leaves 3 on the source row; qty 1 gives 0, and nothing is
            // split.
            val multiple = psScProductInfo.qty.toInt()/mark.marketingNum
            val spiltCount = (multiple).toDouble()
            if (spiltCount > 0) {
                // The clone is taken while the source still has its full quantity;
                // buildNthDiscountProductInfo then sets the clone's own quantity to spiltCount.
                val cloneProductInfo = psScProductInfo.clone()
                val nthDiscountProductInfo = buildNthDiscountProductInfo(
                    spiltCount, cloneProductInfo, psScData, userVip
                )

                //重订源商品信息
                psScProductInfo.qty = CalculateUtil.sub(psScProductInfo.qty, spiltCount)
                calProductInfoCount(
                    psScProductInfo, psScProductInfo.qty, psScProductInfo.qty
                )
                calProductInfoPrice(psScProductInfo)

                //重新计算拆分of商品信息
                calProductInfoCount(
                    nthDiscountProductInfo,
                    nthDiscountProductInfo.qty, nthDiscountProductInfo.qty
                )
                // The split row is then inserted at the source's index + 1, so it sits directly
                // after its source.
                calProductInfoPrice(nthDiscountProductInfo)

                //加入商品列表
                psScData.billProductInfo.add(
                    psScData.billProductInfo.indexOf(
                        psScProductInfo
                    ) + 1, nthDiscountProductInfo
                )

            }

        }
    }

    //获取关联商品
    fun findCorrelationProd(
        productGuid: String,
        psScData: UploadBillParam
    ): BillProductInfo? {
        // Returns the first row whose correlationProdGuid equals the given GUID, which is the
        // split row built from that product, or null if none.
        if (!arrayIsEmpty(psScData.billProductInfo)) {
            for (psScProduct in psScData.billProductInfo) {
                if (TextUtils.equals(psScProduct.correlationProdGuid, productGuid)) {
                    return psScProduct
                }
            }
        }
        return null
    }


    private fun buildNthDiscountProductInfo(
        spiltCount: Double,
        cloneProductInfo: BillProductInfo,
        psScData: UploadBillParam,
        userVip: Vip?
    ): BillProductInfo {

        //reset row id
        val secondProductBasicMark = MarkAlgorithm.getSecondProductBasicMark(
            cloneProductInfo.productId, cloneProductInfo.standardId,
            cloneProductInfo.originalPrice, userVip
        )
        // rowId is the list size taken before the clone is inserted.
        cloneProductInfo.rowId = psScData.billProductInfo.size.toLong()
        // The clone points back to its source's GUID and gets a fresh UUID, so merging can tell
        // the two apart and later find the clone from its source.
        cloneProductInfo.correlationProdGuid = cloneProductInfo.productGUID
        cloneProductInfo.productGUID = UUID.randomUUID().toString()
        cloneProductInfo.isPresen = false
        cloneProductInfo.marketingProjectId = secondProductBasicMark?.third?.first ?: 0
        cloneProductInfo.qty = spiltCount
        // Without a mark the clone stays at originalPrice, with handChangeValue 100 and
        // discountPrice 0. With a mark, price is its first value, discountPrice is originalPrice
        // minus that value, and handChangeValue is its second value times 100, so 0.5 gives 50.
        cloneProductInfo.handChangeValue =
            if (secondProductBasicMark != null) secondProductBasicMark.second * 100 else 100.0
        cloneProductInfo.discountPrice =
            if (secondProductBasicMark != null) CalculateUtil.sub(cloneProductInfo.originalPrice, secondProductBasicMark.first!!) else 0.0
        cloneProductInfo.price = secondProductBasicMark?.first ?: cloneProductInfo.originalPrice
        cloneProductInfo.isSecondDiscount = true

        //计算价格
        calProductInfoCount(
            cloneProductInfo, cloneProductInfo.qty, cloneProductInfo.qty
        )
        calProductInfoPrice(cloneProductInfo)
        return cloneProductInfo

    }



    //处理商品退款
    fun dealProductRefund(billProductInfo: BillProductInfo) {

        //处理主商品
        with(billProductInfo) {
            // Prices, totals and the marketing project are cleared; qty is not changed here.
            isRefund = true
            price = 0.0
            originalPrice = 0.0
            discountPrice = 0.0
            marketingProjectId = PosConstants.MarketingProjectId.NONE
            total = 0.0
            additionalTotal = 0.0
            discountAdditionalTotal = 0.0
        }

        // For a bundle, the make-ways and tastes of each detail are cleared; the makeWayInfo and
        // tasteInfo of the bundle row itself are not touched on this path.
        if (billProductInfo.isBundle) {
            //套餐商品 子商品及其走法和口味的价格也置空
            if (!arrayIsEmpty(billProductInfo.bundleProductDetails)) {
                for (details in billProductInfo.bundleProductDetails) {
                    with(details) {
                        price = 0.0
                        originalPrice = 0.0
                        discountPrice = 0.0
                        marketingProjectId = PosConstants.MarketingProjectId.NONE
                        total = 0.0
                        additionalTotal = 0.0
                        discountAdditionalTotal = 0.0
                    }
                    if (!arrayIsEmpty(details.makeWayInfo)) {
                        for (makeWay in details.makeWayInfo) {
                            with(makeWay) {
                                makeWayPrice = 0.0
                                makeWayTotal = 0.0
                                originalPrice = 0.0
                                discountTotal = 0.0
                            }
                        }
                    }
                    if (!arrayIsEmpty(details.tasteInfo)) {
                        for (taste in details.tasteInfo) {
                            with(taste) {
                                tastePrice = 0.0
                                originalPrice = 0.0
                                tasteTotal = 0.0
                                discountTotal = 0.0
                            }
                        }
                    }
                }
            }
        } else {
            //普通商品 把走法和口味的价格也置空
            if (!arrayIsEmpty(billProductInfo.makeWayInfo)) {
                for (makeWay in billProductInfo.makeWayInfo) {
                    with(makeWay) {
                        makeWayPrice = 0.0
                        makeWayTotal = 0.0
                        originalPrice = 0.0
                        discountTotal = 0.0
                    }
                }
            }
            if (!arrayIsEmpty(billProductInfo.tasteInfo)) {
                for (taste in billProductInfo.tasteInfo) {
                    with(taste) {
                        tastePrice = 0.0
                        originalPrice = 0.0
                        tasteTotal = 0.0
                        discountTotal = 0.0
                    }
                }
            }
        }
    }
}
