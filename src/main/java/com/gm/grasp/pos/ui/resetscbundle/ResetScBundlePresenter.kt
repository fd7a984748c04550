/*
 * Lets the user rebuild a bundle (set-meal) product that is already on a bill. The view gets the
 * product from loadDbProduct. buildUploadBillBundleProd turns the user's choices into an
 * upload-bill line with a child line per chosen item. saveBundleProList replaces the stored bill
 * product with a new record plus its items, tastes and make-ways. Both builders price the parent
 * from its first standard via MarkAlgorithm.getProductBasicMark, whose triple gives a price, a
 * ratio and an optional marketing pair. The selection map is keyed by row id, and both builders
 * skip entries whose bundleCount is 0.0.
 */
package com.gm.grasp.pos.ui.resetscbundle

import android.content.Context

import com.gm.grasp.pos.adapter.ResetBundleElvAdapter
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbSCBundleProduct
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper

import java.util.UUID

/**
 * Keeps only the context and view passed in, so each call works from its arguments and the
 * database alone.
 */
class ResetScBundlePresenter(val mContext: Context, val mResetBundleView: ResetScBundleContract.View) : LoadDataPresenter(), ResetScBundleContract.Presenter {

    override fun loadDbProduct(dbProductId: Long) {
        // The lookup result goes to the view as is, so the view receives null when the id is not
        // in the database.
        mResetBundleView.setDbProduct(DbHelper.getProductById(dbProductId))
    }

    /**
     * Returns a new line item each time. When count is zero or less, none of its fields are set.
     * productInfo supplies only the waiter id, and vip only affects the parent's mark price.
     */
    override fun buildUploadBillBundleProd(productId: Long, count: Double, bundleProList: HashMap<Long, ResetBundleElvAdapter.SelectBundleData>, productInfo: UploadBillParam.BillProductInfo, vip: Vip?): UploadBillParam.BillProductInfo {
        // Throws if productId is not in the database.
        val dbProduct = DbHelper.getProductById(productId)!!
        val dbProdStandard = dbProduct.standards[0]
        // Only the first standard is priced, and it throws if the product has no standards. When
        // the triple is null the product has no mark, and retail price is used below.
        val pair = MarkAlgorithm.getProductBasicMark(productId, dbProdStandard.id!!, dbProdStandard.retailPrice, vip)
        val prod = UploadBillParam.BillProductInfo()
        if (count > 0) {//判断数量是否大于0

            prod.productId = productId
            prod.productGUID = UUID.randomUUID().toString()
            prod.productName = dbProduct.name
            prod.standardId = dbProdStandard.id!!
            prod.standardName = dbProdStandard.standard
            prod.categoryId = dbProduct.productCategoryId!!
            prod.categoryName = dbProduct.productCategoryName
            prod.bundleProductId = dbProduct.id!!
            prod.productCode = dbProduct.code
            prod.productState = PosConstants.PsProductState.STATE_NEW
            // The marketing id comes from the first part of the optional pair, or is 0 when no
            // pair is given.
            prod.marketingProjectId = if (pair?.third != null) pair.third.first.toLong() else 0
            prod.qty = count
            prod.originalPrice = dbProdStandard.retailPrice
            // Scales the mark ratio to a percentage, e.g. 0.85 becomes 85.0. It is 100.0 when
            // there is no mark.
            prod.handChangeValue = if (pair != null) pair.second * 100 else 100.0
            // The reduction per unit, e.g. retail 30.0 minus mark price 25.5 gives 4.5. It is 0.0
            // without a mark.
            prod.discountPrice = if (pair != null) CalculateUtil.sub(dbProdStandard.retailPrice, pair.first!!) else 0.0
            prod.price = pair?.first ?: dbProdStandard.retailPrice
            prod.additionalTotal = 0.0
            // Price times quantity, e.g. 25.5 × 2 = 51.0. Taste and make-way charges are kept
            // apart in additionalTotal.
            prod.total = CalculateUtil.mul(prod.price, prod.qty)
            prod.oldOrderDetailId = 0
            prod.presen = false
            prod.bundle = dbProduct.isBundle
            prod.waiterId = productInfo.waiterId
            prod.discount = dbProduct.isDiscount
            prod.memberDiscount = dbProduct.isMemberDiscount
            prod.promotion = dbProduct.isPromotion
            prod.gift = dbProduct.isGift
            prod.bargaining = dbProduct.isBargaining

            // The parent line carries no extras of its own; the items' tastes and make-ways go on
            // their child lines.
            prod.tasteInfo = ArrayList()
            prod.makeWayInfo = ArrayList()

            // The selection map is used only when the product is flagged as a bundle; otherwise a
            // plain line is returned.
            if (dbProduct.isBundle) {
                bundleProList.forEach {
                    if (it.value.bundleCount != 0.0) {
                        val dbBundlePro = DbHelper.getProductById(it.value.dbBundleProId)
                        val billBundle = UploadBillParam.BillProductInfo()
                        // The product fields of a child are filled only when the item's product is
                        // found in the database.
                        if (dbBundlePro != null) {
                            billBundle.rowId = it.key
                            billBundle.productId = dbBundlePro.id!!
                            billBundle.productName = it.value.name
                            billBundle.standardId = it.value.standard.id!!
                            billBundle.standardName = it.value.standard.standard
                            billBundle.categoryId = dbBundlePro.productCategoryId!!
                            billBundle.categoryName = dbBundlePro.productCategoryName
                            billBundle.bundleGroupId = it.value.bundleId
                            // A child line reuses its bundle group id as its bundleProductId.
                            billBundle.bundleProductId = billBundle.bundleGroupId
                            billBundle.productCode = dbBundlePro.code
                            billBundle.marketingProjectId = PosConstants.MarketingProjectId.NONE
                            // Child quantity scales with the number of sets, e.g. 2 sets × 1.5 per
                            // set = 3.0.
                            billBundle.qty = CalculateUtil.mul(prod.qty, it.value.bundleCount)
                            billBundle.originalPrice = it.value.standard.retailPrice
                            billBundle.discountPrice = 0.0
                            // Children are priced at their own standard's retail price, with no
                            // mark or discount.
                            billBundle.price = it.value.standard.retailPrice
                            billBundle.additionalTotal = 0.0
                            billBundle.total = CalculateUtil.mul(billBundle.price, billBundle.qty)
                            billBundle.oldOrderDetailId = 0
                            billBundle.presen = false
                            billBundle.bundle = true
                            billBundle.waiterId = productInfo.waiterId
                        }

                        if (!arrayIsEmpty(it.value.tastes)) {
                            it.value.tastes!!.forEach {
                                val tasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                                tasteInfo.tasteId = it.tasteId
                                tasteInfo.tasteName = it.tasteName
                                tasteInfo.tastePrice = it.extraFee
                                tasteInfo.originalPrice = it.extraFee
                                // A FIXED charge is counted once per line. Any other type is
                                // charged per unit of the child quantity, e.g. fee 2.0 × qty 3.0 =
                                // 6.0.
                                tasteInfo.tasteQty =
                                        if (it.extraType == PosConstants.AddPriceType.FIXED) 1.0
                                        else billBundle.qty
                                // The product is passed through NumFormatUtil.getBigDecimal before
                                // it is added to the child's extras.
                                tasteInfo.tasteTotal = NumFormatUtil.getBigDecimal(CalculateUtil.mul(tasteInfo.tastePrice, tasteInfo.tasteQty)).toDouble()
                                billBundle.additionalTotal += tasteInfo.tasteTotal
                                // The list is created on the first taste, so a child without
                                // tastes keeps whatever value the constructor gave it.
                                if (billBundle.tasteInfo == null) {
                                    billBundle.tasteInfo = ArrayList()
                                }
                                billBundle.tasteInfo.add(tasteInfo)
                            }
                        }

                        if (!arrayIsEmpty(it.value.makeWays)) {
                            it.value.makeWays!!.forEach {
                                val makeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                                makeWayInfo.makeWayId = it.makeWayId
                                makeWayInfo.makeWayName = it.makeWayName
                                makeWayInfo.makeWayPrice = it.extraFee
                                makeWayInfo.originalPrice = it.extraFee
                                makeWayInfo.makeWayQty =
                                        if (it.extraType == PosConstants.AddPriceType.FIXED) 1.0
                                        else billBundle.qty
                                // Make-ways are charged the same way as tastes: FIXED once,
                                // otherwise per unit of child quantity.
                                makeWayInfo.makeWayTotal = NumFormatUtil.getBigDecimal(CalculateUtil.mul(makeWayInfo.makeWayPrice, makeWayInfo.makeWayQty)).toDouble()
                                billBundle.additionalTotal += makeWayInfo.makeWayTotal
                                if (billBundle.makeWayInfo == null) {
                                    billBundle.makeWayInfo = ArrayList()
                                }
                                billBundle.makeWayInfo.add(makeWayInfo)
                            }
                        }

                        // The parent's extras are the sum of its children's, e.g. children with
                        // 6.0 and 2.0 give 8.0.
                        prod.additionalTotal += billBundle.additionalTotal
                        // Created on the first kept child, so a bundle with every count at zero
                        // keeps whatever value the constructor gave it.
                        if (prod.bundleProductDetails == null) {
                            prod.bundleProductDetails = ArrayList()
                        }
                        prod.bundleProductDetails.add(billBundle)
                    }
                }
            }
        }
        return prod
    }

    /**
     * Replaces the stored bill product dbScProdId with a new record built from the product's
     * current data and the user's selection. It returns the new record's id.
     */
    override fun saveBundleProList(dbScBillId: Long, productId: Long, dbScProdId: Long, count: Double, bundleProList: HashMap<Long, ResetBundleElvAdapter.SelectBundleData>): Long {
        val dbProduct = DbHelper.getProductById(productId)
        // Read before the delete below, so the gift flag, gift origin and waiter of the old record
        // can be carried over.
        val scdbProd = DbHelper.getSCProductById(dbScProdId)
        // Throws if dbScProdId no longer exists. The old record must be gone before the new one is
        // inserted under the same bill.
        DbHelper.deleteScProductInfo(DbHelper.getSCProductById(dbScProdId)!!)
        val dbProdStandard = dbProduct!!.standards[0]
        val dbSCBill = DbHelper.getBillById(dbScBillId)
        // The member price uses the bill's first stored vip record when there is one; otherwise it
        // uses the no-vip form of the mark call.
        val triple = if (dbSCBill.dbVip.isEmpty()) MarkAlgorithm.getProductBasicMark(productId, dbProdStandard.id!!, dbProdStandard.retailPrice)
        else MarkAlgorithm.getProductBasicMark(productId, dbProdStandard.id!!, dbProdStandard.retailPrice, ScProductDataHelper.bulidVip(dbSCBill.dbVip[0]))

        // The leading null is the id, which is read from product.id after the insert. The origin
        // id is kept only for gifts. The mark results fall back to 0, RETAIL_PRICE, the retail
        // price and 1.0 when absent.
        val product = DbSCProduct(
                null,
                productId,
                null,
                dbProduct.code,
                dbProduct.name,
                dbProduct.productCategoryId,
                dbProduct.productCategoryName,
                dbProdStandard.id,
                dbProdStandard.standard,
                dbProdStandard.retailPrice,
                dbProdStandard.vipPrice,
                dbProduct.isPrintLabel,
                dbProduct.departmentId,
                PosConstants.PsProductState.STATE_NEW,
                dbProduct.isBundle,
                dbProduct.isTemp,
                count,
                dbScBillId,
                scdbProd!!.isGift,
                if (scdbProd.isGift) scdbProd.originSCProdId else 0L,
                false,
                triple?.third?.first ?: 0L,
                triple?.third?.second ?: PosConstants.PrefWay.RETAIL_PRICE,
                triple?.first ?: dbProdStandard.retailPrice,
                triple?.second ?: 1.0,
                scdbProd.waiterId,
                dbProduct.isDiscount,
                dbProduct.isMemberDiscount,
                dbProduct.isPromotion,
                dbProduct.isGift,
                dbProduct.isBargaining
        )

        // Must run before the loop, because each bundle item stores product.id as its parent.
        DbHelper.insert(product)

        bundleProList.forEach {
            if (it.value.bundleCount != 0.0) {
                // The item quantity is the set count times the per-set count, e.g. 3.0 × 2.0 =
                // 6.0. The last two arguments keep the bundle group and the selection row key.
                val scBundleProduct = DbSCBundleProduct(
                        null,
                        it.value.dbBundleProId,
                        it.value.name,
                        it.value.standard.id,
                        it.value.standard.standard,
                        it.value.standard.retailPrice,
                        it.value.standard.vipPrice,
                        product.id,
                        it.value.bundlePrice,
                        it.value.isPrintLabel,
                        it.value.departmentId,
                        CalculateUtil.mul(count, it.value.bundleCount),
                        scdbProd.waiterId,
                        it.value.bundleId,
                        it.key
                )
                // Inserted before its make-ways and tastes, which are linked through
                // scBundleProduct.id.
                DbHelper.insert(scBundleProduct)
                if (!arrayIsEmpty(it.value.makeWays)) {
                    it.value.makeWays!!.forEach {
                        // extraFee fills both the current and the original fee, matching the
                        // upload line where price and originalPrice both take the fee.
                        val makeWay = DbSCProdMakeWay(
                                null,
                                it.makeWayId,
                                it.makeWayName,
                                it.extraType,
                                it.extraFee,
                                it.extraFee,
                                it.productId,
                                scBundleProduct.id
                        )
                        DbHelper.insert(makeWay)
                    }
                }

                if (!arrayIsEmpty(it.value.tastes)) {
                    it.value.tastes!!.forEach {
                        val taste = DbSCProdTaste(
                                null,
                                it.tasteId,
                                it.tasteName,
                                it.extraType,
                                it.extraFee,
                                it.extraFee,
                                it.productId,
                                scBundleProduct.id
                        )
                        DbHelper.insert(taste)
                    }
                }
            }
        }
        // The view is told of success only after every insert above has run; an exception earlier
        // skips this call.
        mResetBundleView.saveBundleSuccess()
        // Callers use this id to refer to the replacement, since the old id was deleted.
        return product.id!!
    }
}
