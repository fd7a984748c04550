/*
 * Reprices the lines of a bill when the member changes or the bill is settled, either on in-memory
 * UploadBillParam lines (the Ps functions) or on DbSCBill lines persisted through DbHelper. Each
 * bill-level pass runs in a fixed order: merge lines that belong together, reset each eligible
 * line and reapply its basic marketing discount, split off buy-N discount lines, then apply member
 * pricing from VipAlgorithm. For UploadBillParam bills, calBillPrice then recomputes the totals.
 * The split helpers can add lines, so the repricing loops walk by index and refresh the list size
 * instead of iterating. The single-product functions skip merging, splitting and bill totals, so
 * their callers must handle those steps.
 */
package com.gm.grasp.pos.algorithm

import android.util.Log

import com.gm.grasp.pos.algorithm.pcserver.calAddPrice
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.algorithm.pcserver.calVipProductInfoPrice
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.db.entity.DbVip
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.helper.PsScProductDataHelper
import com.gm.grasp.pos.utils.helper.ScProductDataHelper

/**
 * Holds no state of its own; every function mutates the bill or product it is given, and the Db
 * variants also write back through DbHelper.
 */
object VipMarkAlgorithm {

    /**
     * 计算vip价格: (PS)
     * @param uploadBillParam
     */
    fun doVipMarkPs(uploadBillParam: UploadBillParam, vip: Vip?) {
        // An empty product list returns at once, so calBillPrice is not run for it either.
        if (arrayIsEmpty(uploadBillParam.billProductInfo))
            return
        // An explicit iterator is used so that a merged line can be removed while the outer walk
        // continues.
        val productInfoIterator: MutableIterator<UploadBillParam.BillProductInfo> = uploadBillParam.billProductInfo.iterator()
        while (productInfoIterator.hasNext()) {
            val productInfoAA = productInfoIterator.next()
            // Only undecided promotion lines that are not handle-discount, isPresen or refund
            // lines get merged. For example, two equal lines of qty 1 and qty 2 become one line of
            // qty 3, and the line being walked is the one removed.
            if (productInfoAA.marketingProjectId != PosConstants.MarketingProjectId.HANDLE_DISCOUNT
                && !productInfoAA.isPresen && !productInfoAA.isRefund
                && productInfoAA.isPromotion && productInfoAA.productState!= PosConstants.PsProductState.STATE_DECIDE) {
                for (productInfoBB in uploadBillParam.billProductInfo) {
                    // Skips the line currently being merged so it is not compared against itself.
                    if (productInfoBB == productInfoAA) {
                        continue
                    }

                    if (judgeIsSameProduct(productInfoAA, productInfoBB)) {
                        // 判断是不是同一商品: 是, 合并
                        productInfoBB.qty = CalculateUtil.add(productInfoAA.qty, productInfoBB.qty)
                        // Clearing the flag lets the repricing loop below visit the merged line,
                        // because that loop skips lines still marked as second discount.
                        productInfoBB.isSecondDiscount = false
                        // 删除清单
                        productInfoIterator.remove()
                        break
                    }
                }
            }
        }
        // This loop walks by index with a refreshed size because splitNthDiscountProduct may add
        // lines to billProductInfo, and added lines are then visited as well.
        var i = 0
        var size = uploadBillParam.billProductInfo.size
        while (i < size) {
            val product = uploadBillParam.billProductInfo[i]

            // Decided lines whose project is a second-discount basic mark keep their current
            // price. Only the first project returned for the id is checked.
            if (product.marketingProjectId!=PosConstants.MarketingProjectId.NONE){
                val currentProject = DbHelper.loadDbMarkListByProjectId(product.marketingProjectId)
                if(!currentProject.isNullOrEmpty() && (currentProject[0].projectType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) &&  product.productState == PosConstants.PsProductState.STATE_DECIDE){
                    i++
                    continue
                }
            }

            // 非整单折扣
            if (product.marketingProjectId != PosConstants.MarketingProjectId.HANDLE_DISCOUNT
                && !product.isSecondDiscount && !product.isPresen && !product.isRefund) {
                // 清空价格
                product.run {
                    // The line goes back to its original price with no project and no discount
                    // before any mark is reapplied, so stale discounts from an earlier member are
                    // dropped.
                    price = originalPrice
                    marketingProjectId = PosConstants.MarketingProjectId.NONE
                    discountPrice = 0.00
                    calAddPrice(this, 1.0)
                }
                // 获取普通折扣数据
                val triple = MarkAlgorithm.getProductBasicMark(product.productId, product.standardId, product.originalPrice, vip)
                // 集合有值, 设置普通折扣
                if (triple != null) {
                    product.run {
                        // Non-promotion lines keep the reset original price even when a mark
                        // exists.
                        if(isPromotion){
                        marketingProjectId = triple.third.first
                        this.price = triple.first
                        discountPrice = CalculateUtil.sub(product.originalPrice, triple.first)}
                    }
                }

                // Only undecided promotion lines can be split into buy-one-get-one or second-item
                // discount lines.
                if (product.productState != PosConstants.PsProductState.STATE_DECIDE && product.isPromotion){
                    // 判断是否有 买一送一 / 第二件折扣
                    PsScProductDataHelper.splitNthDiscountProduct(product, uploadBillParam, vip)
                }
                size = uploadBillParam.billProductInfo.size

            }
            i++
        }

        // Member pricing runs over every line that is not a handle-discount, isPresen or refund
        // line, including lines just given a basic mark. The project id is always overwritten by
        // the result's third value.
        if (!arrayIsEmpty(uploadBillParam.billProductInfo)) {
            for (productInfo in uploadBillParam.billProductInfo) {
                // 非整单折扣
                if (productInfo.marketingProjectId != PosConstants.MarketingProjectId.HANDLE_DISCOUNT
                    && !productInfo.isPresen && !productInfo.isRefund) {
                    // 获取vip价格，设置vip价格
                    val vipInfo = VipAlgorithm.calVipUnitPrice(productInfo, vip)
                    productInfo.marketingProjectId = vipInfo.third
                    // 执行VIP折扣 且商品允许会员折扣
                    if (vipInfo.third == PosConstants.MarketingProjectId.VIP_DISCOUNT
                        && productInfo.isMemberDiscount) {
                        // With VIP_DISCOUNT on a line that allows member discount, the line is
                        // priced from the result's second value. Every other case takes the first
                        // value as the unit price.
                        calVipProductInfoPrice(productInfo, vipInfo.second)
                    } else {
                        productInfo.price = vipInfo.first
                        calProductInfoPrice(productInfo)
                    }
                }
            }
        }
        // Bill totals are recomputed once, after every line price is settled.
        calBillPrice(uploadBillParam)

    }



    /**
     * 计算vip价格: (PS -> 餐桌 -> 商品)
     * @param uploadBillParam
     */
    fun doVipMarkPsTable(uploadBillParam: UploadBillParam, vip: Vip?) {
        if (arrayIsEmpty(uploadBillParam.billProductInfo))
            return
        val productInfoIterator: MutableIterator<UploadBillParam.BillProductInfo> = uploadBillParam.billProductInfo.iterator()
        while (productInfoIterator.hasNext()) {
            val productInfoAA = productInfoIterator.next()
            // Unlike doVipMarkPs, this pass touches only STATE_NEW lines, so lines that are no
            // longer new keep their prices through all three passes.
            if (productInfoAA.marketingProjectId != PosConstants.MarketingProjectId.HANDLE_DISCOUNT
                && !productInfoAA.isPresen && !productInfoAA.isRefund
                && productInfoAA.productState== PosConstants.PsProductState.STATE_NEW && productInfoAA.isPromotion) {
                // Merging follows the stored correlation GUID rather than judgeIsSameProduct; a
                // line with no correlation is never merged.
                val productCorrelation = productInfoAA.correlationProdGuid
                if(productCorrelation != null){
                    for (productInfoBB in uploadBillParam.billProductInfo) {
                        if (productInfoBB.productGUID == productCorrelation) {
                            // The new line's quantity is folded into the line it is correlated
                            // with, and the new line is removed.
                            productInfoBB.qty = CalculateUtil.add(productInfoAA.qty, productInfoBB.qty)
                            productInfoBB.isSecondDiscount = false
                            // 删除清单
                            productInfoIterator.remove()
                            break
                        }
                    }
                }
            }
        }

        var i = 0
        var size = uploadBillParam.billProductInfo.size
        // Index walk with a refreshed size, for the same reason as in doVipMarkPs: splitting may
        // add lines.
        while (i < size) {
            val product = uploadBillParam.billProductInfo[i]
            // 非整单折扣
            if (product.marketingProjectId != PosConstants.MarketingProjectId.HANDLE_DISCOUNT
                && !product.isSecondDiscount && !product.isPresen && !product.isRefund
                && product.productState == PosConstants.PsProductState.STATE_NEW) {
                // 清空价格

                product.run {
                    price = originalPrice
                    marketingProjectId = PosConstants.MarketingProjectId.NONE
                    discountPrice = 0.00
                    calAddPrice(this, 1.0)

                }
                // 获取普通折扣数据
                val triple = MarkAlgorithm.getProductBasicMark(product.productId, product.standardId, product.originalPrice, vip)
                // 集合有值, 设置普通折扣
                if (triple != null) {
                    product.run {
                        if(isPromotion){
                        marketingProjectId = triple.third.first
                        this.price = triple.first
                        discountPrice = CalculateUtil.sub(product.originalPrice, triple.first)}
                    }
                }

                // No decided-state check is needed here, because only STATE_NEW lines reach this
                // point.
                if( product.isPromotion){
                    PsScProductDataHelper.splitNthDiscountProduct(product, uploadBillParam, vip)
                }
                size = uploadBillParam.billProductInfo.size

            }
            i++
        }

        if (!arrayIsEmpty(uploadBillParam.billProductInfo)) {
            for (productInfo in uploadBillParam.billProductInfo) {
                // 非整单折扣
                if (productInfo.marketingProjectId != PosConstants.MarketingProjectId.HANDLE_DISCOUNT
                    && !productInfo.isPresen
                    && !productInfo.isRefund
                    && productInfo.productState == PosConstants.PsProductState.STATE_NEW) {
                    // 获取vip价格，设置vip价格
                    val vipInfo = VipAlgorithm.calVipUnitPrice(productInfo, vip)
                    productInfo.marketingProjectId = vipInfo.third
                    // 执行VIP折扣 且商品允许会员折扣
                    if (vipInfo.third == PosConstants.MarketingProjectId.VIP_DISCOUNT
                        && productInfo.isMemberDiscount) {
                        calVipProductInfoPrice(productInfo, vipInfo.second)
                    } else {
                        productInfo.price = vipInfo.first
                        calProductInfoPrice(productInfo)
                    }
                }
            }
        }
        calBillPrice(uploadBillParam)
    }

    // 判断是不是同一商品
    fun judgeIsSameProduct(productInfoAA: UploadBillParam.BillProductInfo, productInfoBB: UploadBillParam.BillProductInfo): Boolean {
        // Lines count as the same product only when product, standard, isPresen, refund, attach
        // state and product state all match and neither line is a bundle; any mismatch returns
        // false at once.
        if (productInfoAA.productId != productInfoBB.productId
            || productInfoAA.standardId != productInfoBB.standardId
        ) {
            return false
        }

        if (productInfoAA.isPresen != productInfoBB.isPresen) {
            return false
        }

        if (productInfoAA.isRefund != productInfoBB.isRefund) {
            return false
        }

        if (productInfoAA.isBundle || productInfoBB.isBundle) {
            return false
        }

        if (productInfoAA.productAttachState != productInfoBB.productAttachState) {
            return false
        }

        if (productInfoAA.productState != productInfoBB.productState) {
            return false
        }

        try {
            // Make ways and tastes must match in count and, position by position, in id. Order
            // matters, so [a, b] against [b, a] returns false.
            if (productInfoAA.makeWayInfo.size != productInfoBB.makeWayInfo.size) {
                return false
            } else if (productInfoAA.tasteInfo.size != productInfoBB.tasteInfo.size) {
                return false
            } else {
                // reversed() returns copies, so the lines' own lists keep their order.
                val makeWaysAA = productInfoAA.makeWayInfo.reversed()
                val makeWaysBB = productInfoBB.makeWayInfo.reversed()
                for (i in 0 until makeWaysAA.size) {
                    if (makeWaysAA[i].makeWayId != makeWaysBB[i].makeWayId) {
                        return false
                    }
                }

                val tastesAA = productInfoAA.tasteInfo.reversed()
                val tastesBB = productInfoBB.tasteInfo.reversed()
                for (i in 0 until tastesAA.size) {
                    if (tastesAA[i].tasteId != tastesBB[i].tasteId) {
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    /** 计算单个商品的价格 */
    fun doVipMarkForProductPs(prodInfo: UploadBillParam.BillProductInfo, vip: Vip?) {
        // 非整单折扣
        if (prodInfo.marketingProjectId != PosConstants.MarketingProjectId.HANDLE_DISCOUNT
            && !prodInfo.isPresen && !prodInfo.isRefund) {
            val mark = MarkAlgorithm.getProductBasicMark(prodInfo.productId,
                prodInfo.standardId,
                prodInfo.originalPrice,
                vip)
            // 设置普通折扣
            if (mark != null) {
                // The basic mark is applied only to promotion lines, but member pricing below
                // still overrides the project id for every eligible line.
                if (prodInfo.isPromotion){
                    prodInfo.marketingProjectId = mark.third.first
                    prodInfo.price = mark.first
                    prodInfo.discountPrice = CalculateUtil.sub(prodInfo.originalPrice, mark.first)
                }
            }

            val vipInfo = VipAlgorithm.calVipUnitPrice(prodInfo, vip)
            prodInfo.marketingProjectId = vipInfo.third
            // 执行VIP折扣 且商品允许会员折扣
            if (vipInfo.third == PosConstants.MarketingProjectId.VIP_DISCOUNT
                && prodInfo.isMemberDiscount) {
                calVipProductInfoPrice(prodInfo, vipInfo.second)
            } else {
                prodInfo.price = vipInfo.first
                calProductInfoPrice(prodInfo)
            }
        }
    }


    fun doVipMark(payScBill: DbSCBill, vip: DbVip?) {
        // A null DbVip leaves mVip null and prices the bill without a member; bulidVip is only
        // called with a non-null value here.
        var mVip: Vip? = null
        if (vip != null) {
            mVip = bulidVip(vip)
        }

        if (!arrayIsEmpty(payScBill.scProducts)) {
            //整合同项
            val iterator = payScBill.scProducts.iterator()
            while (iterator.hasNext()) {
                val product = iterator.next()
                // 非整单折扣
                if (product.preferType != PosConstants.PrefWay.MANUAL_DISCOUNT && !product.isGift && !product.isRefund && product.isPromotion) {
                    // A line merges into the line whose id equals its correlationProdId. The
                    // target is saved with the summed qty, and the source is removed from the list
                    // and deleted from the database.
                    if (product.correlationProdId != null) {
                        for (product2 in payScBill.scProducts) {
                            if (product2.id == product.correlationProdId) {
                                product2.qty = CalculateUtil.add(product2.qty, product.qty)
                                DbHelper.saveSCProduct(product2)
                                iterator.remove()
                                DbHelper.delete(product)
                                break
                            }
                        }
                    }
                }
            }

            // 计算普通折扣
            var i = 0
            // The size comes from the in-memory list after the merge removals; later it is
            // refreshed from the database after each split.
            var size = payScBill.scProducts.size
            while (i < size) {
                // The bill is reloaded on every step because
                // ScProductDataHelper.splitNthDiscountProduct works on database rows by id and may
                // add rows. The index therefore relies on getBillById returning lines in a stable
                // order.
                val product = DbHelper.getBillById(payScBill.id).scProducts[i]
                Log.e("HR", i.toString() + "::::" + product.name)
                // 非整单折扣
                if (product.preferType != PosConstants.PrefWay.MANUAL_DISCOUNT
                    && product.preferType != PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT
                    && !product.isGift
                    && !product.isRefund) {
                    // Reset to retail price, discount rate 1.0, RETAIL_PRICE and project 0 before
                    // reapplying a basic mark.
                    product.usePrice = product.retailPrice
                    product.useDiscount = 1.0
                    product.preferType = PosConstants.PrefWay.RETAIL_PRICE
                    product.markProjectId = 0L

                    val triple =  MarkAlgorithm.getProductBasicMark(product.productId.toLong(), product.standardId, product.retailPrice, mVip)

                    if (triple != null) {
                        if (product.isPromotion){
                            // For the Db lines, third.second supplies the prefer type and second
                            // the discount rate, alongside the price and project id.
                            product.markProjectId = triple.third.first
                            product.preferType = triple.third.second
                            product.usePrice = triple.first
                            product.useDiscount = triple.second
                        }
                    }

                    // The row is saved before the split, so the split reads the reset and marked
                    // values from the database.
                    DbHelper.saveSCProduct(product)
                    if(product.isPromotion){
                        ScProductDataHelper.splitNthDiscountProduct(product.id.toLong(), product.billId, mVip)
                    }
                    size = DbHelper.getBillById(payScBill.id).scProducts.size

                }
                i++
            }

            // Member pricing uses a fresh load that includes split rows. useDiscount changes only
            // for VIP_DIS on member-discount lines, while preferType and usePrice always come from
            // the result.
            for (product in DbHelper.getBillById(payScBill.id).scProducts) {

                if (product.preferType == PosConstants.PrefWay.MANUAL_DISCOUNT || product.isGift || product.isRefund) {
                    continue
                }
                val triple = VipAlgorithm.calVipUnitPrice(product, mVip)
                if (triple.third == PosConstants.PrefWay.VIP_DIS && product.isMemberDiscount) {
                    product.useDiscount = triple.second

                }

                product.preferType = triple.third
                product.usePrice = triple.first
                DbHelper.saveSCProduct(product)

            }

        }

    }

    /** 计算单个商品的价格 */
    fun doVipMarkForProduct(scProduct: DbSCProduct, vip: DbVip?) {

        // bulidVip throws NullPointerException on a null vip, so this function needs a member.
        val mVip = bulidVip(vip)

        // 非整单折扣
        if (scProduct.preferType != PosConstants.PrefWay.MANUAL_DISCOUNT && !scProduct.isGift && !scProduct.isRefund) {
            // Unlike doVipMarkForProductPs, the basic mark here is applied regardless of
            // isPromotion.
            val triple =  MarkAlgorithm.getProductBasicMark(scProduct.productId.toLong(), scProduct.standardId, scProduct.retailPrice, mVip)

            // 设置普通折扣
            if (triple != null) {
                scProduct.markProjectId = triple.third.first
                scProduct.preferType = triple.third.second
                scProduct.usePrice = triple.first
                scProduct.useDiscount = triple.second
            }

            //执行VIP折扣
            val vipTriple = VipAlgorithm.calVipUnitPrice(scProduct, mVip)
            if (vipTriple.third == PosConstants.PrefWay.VIP_DIS && scProduct.isMemberDiscount) {
                scProduct.useDiscount = vipTriple.second

            }
            scProduct.preferType = vipTriple.third
            scProduct.usePrice = vipTriple.first
            // Only lines that pass the filter are saved; manual-discount, gift and refund lines
            // are left untouched in the database.
            DbHelper.saveSCProduct(scProduct)
        }
    }

    /**
     * 构建Vip对象
     * @param mVip Vip
     * @return Vip?
     */
    private fun bulidVip(mVip: DbVip?): Vip? {
        // Copies the DbVip fields positionally into the Vip constructor, so the argument order
        // must track that constructor. A null input throws NullPointerException instead of
        // returning null.
        return mVip?.run {
            Vip(memberCardId, memberUserId, memberTypeId, memberTypeName, memberTypeLeave,
                memberTypeLeaveId, memberTypeLeaveName, number,
                phoneNumber, name, sexName, storeName, birthday, discount,
                vipPrice, moneyBalance, giveBalance, pointBalance, closed,
                transProof, memberPwd,deductionPoint)
        } ?: throw NullPointerException()
    }
}
