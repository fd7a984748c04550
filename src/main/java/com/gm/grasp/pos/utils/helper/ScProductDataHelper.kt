package com.gm.grasp.pos.utils.helper

import android.util.Log

import com.gm.grasp.pos.algorithm.BasicAlgorithm
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.db.entity.DbVip
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil

/**
 * Keeps the quantities of product lines in a stored bill consistent: rescaling bundle children,
 * folding identical new lines together, and splitting discounted units off into their own lines.
 */
object ScProductDataHelper {

    /**
     * oldProductQty must be the quantity held before this call, because the product's own qty is
     * overwritten on the next line and cannot be read back afterwards.
     */
    fun calProductQty(dbScProduct: DbSCProduct,oldProductQty: Double, newQty: Double) {
        dbScProduct.qty = newQty

        if (dbScProduct.isBundle && !arrayIsEmpty(dbScProduct.bundleProducts)) {
            for (bundleProduct in dbScProduct.bundleProducts) {
                // The child quantity is multiplied by the new quantity, then divided and rounded to
                // 4 decimals. Example: child 2, old 4, new 6 gives 2 × 6 / 4 = 3.
                bundleProduct.qty = CalculateUtil.div(CalculateUtil.mul(bundleProduct.qty,newQty),oldProductQty,4)
            }
        }
    }

    /**
     * 仅仅考虑 商品为非套餐 非临时 且参与促销
     */
    fun mergeAndSplit(dbSCProductId: Long, dbScBillId: Long, vip: Vip? = null) {
        //合并和拆分
        val dbSCProduct = DbHelper.getSCProductById(dbSCProductId)
        // Lines that are temporary, bundled or outside promotions are left as they are. Merging
        // runs first so that the split below works on the combined quantity.
        if (dbSCProduct != null && !dbSCProduct.isTemp && !dbSCProduct.isBundle && dbSCProduct.isPromotion) {
            val mergeSCProductId = mergeProduct(dbSCProductId, dbScBillId)
            // mergeProduct returns either the original id or the id of the line it merged into, so
            // the split always acts on the surviving line.
            splitNthDiscountProduct(mergeSCProductId, dbScBillId, vip)
        }
    }

    /**
     * Returns the id of the line that survives the merge, or -1 when no product has this id.
     */
    fun mergeProduct(dbSCProductId: Long, dbScBillId: Long): Long {
        val dbSCProduct = DbHelper.getSCProductById(dbSCProductId)
        if (dbSCProduct != null) {
            var mId = dbSCProduct!!.id
            //1、判断该商品 是否存在已关联的其他商品
                //1.1 如果存在，则合并
            val bill = DbHelper.getBillById(dbScBillId)
            // A correlated line is the first line in the bill whose correlationProdId equals mId.
            // Its quantity is added back and the line is deleted, for example 3 plus a correlated
            // 1 gives 4.
            var correlationSCProduct = findCorrelationProd(mId, bill)
            if (correlationSCProduct != null) {
                dbSCProduct!!.qty = CalculateUtil.add(dbSCProduct!!.qty, correlationSCProduct.qty)
                //删除已关联的商品
                DbHelper.deleteScProductInfo(correlationSCProduct!!)
                DbHelper.saveSCProduct(dbSCProduct!!)
            }
            //2、判断是否含有同样的商品
            if (!arrayIsEmpty(bill.scProducts)) {
                for (scProduct in bill.scProducts) {
                    Log.e("HR", "scProduct: $scProduct    dbSCProduct: $dbSCProduct")
                    // A line can absorb this product only if it is a new, non-bundle,
                    // non-temporary line other than the product itself.
                    if (scProduct.isBundle || scProduct.isTemp) {
                        continue
                    }
                    if (scProduct.state != PosConstants.PsProductState.STATE_NEW) {
                        continue
                    }
                    if (scProduct == dbSCProduct) {
                        continue
                    }
                    if (BasicAlgorithm.judgeIsSameProduct(dbSCProduct!!, scProduct)) {

                        //2.1 合并数量
                        scProduct!!.qty = CalculateUtil.add(dbSCProduct!!.qty, scProduct.qty)
                        //2.2 判断scProduct 是否有关联的商品
                        correlationSCProduct = findCorrelationProd(scProduct!!.id, bill)

                        if (correlationSCProduct != null) {
                            scProduct.qty = CalculateUtil.add(scProduct.qty, correlationSCProduct.qty)
                            //删除已关联的商品
                            DbHelper.deleteScProductInfo(correlationSCProduct)
                        }
                        DbHelper.saveSCProduct(scProduct)
                        //2.3 删除 被合并的商品
                        DbHelper.deleteScProductInfo(dbSCProduct!!)
                        //2.4 返回合并的商品id
                        mId = scProduct!!.id
                        break//结束循环
                    }
                }
            }
            // mId is still the original id when no identical line was found.
            return mId
        }
        return -1
    }

    fun splitNthDiscountProduct(dbSCProductId: Long, dbScBillId: Long, vip: Vip? = null) {
        val dbSCProduct = DbHelper.getSCProductById(dbSCProductId)
        if (dbSCProduct != null) {
            val marks: List<DbMark> = MarkAlgorithm.hasSecondDiscountMark(
                dbSCProduct.productId, dbSCProduct.standardId, vip)
            if (!arrayIsEmpty(marks) && dbSCProduct != null) {
                val mark = marks[0]
                // Only the first returned mark is used. The quantity is truncated to an integer
                // and divided with integer division. Example: qty 5.5 becomes 5, and with
                // marketingNum 2 this gives 5 / 2 = 2.
                var splitNum = dbSCProduct.qty.toInt() / mark.marketingNum
                var newDbScProductNum = splitNum.toDouble()
                // splitNum is zero when the quantity is below marketingNum, and then nothing is
                // split off.
                if (newDbScProductNum > 0) {
                    //2、保存一商品
                    saveSecondDisProduct(dbSCProduct, newDbScProductNum, vip)
                    //3、更新原商品的数量
                    dbSCProduct.qty = CalculateUtil.sub(dbSCProduct.qty, newDbScProductNum)
                    DbHelper.saveSCProduct(dbSCProduct)
                }
            }
        }
    }

    /**
     * 查找单据中关联到指定商品id的商品
     */
    private fun findCorrelationProd(id: Long, dbSCBill: DbSCBill?): DbSCProduct? {
        // Stays null when the bill is null, has no lines, or no line points at id.
        var correlationSCProduct: DbSCProduct? = null
        if (dbSCBill != null) {
            if (!arrayIsEmpty(dbSCBill!!.scProducts)) {
                for (queryDbScProduct in dbSCBill!!.scProducts) {
                    if (queryDbScProduct.correlationProdId != null && queryDbScProduct.correlationProdId == id) {
                        correlationSCProduct = queryDbScProduct
                        break
                    }
                }
            }
        }
        return correlationSCProduct
    }

    private fun saveSecondDisProduct(originalScProduct: DbSCProduct, count: Double, vip: Vip?) {
        // A zero count would insert an empty line, so nothing is written.
        if (count == 0.0) {
            return
        }
        // When this returns null, the new line falls back to 0L, RETAIL_PRICE, the original retail
        // price and 1.0 for the four mark-derived constructor arguments.
        val markNumberAndPrice = MarkAlgorithm.getSecondProductBasicMark(
            originalScProduct.productId, originalScProduct.standardId,originalScProduct.retailPrice,vip)
        // Most fields are copied from the original. The count given replaces the quantity, and
        // DataManager.user must be non-null or the !! throws.
        val scProduct = DbSCProduct(null, originalScProduct.productId, originalScProduct.id, originalScProduct.code,
            originalScProduct.name, originalScProduct.categoryId, originalScProduct.categoryName,
                originalScProduct.standardId, originalScProduct.standardName, originalScProduct.retailPrice,
                originalScProduct.vipPrice, originalScProduct.isPrintLabel, originalScProduct.departmentId,
                originalScProduct.state, originalScProduct.isBundle, originalScProduct.isTemp, count,
                originalScProduct.billId, false, 0L, false,
                markNumberAndPrice?.third?.first ?:0L, markNumberAndPrice?.third?.second ?:
                PosConstants.PrefWay.RETAIL_PRICE, markNumberAndPrice?.first ?: originalScProduct.retailPrice,
                markNumberAndPrice?.second ?: 1.0, DataManager.user!!.userId, originalScProduct.isDiscount,
                originalScProduct.isMemberDiscount, originalScProduct.isPromotion,
                originalScProduct.isGift, originalScProduct.isBargaining)
        // The line is inserted before its make-ways and tastes are copied, because each copy takes
        // scProduct.id after the insert. The line itself was built with a null id.
        DbHelper.insert(scProduct!!)
        if (!arrayIsEmpty(originalScProduct.makeWays)) {
            // Each make-way is duplicated with a null id and linked to the new line, so the two
            // lines do not share child rows.
            for (dbScProdMakeWay in originalScProduct.makeWays) {
                val scProdMakeWay = DbSCProdMakeWay(null, dbScProdMakeWay.makeWayId, dbScProdMakeWay.makeWayName,
                    dbScProdMakeWay.extraType, dbScProdMakeWay.extraFee, dbScProdMakeWay.discountFee,
                                scProduct!!.id, null)
                DbHelper.insert(scProdMakeWay)
            }
        }
        if (!arrayIsEmpty(originalScProduct.tastes)) {
            // Tastes are duplicated the same way as make-ways.
            for (dbScProdTaste in originalScProduct.tastes) {
                val scProdTaste = DbSCProdTaste(null, dbScProdTaste.tasteId, dbScProdTaste.tasteName,
                    dbScProdTaste.extraType, dbScProdTaste.extraFee, dbScProdTaste.discountFee, scProduct!!.id, null)
                DbHelper.insert(scProdTaste)
            }
        }
    }

    /**
     * Copies a stored member into the network Vip type field by field. A null mVip throws at the
     * !!.
     */
    fun bulidVip(mVip: DbVip?): Vip {
        return Vip(mVip!!.memberCardId,mVip.memberUserId,mVip.memberTypeId,mVip.memberTypeName,
            mVip.memberTypeLeave,mVip.memberTypeLeaveId,mVip.memberTypeLeaveName,
            mVip.number,mVip.phoneNumber,mVip.name,mVip.sexName,mVip.storeName,
            mVip.birthday,mVip.discount,mVip.vipPrice,mVip.moneyBalance,mVip.giveBalance,
            mVip.pointBalance,mVip.closed,mVip.transProof,mVip.memberPwd,mVip.deductionPoint)
    }

}
