/*
 * Backs a screen that revises one bill line: it reads the product from the local database, sends
 * its standards and its make ways and tastes to the view, and writes the user's choices back into
 * the same BillProductInfo object. loadProduct and loadMakeWay only read data and report it to the
 * view. saveReviseProduct and saveMakeWay change the passed product info in place. saveMakeWay
 * reads productInfo.qty, so per-unit extras follow whatever quantity was set before it runs.
 */
package com.gm.grasp.pos.ui.psproductrevise

import android.content.Context

import com.gm.grasp.pos.adapter.model.ChooseMakeWay
import com.gm.grasp.pos.adapter.model.ChooseTaste
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil

class PsProductRevisePresenter(
        val mContext: Context,
        val mProductReviseView: PsProductReviseContract.View
) : PsProductReviseContract.Presenter {

    /**
     * Builds the make ways and tastes the user can choose from. The product's own entries come
     * first, then each global entry whose id is not already present. If the product id is not in
     * the database, the NullPointerException ends the call before the view is reached.
     */
    override fun loadMakeWay(productInfo: UploadBillParam.BillProductInfo) {
        //  读取商品详情
        val product = DbHelper.getProductById(productInfo.productId) ?: throw NullPointerException()
        //  取出当前的做法和口味
        val makeWays = product.makeWays
        val tastes = product.tastes

        //  读取全局DB做法口味
        val publicMakeWays = DbHelper.getAllPublicMakeWay()
        val publicTates = DbHelper.getAllPublicTaste()

        //  接收做法口味
        val chooseMakeWays: ArrayList<ChooseMakeWay> = ArrayList()
        val chooseTastes: ArrayList<ChooseTaste> = ArrayList()

        //  收集做法口味IDS
        val mwIds: ArrayList<Long> = ArrayList()
        val tasteIds: ArrayList<Long> = ArrayList()

        if (!makeWays.arrayIsEmpty()) {
            //  如果商品中存在做法
            makeWays.mapTo(chooseMakeWays) {
                ChooseMakeWay(it.makeWayId,
                        it.makeWayName,
                        it.extraType,
                        it.extraFee,
                        productInfo.productId)
            }
            //  保存做法IDS
            makeWays.mapTo(mwIds) { it.makeWayId }
        }

        if (!tastes.arrayIsEmpty()) {
            //  如果商品中存在口味
            tastes.mapTo(chooseTastes) {
                ChooseTaste(it.tasteId,
                        it.tasteName,
                        it.extraType,
                        it.extraFee,
                        productInfo.productId)
            }
            //  保存口味IDS
            tastes.mapTo(tasteIds) { it.tasteId }
        }

        // Because product entries were added first, a global entry with the same id as one of them
        // is skipped, so the product's own name and fee win. Example: product make way id 5 with
        // fee 1.0 and global id 5 with fee 2.0 give one entry with fee 1.0.
        if (!publicMakeWays.arrayIsEmpty()) {
            //  填充全局做法
            for (mw in publicMakeWays!!) {
                //  如果本地不存在该做法
                if (!checkMakeWayIsExited(chooseMakeWays, mw.makeWayId))
                    chooseMakeWays += ChooseMakeWay(
                            mw.makeWayId,
                            mw.name,
                            mw.extraType,
                            mw.extraFee,
                            productInfo.productId
                    )
            }
        }

        if (!publicTates.arrayIsEmpty()) {
            //  填充全局口味
            for (tate in publicTates!!) {
                //  如果本地不存在该口味
                if (!checkTasteIsExited(chooseTastes, tate.tasteId))
                    chooseTastes += ChooseTaste(
                            tate.tasteId,
                            tate.name,
                            tate.extraType,
                            tate.extraFee,
                            productInfo.productId
                    )
            }
        }

        mProductReviseView.getMakeWay(
                chooseMakeWays,
                chooseTastes,
                mwIds,
                tasteIds
        )
    }

    /**
     * Linear scan by id, used by loadMakeWay to skip duplicate global tastes.
     */
    private fun checkTasteIsExited(tasteList: ArrayList<ChooseTaste>, tasteId: Long): Boolean {

        for (taste in tasteList) {
            if (taste.tasteId == tasteId) return true
        }

        return false
    }

    private fun checkMakeWayIsExited(makeWayList: ArrayList<ChooseMakeWay>, makeWayId: Long): Boolean {

        for (makeWay in makeWayList) {
            if (makeWay.makeWayId == makeWayId) return true
        }

        return false
    }

    /**
     * When the product is not found, nothing is sent to the view. The flag is true when the
     * product has at least one make way or taste of its own; global entries are not counted here.
     */
    override fun loadProduct(productInfo: UploadBillParam.BillProductInfo) {
        val productById = DbHelper.getProductById(productInfo.productId)
        if (productById != null) {
            val standard = productById.standards
            val productName = productById.name
            mProductReviseView.getProductInfo(
                    standard,
                    productName,
                    !(productById.makeWays.arrayIsEmpty() && productById.tastes.arrayIsEmpty()
                            )
            )
        }
    }

    /**
     * With no standard, only the quantity changes and the existing price is kept for the total.
     * Otherwise a non-null mark supplies the price in first and the marketing project id in
     * third.first, and discountPrice is retail minus that price. Example: retail 10.0, mark price
     * 8.0 and num 3 give a discount of 2.0, a price of 8.0 and a total of 24.0. A null mark gives
     * a price of 10.0, a discount of 0.0 and a total of 30.0.
     */
    override fun saveReviseProduct(productInfo: UploadBillParam.BillProductInfo, productStandard: DbProdStandard?, num: Double, vip: Vip?) {

        if (productStandard == null) {
            productInfo.qty = num
        } else {
            val mark = MarkAlgorithm.getProductBasicMark(productInfo.productId,
                    productStandard.id, productStandard.retailPrice, vip)
            productInfo.apply {
                standardId = productStandard.id
                standardName = productStandard.standard
                qty = num
                originalPrice = productStandard.retailPrice
                discountPrice = if (mark != null) CalculateUtil.sub(productStandard.retailPrice, mark.first)!!
                else 0.0
                price = mark?.first
                        ?: productStandard.retailPrice
                marketingProjectId = mark?.third?.first ?: 0L
            }
        }

        productInfo.total = CalculateUtil.mul(productInfo.price, num)

        // The view is told of success in both branches, after the total has been updated.
        mProductReviseView.saveProductSuccess(productInfo)

    }

    /**
     * Sums the make-way and taste totals into additionalTotal; the view is not notified. Call it
     * once the quantity is final, because per-unit extras are priced from productInfo.qty at this
     * moment.
     */
    override fun saveMakeWay(productInfo: UploadBillParam.BillProductInfo,
                             makeWayList: ArrayList<ChooseMakeWay>,
                             tasteList: ArrayList<ChooseTaste>
    ) {
        val scMakeWayTotal = buildScMakeWay(productInfo, makeWayList)
        val scTasteTotal = buildScTaste(productInfo, tasteList)

        productInfo.additionalTotal = CalculateUtil.add(scMakeWayTotal, scTasteTotal)!!

    }

    fun buildScMakeWay(productInfo: UploadBillParam.BillProductInfo, makeWayList: ArrayList<ChooseMakeWay>): Double {

        // Clearing first makes the rebuilt list match makeWayList exactly, so saving again
        // replaces earlier choices. An empty input leaves no make ways and returns 0.0.
        productInfo.makeWayInfo.clear()

        var makeWayTotal = 0.0

        if (!makeWayList.arrayIsEmpty()) {

            for (makeWay in makeWayList) {
                val makeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                makeWayInfo.makeWayId = makeWay.makeWayId
                makeWayInfo.makeWayName = makeWay.makeWayName
                makeWayInfo.makeWayPrice = makeWay.extraFee
                makeWayInfo.originalPrice = makeWay.extraFee

                if (makeWay.extraType == PosConstants.AddPriceType.FIXED) {

                    makeWayInfo.makeWayQty = 1.0

                } else if (makeWay.extraType == PosConstants.AddPriceType.NO) {

                    makeWayInfo.makeWayQty = 1.0

                } else if (makeWay.extraType == PosConstants.AddPriceType.NUM) {

                    makeWayInfo.makeWayQty = productInfo.qty

                }

                // This assignment sets the quantity that is kept: FIXED gives 1, and every other
                // type, NO included, gives the line quantity. Example: extraFee 2.0 with qty 3.0
                // totals 2.0 when FIXED and 6.0 otherwise.
                makeWayInfo.makeWayQty = if (makeWay.extraType == PosConstants.AddPriceType.FIXED)
                    1.0
                else
                    productInfo.qty

                makeWayInfo.makeWayTotal = CalculateUtil.mul(makeWay.extraFee, makeWayInfo.makeWayQty)

                productInfo.makeWayInfo.add(makeWayInfo)

                makeWayTotal += makeWayInfo.makeWayTotal
            }
        }

        return makeWayTotal
    }

    fun buildScTaste(productInfo: UploadBillParam.BillProductInfo, tasteList: ArrayList<ChooseTaste>): Double {

        // Works like buildScMakeWay for tastes: it clears the product's taste list, rebuilds it
        // from tasteList and returns the sum of the taste totals.
        productInfo.tasteInfo.clear()

        var tasteTotal = 0.0

        if (!tasteList.arrayIsEmpty()) {

            for (taste in tasteList) {
                val tasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                tasteInfo.tasteId = taste.tasteId
                tasteInfo.tasteName = taste.tasteName
                tasteInfo.tastePrice = taste.extraFee
                tasteInfo.originalPrice = taste.extraFee

                if (taste.extraType == PosConstants.AddPriceType.FIXED) {

                    tasteInfo.tasteQty = 1.0

                } else if (taste.extraType == PosConstants.AddPriceType.NO) {

                    tasteInfo.tasteQty = 1.0

                } else if (taste.extraType == PosConstants.AddPriceType.NUM) {

                    tasteInfo.tasteQty = productInfo.qty

                }

                // As with make ways, only FIXED keeps a quantity of 1; all other types follow
                // productInfo.qty.
                tasteInfo.tasteQty = if (taste.extraType == PosConstants.AddPriceType.FIXED)
                    1.0
                else
                    productInfo.qty

                tasteInfo.tasteTotal = CalculateUtil.mul(taste.extraFee, tasteInfo.tasteQty)

                productInfo.tasteInfo.add(tasteInfo)

                tasteTotal += tasteInfo.tasteTotal
            }
        }

        return tasteTotal
    }

}
