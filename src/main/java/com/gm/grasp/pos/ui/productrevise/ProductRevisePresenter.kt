/*
 * Handles editing one bill line (an SC product): it reads the catalog product and the line through
 * DbHelper, sends sizes and make-way and taste options to the view, and writes the edits back.
 * loadMakeWay and loadProduct only read and report to the view. saveReviseProduct reprices and
 * saves the line, then regroups it in its bill. saveMakeWay swaps the line's stored make ways and
 * tastes for the chosen ones.
 */
package com.gm.grasp.pos.ui.productrevise

import android.content.Context

import com.gm.grasp.pos.adapter.model.ChooseMakeWay
import com.gm.grasp.pos.adapter.model.ChooseTaste
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.helper.ScProductDataHelper

class ProductRevisePresenter(val mContext: Context, val mProductReviseView: ProductReviseContract.View) : ProductReviseContract.Presenter {

    override fun loadMakeWay(scProdId: Long, productId: Long) {
        // The catalog product must exist, because the !! throws on an unknown id.
        val productEntity = DbHelper.getProductById(productId)!!
        val prodMakeWayList = productEntity.makeWays
        val prodTasteList = productEntity.tastes
        val publicMakeWayList = DbHelper.getAllPublicMakeWay()
        val publicTasteList = DbHelper.getAllPublicTaste()
        val makeWayList = ArrayList<ChooseMakeWay>()
        val tasteList = ArrayList<ChooseTaste>()
        val choiceMakeWayList = ArrayList<Long>()
        val choiceTasteList = ArrayList<Long>()
        // The product's own entries are added before the public ones, so the id checks below keep
        // the product's name and fee when a public entry has the same id. Only these own ids go
        // into the preselected lists. Example: own make way 5 and public 5 and 7 give options [5
        // (own), 7] with choice [5].
        if (!arrayIsEmpty(prodMakeWayList)) {
            for (makeway in prodMakeWayList) {
                makeWayList.add(ChooseMakeWay(makeway!!.makeWayId, makeway!!.makeWayName, makeway!!.extraType, makeway!!.extraFee, productId))
                choiceMakeWayList.add(makeway!!.makeWayId)
            }
        }
        if (!arrayIsEmpty(prodTasteList)) {
            for (taste in prodTasteList) {
                tasteList.add(ChooseTaste(taste!!.tasteId, taste!!.tasteName, taste!!.extraType, taste!!.extraFee, productId))
                choiceTasteList.add(taste!!.tasteId)
            }
        }
        if (!arrayIsEmpty(publicMakeWayList)) {
            for (makeway in publicMakeWayList!!) {
                if (!checkMakeWayIsExited(makeWayList, makeway!!.makeWayId)) {
                    makeWayList.add(ChooseMakeWay(makeway!!.makeWayId, makeway!!.name, makeway!!.extraType, makeway!!.extraFee, productId))
                }
            }
        }
        if (!arrayIsEmpty(publicTasteList)) {
            for (taste in publicTasteList!!) {
                if (!checkTasteIsExited(tasteList, taste!!.tasteId)) {
                    tasteList.add(ChooseTaste(taste!!.tasteId, taste!!.name, taste!!.extraType, taste!!.extraFee, productId))
                }
            }
        }
        mProductReviseView.getMakeWay(makeWayList, tasteList, choiceMakeWayList, choiceTasteList)

    }

    /**
     * A linear scan by id, used only to skip public tastes that are already listed.
     */
    private fun checkTasteIsExited(tasteList: ArrayList<ChooseTaste>, tasteId: Long): Boolean {
        for (taste in tasteList) {
            if (taste.tasteId == tasteId) {
                return true
            }
        }
        return false
    }

    /**
     * Same id scan as checkTasteIsExited, applied to make ways.
     */
    private fun checkMakeWayIsExited(makeWayList: ArrayList<ChooseMakeWay>, makeWayId: Long): Boolean {
        for (makeway in makeWayList) {
            if (makeway.makeWayId == makeWayId) {
                return true
            }
        }
        return false
    }


    /**
     * If either record is missing, the view gets nothing. The flag passed to the view is true when
     * the product has at least one make way or taste.
     */
    override fun loadProduct(scProdId: Long, productId: Long) {
        val productDb = DbHelper.getProductById(productId);
        val scProduct = DbHelper.getSCProductById(scProdId)
        if (productDb != null && scProduct != null) {
            val standards = productDb!!.standards
            val productName = scProduct!!.name
            if (arrayIsEmpty(productDb!!.makeWays) && arrayIsEmpty(productDb!!.tastes)) {
                mProductReviseView.getProductInfo(standards, productName, false)
            } else {
                mProductReviseView.getProductInfo(standards, productName, true)
            }
        }
    }

    /**
     * The line is looked up by id and must exist.
     */
    override fun saveReviseProduct(scProdId: Long, productStandard: DbProdStandard?, productCount: Double) {
        val scProduct = DbHelper.getSCProductById(scProdId)!!
        val billId = scProduct!!.billId
        val list = DbHelper.getBillById(billId).dbVip
        // A temporary line only changes its quantity. The standard is ignored, and there is no
        // repricing or mergeAndSplit. Any other line needs a non-null productStandard.
        if (scProduct!!.isTemp) {//临时商品
            scProduct!!.qty = productCount
            DbHelper.saveSCProduct(scProduct)
        } else {
            // Only the bill's first VIP entry is used for pricing. With no VIP, the mark is
            // computed from the standard's retail price alone.
            val markProject = if (list.isEmpty()) {
                MarkAlgorithm.getProductBasicMark(scProduct!!.productId, productStandard!!.id, productStandard!!.retailPrice)
            } else {
                MarkAlgorithm.getProductBasicMark(scProduct!!.productId, productStandard!!.id, productStandard!!.retailPrice, ScProductDataHelper.bulidVip(list[0]))
            }
            scProduct!!.standardId = productStandard!!.id
            scProduct!!.standardName = productStandard!!.standard
            scProduct!!.retailPrice = productStandard!!.retailPrice
            scProduct!!.vipPrice = productStandard!!.vipPrice
            scProduct!!.qty = productCount
            // markProject supplies the price (first), the discount (second) and a pair of project
            // id and prefer type (third). When it is null, the line falls back to project 0,
            // retail pricing, the standard's retail price and a discount of 1.0.
            scProduct!!.markProjectId = markProject?.third?.first ?: 0
            scProduct!!.preferType = markProject?.third?.second ?: PosConstants.PrefWay.RETAIL_PRICE
            scProduct!!.usePrice = markProject?.first ?: productStandard!!.retailPrice
            scProduct!!.useDiscount = markProject?.second ?: 1.0
            DbHelper.saveSCProduct(scProduct)
            // This runs after the save, so mergeAndSplit sees the new standard and quantity. It is
            // given the same VIP used for pricing.
            if (list.isNotEmpty()) {
                ScProductDataHelper.mergeAndSplit(scProdId, scProduct!!.billId, ScProductDataHelper.bulidVip(list[0]))
            } else {
                ScProductDataHelper.mergeAndSplit(scProdId, scProduct!!.billId)
            }
        }

    }

    /**
     * An empty list leaves the stored entries of that kind as they were. Only a non-empty list
     * replaces them.
     */
    override fun saveMakeWay(scProdId: Long, makeWayList: ArrayList<ChooseMakeWay>, tasteList: ArrayList<ChooseTaste>) {
        val scProdDb = DbHelper.getSCProductById(scProdId)
        if (!arrayIsEmpty(tasteList)) {
            buildScTaste(tasteList, scProdDb!!)
        }
        if (!arrayIsEmpty(makeWayList)) {
            buildScMakeWay(makeWayList, scProdDb!!)
        }
    }

    /**
     * Each stored make way is deleted, then the cached relation list is cleared. A new row linked
     * by scProductDb.id is inserted for each choice, with extraFee passed into two constructor
     * fields.
     */
    fun buildScMakeWay(makeWayList: ArrayList<ChooseMakeWay>, scProductDb: DbSCProduct) {
        for (makeway in scProductDb.makeWays) {
            DbHelper.delete(makeway)
        }
        scProductDb.makeWays.clear()
        for (chooseMakeWay in makeWayList) {
            val scProdMakeWay = DbSCProdMakeWay(
                    null,
                    chooseMakeWay.makeWayId,
                    chooseMakeWay.makeWayName,
                    chooseMakeWay.extraType,
                    chooseMakeWay.extraFee,
                    chooseMakeWay.extraFee,
                    scProductDb.id,
                    null
            )
            DbHelper.insert(scProdMakeWay)
        }
    }

    /**
     * Each stored taste is deleted, then one row per chosen taste is inserted, linked by
     * scProductDb.id. extraFee is passed twice, as for make ways.
     */
    fun buildScTaste(tasteList: ArrayList<ChooseTaste>, scProductDb: DbSCProduct) {
        for (taste in scProductDb.tastes) {
            DbHelper.delete(taste)
        }
        for (chooseTaste in tasteList) {
            val binds = DbSCProdTaste(
                    null,
                    chooseTaste.tasteId,
                    chooseTaste.tasteName,
                    chooseTaste.extraType,
                    chooseTaste.extraFee,
                    chooseTaste.extraFee,
                    scProductDb.id,
                    null
            )

            DbHelper.insert(binds)
        }
    }


}
