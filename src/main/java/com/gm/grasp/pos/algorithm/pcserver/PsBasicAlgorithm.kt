/*
 * Prices the lines of an upload bill in place: it matches lines, rescales add-on quantities when a
 * line's quantity changes, applies a discount rate to prices and add-ons, totals the bill, and
 * splits a bundle's amount across its children. Every function mutates the BillProductInfo objects
 * it receives and returns nothing, except the matcher and the two summing helpers. The usual order
 * is calProductInfoCount first, then a price function (discount-rate, VIP, or the one-argument
 * form for fixed prices), and finally calBillPrice. calBillPrice reads the total and
 * additionalTotal that the earlier steps wrote, so running it first would sum stale values.
 */
package com.gm.grasp.pos.algorithm.pcserver

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil

//判断两个商品是否一致
fun judgeIsSameProduct(productInfoAA: UploadBillParam.BillProductInfo, productInfoBB: UploadBillParam.BillProductInfo): Boolean {
    // Two lines count as the same only if the product id and standard id match, and then the gift
    // flag, marketing project, price, and the make-way and taste id sequences all match too.
    if (productInfoAA.productId == productInfoBB.productId && productInfoAA.standardId == productInfoBB.standardId) {
        //赠送菜
        if (productInfoAA.isPresen != productInfoBB.isPresen)
            return false
        //营销活动
        if (productInfoAA.marketingProjectId != productInfoBB.marketingProjectId)
            return false
        //商品价格
        if (productInfoAA.price != productInfoBB.price)
            return false
        // Any exception thrown while the add-on lists are compared is printed and treated as "not
        // the same", so the caller only ever gets a Boolean.
        try {
            //做法
            if (productInfoAA.makeWayInfo.size == productInfoBB.makeWayInfo.size && productInfoAA.tasteInfo.size == productInfoBB.tasteInfo.size) {
                // Both lists are reversed the same way, so the index-by-index comparison gives the
                // same result as without reversing. Reversed copies are compared, so the callers'
                // lists keep their order. The comparison is order-sensitive: the
                // same make-way ids in a different order count as different.
                val makeWayAA = productInfoAA.makeWayInfo.reversed()
                val makeWayBB = productInfoBB.makeWayInfo.reversed()
                // The sizes were checked equal just above, so indexing the B list with the A
                // list's indices stays in range.
                for (position in makeWayAA.indices) {
                    if (makeWayAA[position].makeWayId != makeWayBB[position].makeWayId)
                        return false
                }
                val tasteAA = productInfoAA.tasteInfo.reversed()
                val tasteBB = productInfoBB.tasteInfo.reversed()
                for (position in tasteAA.indices) {
                    if (tasteAA[position].tasteId != tasteBB[position].tasteId)
                        return false
                }
            } else {
                // A different number of make-ways or tastes means different lines, and the ids are
                // never compared in that case.
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }
    return false
}
//计算加价类型数量
fun calProductInfoCount(productInfo: UploadBillParam.BillProductInfo, originalProductQty: Double, currentProductQty: Double) {
    // The line's new quantity is written first, and the plain-product branch below reads it back
    // for NUM add-ons.
    productInfo.qty = currentProductQty
    // For a bundle, each child's quantity keeps its per-unit ratio to the parent. For example,
    // original parent qty 2, child qty 4 and new parent qty 3 give 4/2 = 2 per unit, times 3 = 6,
    // with the division rounded to 4 places.
    if (productInfo.isBundle) {
        for (childProduct in productInfo.bundleProductDetails) {
            // The child's old quantity is saved before it is overwritten, because NUM add-ons are
            // rescaled by the old-to-new ratio of that child.
            val orignalChildProductQty = childProduct.qty
            childProduct.qty = CalculateUtil.mul(CalculateUtil.div(childProduct.qty, originalProductQty, 4), currentProductQty)
            //口味
            if (!arrayIsEmpty(childProduct.tasteInfo)) {
                for (tasteSimpleInfo in childProduct.tasteInfo) {
                    // An add-on that is not found in the database, or whose extra type is none of
                    // the three handled values, keeps its quantity unchanged.
                    val dbProdTaste = DbHelper.getDbProdTasteById(tasteSimpleInfo.tasteId, childProduct.productId)
                    if (dbProdTaste != null) {
                        if (dbProdTaste.extraType == PosConstants.AddPriceType.NUM) {
                            // A NUM taste scales with its child. For example, taste qty 4 on old
                            // child qty 4 becomes 4/4 × 6 = 6 when the child's new qty is 6. FIXED
                            // and NO add-ons are reset to 1.
                            tasteSimpleInfo.tasteQty = CalculateUtil.mul(CalculateUtil.div(tasteSimpleInfo.tasteQty, orignalChildProductQty, 4), childProduct.qty)
                        } else if (dbProdTaste.extraType == PosConstants.AddPriceType.FIXED) {
                            tasteSimpleInfo.tasteQty = 1.0
                        } else if (dbProdTaste.extraType == PosConstants.AddPriceType.NO) {
                            tasteSimpleInfo.tasteQty = 1.0
                        }
                    }
                }
            }
            //做法
            if (!arrayIsEmpty(childProduct.makeWayInfo)) {
                for (makeWayInfo in childProduct.makeWayInfo) {
                    val dbProdMakeWay = DbHelper.getDbProdMakeWayById(makeWayInfo.makeWayId, childProduct.productId)
                    if (dbProdMakeWay != null) {
                        if (dbProdMakeWay.extraType == PosConstants.AddPriceType.NUM) {
                            makeWayInfo.makeWayQty = CalculateUtil.mul(CalculateUtil.div(makeWayInfo.makeWayQty, orignalChildProductQty, 4), childProduct.qty)
                        } else if (dbProdMakeWay.extraType == PosConstants.AddPriceType.FIXED) {
                            makeWayInfo.makeWayQty = 1.0
                        } else if (dbProdMakeWay.extraType == PosConstants.AddPriceType.NO) {
                            makeWayInfo.makeWayQty = 1.0
                        }
                    }
                }
            }
        }
    } else {
        //口味
        if (!arrayIsEmpty(productInfo.tasteInfo)) {
            // Plain products do not scale by ratio here. A NUM add-on simply takes the line
            // quantity, so any earlier add-on quantity is discarded.
            for (taste in productInfo.tasteInfo) {
                val dbProdTaste = DbHelper.getDbProdTasteById(taste.tasteId, productInfo.productId)
                if (dbProdTaste != null) {
                    if (dbProdTaste.extraType == PosConstants.AddPriceType.NUM) {
                        taste.tasteQty = productInfo.qty
                    } else if (dbProdTaste.extraType == PosConstants.AddPriceType.FIXED) {
                        taste.tasteQty = 1.0
                    } else if (dbProdTaste.extraType == PosConstants.AddPriceType.NO) {
                        taste.tasteQty = 1.0
                    }
                }
            }
        }
        //做法
        if (!arrayIsEmpty(productInfo.makeWayInfo)) {
            for (makeWay in productInfo.makeWayInfo) {
                val dbProdMakeWay = DbHelper.getDbProdMakeWayById(makeWay.makeWayId, productInfo.productId)
                if (dbProdMakeWay != null) {
                    if (dbProdMakeWay.extraType == PosConstants.AddPriceType.NUM) {
                        makeWay.makeWayQty = productInfo.qty
                    } else if (dbProdMakeWay.extraType == PosConstants.AddPriceType.FIXED) {
                        makeWay.makeWayQty = 1.0
                    } else if (dbProdMakeWay.extraType == PosConstants.AddPriceType.NO) {
                        makeWay.makeWayQty = 1.0
                    }
                }
            }
        }
    }
}

//计算单个商品价格
fun calProductInfoPrice(productInfo: UploadBillParam.BillProductInfo, discount: Double) {
    // The add-on totals are reset because the bundle loop below accumulates into them.
    productInfo.total = 0.0
    productInfo.additionalTotal = 0.0
    productInfo.discountAdditionalTotal = 0.0
    // The discount is a multiplier on the original price. For example, original 25 and discount
    // 0.8 give price 20 and discountPrice 5, and with qty 2 the total is 40.
    productInfo.price = CalculateUtil.mul(productInfo.originalPrice, discount, 4)
    productInfo.discountPrice = CalculateUtil.sub(productInfo.originalPrice, productInfo.price)
    productInfo.total = productInfo.price * productInfo.qty
    // For a bundle, the parent's add-on totals are the sum of its children's. The parent's own
    // make-way and taste lists are not priced in this branch.
    if (productInfo.isBundle) {//组合商品
        if (!arrayIsEmpty(productInfo.bundleProductDetails)) {
            for (bundleProduct in productInfo.bundleProductDetails) {
                bundleProduct.price = CalculateUtil.mul(bundleProduct.originalPrice, discount, 4)
                bundleProduct.discountPrice = CalculateUtil.sub(bundleProduct.originalPrice, bundleProduct.price)
                bundleProduct.total = bundleProduct.price * bundleProduct.qty
                // Each child's add-ons are discounted at the same rate as the child, after the
                // child's own price and total are set.
                calAddPrice(bundleProduct, discount)
                productInfo.additionalTotal = CalculateUtil.add(productInfo.additionalTotal, bundleProduct.additionalTotal)
                productInfo.discountAdditionalTotal = CalculateUtil.add(productInfo.discountAdditionalTotal, bundleProduct.discountAdditionalTotal)
            }
        }
    } else {//普通商品
        calAddPrice(productInfo, discount)
    }
}

//计算会员商品价格（加价部分不打折）
fun calVipProductInfoPrice(productInfo: UploadBillParam.BillProductInfo, discount: Double) {
    // This works the same as calProductInfoPrice, except that add-ons are priced at rate 1.0.
    // Their price therefore stays at the original price and their discountTotal is 0.
    productInfo.total = 0.0
    productInfo.additionalTotal = 0.0
    productInfo.discountAdditionalTotal = 0.0
    productInfo.price = CalculateUtil.mul(productInfo.originalPrice, discount, 4)
    productInfo.discountPrice = CalculateUtil.sub(productInfo.originalPrice, productInfo.price)
    productInfo.total = productInfo.price * productInfo.qty
    if (productInfo.isBundle) {
        //组合商品
        if (!arrayIsEmpty(productInfo.bundleProductDetails)) {
            for (bundleProduct in productInfo.bundleProductDetails) {
                bundleProduct.price = CalculateUtil.mul(bundleProduct.originalPrice, discount, 4)
                bundleProduct.discountPrice = CalculateUtil.sub(bundleProduct.originalPrice, bundleProduct.price)
                bundleProduct.total = bundleProduct.price * bundleProduct.qty
                calAddPrice(bundleProduct, 1.0)
                productInfo.additionalTotal = CalculateUtil.add(productInfo.additionalTotal, bundleProduct.additionalTotal)
                productInfo.discountAdditionalTotal = CalculateUtil.add(productInfo.discountAdditionalTotal, bundleProduct.discountAdditionalTotal)
            }
        }
    } else {
        //普通商品
        calAddPrice(productInfo, 1.0)
    }
}
//计算加价总价
fun calAddPrice(productInfo: UploadBillParam.BillProductInfo, discount: Double) {
    // For each add-on, the discounted price is multiplied by its quantity, and the saving per unit
    // is multiplied by the same quantity. For example, a make-way with original price 3, discount
    // 0.8 and qty 2 gives price 2.4, total 4.8 and discount 1.2. These add into the line's
    // additionalTotal and discountAdditionalTotal.
    productInfo.additionalTotal = 0.0
    productInfo.discountAdditionalTotal = 0.0
    //做法
    if (!arrayIsEmpty(productInfo.makeWayInfo)) {
        for (make in productInfo.makeWayInfo) {
            make.makeWayPrice = CalculateUtil.mul(make.originalPrice, discount, 4)
            make.makeWayTotal = CalculateUtil.mul(make.makeWayQty, make.makeWayPrice)
            make.discountTotal = CalculateUtil.mul(CalculateUtil.sub(make.originalPrice, make.makeWayPrice), make.makeWayQty)
            productInfo.additionalTotal = CalculateUtil.add(productInfo.additionalTotal, make.makeWayTotal)
            productInfo.discountAdditionalTotal = CalculateUtil.add(productInfo.discountAdditionalTotal, make.discountTotal)
        }
    }
    //口味
    if (!arrayIsEmpty(productInfo.tasteInfo)) {
        for (taste in productInfo.tasteInfo) {
            taste.tastePrice = CalculateUtil.mul(taste.originalPrice, discount, 4)
            taste.tasteTotal = CalculateUtil.mul(taste.tasteQty, taste.tastePrice)
            taste.discountTotal = CalculateUtil.mul(CalculateUtil.sub(taste.originalPrice, taste.tastePrice), taste.tasteQty)
            productInfo.additionalTotal = CalculateUtil.add(productInfo.additionalTotal, taste.tasteTotal)
            productInfo.discountAdditionalTotal = CalculateUtil.add(productInfo.discountAdditionalTotal, taste.discountTotal)
        }
    }

}
//计算全单商品信息
fun calBillPrice(uploadBillParam: UploadBillParam) {
    // The three bill totals are reset, so repeated calls give the same result instead of adding
    // up.
    uploadBillParam.originalTotal = 0.0
    uploadBillParam.total = 0.0
    uploadBillParam.discountTotal = 0.0
    if (!arrayIsEmpty(uploadBillParam.billProductInfo)) {
        for (productInfo in uploadBillParam.billProductInfo) {
            //原价，赠送商品也要累加
            uploadBillParam.originalTotal = CalculateUtil.add(uploadBillParam.originalTotal, CalculateUtil.add(CalculateUtil.mul(productInfo.originalPrice, productInfo.qty), CalculateUtil.add(productInfo.additionalTotal, productInfo.discountAdditionalTotal)))
            // Gifted lines are left out of the amount charged but kept in originalTotal, so their
            // whole value ends up in discountTotal.
            if (!productInfo.isPresen)
                uploadBillParam.total = CalculateUtil.add(uploadBillParam.total, CalculateUtil.add(productInfo.total,productInfo.additionalTotal))
        }
    }
    // Continuing the example with price 8: total = 16 + 4.8 = 20.8, so discountTotal = 26 − 20.8 =
    // 5.2.
    uploadBillParam.discountTotal = CalculateUtil.sub(uploadBillParam.originalTotal, uploadBillParam.total)
}

//计算单个商品价格信息（原价和实收已确定，根据这两个计算其他字段）
fun calProductInfoPrice(productInfo: UploadBillParam.BillProductInfo) {
    // This form expects price, and each child's price, to be set beforehand. It derives
    // discountPrice and the totals from that price and never computes a price from a rate.
    productInfo.total = 0.0
    productInfo.additionalTotal = 0.0
    productInfo.discountAdditionalTotal = 0.0
    productInfo.discountPrice = CalculateUtil.sub(productInfo.originalPrice, productInfo.price)
    productInfo.total = productInfo.price * productInfo.qty
    if (productInfo.isBundle) {//组合商品
        if (!arrayIsEmpty(productInfo.bundleProductDetails)) {
            for (bundleProduct in productInfo.bundleProductDetails) {
                bundleProduct.discountPrice = CalculateUtil.sub(bundleProduct.originalPrice, bundleProduct.price)
                bundleProduct.total = bundleProduct.price * bundleProduct.qty
                // With one argument, this call resolves to the private overload below, so it uses
                // the add-on prices already stored.
                calAddPrice(bundleProduct)
                productInfo.additionalTotal = CalculateUtil.add(productInfo.additionalTotal, bundleProduct.additionalTotal)
                productInfo.discountAdditionalTotal = CalculateUtil.add(productInfo.discountAdditionalTotal, bundleProduct.discountAdditionalTotal)
            }
        }
    } else {//普通商品
        calAddPrice(productInfo)
    }
}

//计算加价总价
private fun calAddPrice(productInfo: UploadBillParam.BillProductInfo) {
    // Unlike the two-argument version, this keeps the stored makeWayPrice and tastePrice. Only the
    // totals and savings are recomputed from them and the quantities.
    productInfo.additionalTotal = 0.0
    productInfo.discountAdditionalTotal = 0.0
    //做法
    if (!arrayIsEmpty(productInfo.makeWayInfo)) {
        for (make in productInfo.makeWayInfo) {
            make.makeWayTotal = CalculateUtil.mul(make.makeWayQty, make.makeWayPrice)
            make.discountTotal = CalculateUtil.mul(CalculateUtil.sub(make.originalPrice, make.makeWayPrice), make.makeWayQty)
            productInfo.additionalTotal = CalculateUtil.add(productInfo.additionalTotal, make.makeWayTotal)
            productInfo.discountAdditionalTotal = CalculateUtil.add(productInfo.discountAdditionalTotal, make.discountTotal)
        }
    }

    //口味
    if (!arrayIsEmpty(productInfo.tasteInfo)) {
        for (taste in productInfo.tasteInfo) {
            taste.tasteTotal = CalculateUtil.mul(taste.tasteQty, taste.tastePrice)
            taste.discountTotal = CalculateUtil.mul(CalculateUtil.sub(taste.originalPrice, taste.tastePrice), taste.tasteQty)
            productInfo.additionalTotal = CalculateUtil.add(productInfo.additionalTotal, taste.tasteTotal)
            productInfo.discountAdditionalTotal = CalculateUtil.add(productInfo.discountAdditionalTotal, taste.discountTotal)
        }
    }

}

/**
 * 组合商品计算方式（通过总价和子菜明细反推每个子菜单价）
 */
fun backCalBundleProductPrice(bundleProductInfo: UploadBillParam.BillProductInfo) {
    //所有明细价格总和
    val childProductTotalPrice = getChildProductTotalPrice(bundleProductInfo)
    //总金额
    var total = bundleProductInfo.total
    //组合总价
    var bundleProductTotal = CalculateUtil.mul(bundleProductInfo.originalPrice, bundleProductInfo.qty)
    // The bundle's total and its original amount (originalPrice × qty) are each split across the
    // children in proportion to the children's current totals. Every child except the last gets
    // its share, and that share is subtracted from a running remainder. The last child takes
    // whatever remains, so the pieces add back exactly to both amounts.
    if (!arrayIsEmpty(bundleProductInfo.bundleProductDetails)) {
        for (guideInfo in bundleProductInfo.bundleProductDetails) {
            // indexOf returns the position of the first element equal to guideInfo. This flag
            // marks the final child, which receives the remainder.
            val lastIndex = bundleProductInfo.bundleProductDetails.indexOf(guideInfo) == bundleProductInfo.bundleProductDetails.size - 1
            //明细占比
            val childProductRatio: Double = CalculateUtil.div(guideInfo.total, childProductTotalPrice, 8)
            if (lastIndex) {
                //如果是最后一个菜，就把除了前几个菜的剩下金额算上去
                guideInfo.price = CalculateUtil.div(total, guideInfo.qty, 6)
                guideInfo.originalPrice = CalculateUtil.div(bundleProductTotal, guideInfo.qty, 6)
                guideInfo.discountPrice = CalculateUtil.sub(guideInfo.originalPrice, guideInfo.price)
                guideInfo.total = total
            } else {
                //通过行数据小计占比反推出当前行数据单价
                val lastTotal = CalculateUtil.mul(bundleProductInfo.total, childProductRatio, 6)
                total = CalculateUtil.sub(total, lastTotal)
                guideInfo.price = CalculateUtil.div(lastTotal, guideInfo.qty, 6)
                // The original-price share is rounded to 10 places, and the charged share above to
                // 6 places. The unit prices are both derived to 6 places by dividing by the
                // child's qty.
                val lastBundleProductTotal = CalculateUtil.mul(CalculateUtil.mul(bundleProductInfo.originalPrice, bundleProductInfo.qty), childProductRatio, 10)
                bundleProductTotal = CalculateUtil.sub(bundleProductTotal, lastBundleProductTotal)
                guideInfo.originalPrice = CalculateUtil.div(lastBundleProductTotal, guideInfo.qty, 6)
                guideInfo.discountPrice = CalculateUtil.sub(guideInfo.originalPrice, guideInfo.price)
                guideInfo.total = lastTotal
            }
        }
    }
}

/**
 * 获取所有明细总价
 */
private fun getChildProductTotalPrice(bundleProductInfo: UploadBillParam.BillProductInfo): Double {
    // Returns 0 when the bundle has no children.
    var total = 0.0
    if (!arrayIsEmpty(bundleProductInfo.bundleProductDetails))
        for (info in bundleProductInfo.bundleProductDetails) {
            total = CalculateUtil.add(total, info.total)
        }
    return total
}

//new状态商品价格统计
fun getNewStateProductTotal(mUploadBill: UploadBillParam): Double{
    // Sums the charged amount plus add-ons for lines in the NEW state. Unlike calBillPrice, this
    // does not skip gifted lines, and it accumulates with plain Double addition.
    var total = 0.0
    for (info in mUploadBill.billProductInfo) {
        if (info.productState == PosConstants.PsProductState.STATE_NEW) {
            total += CalculateUtil.add(info.total, info.additionalTotal)
        }
    }
    return total
}
