/*
 * Keeps an in-memory table of estimated stock counts for each product and spec, and sends that
 * table to the server. Each entry is keyed by the string "productId,standardId". Callers create
 * entries with setEstimate, then adjust them per sold item through updateProductCount or
 * updateDbScProductCount, and read or drop them as needed. batchAddProductStock turns every entry
 * back into ids and sends them in one batch request. Logout empties the table through
 * clearEstimate.
 */
package com.gm.grasp.pos.manager

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ProductStockParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.viewutil.T

object EstimatedManager {
    /**
     * Example: product 12 with standard 3 is stored under "12,3", and batchAddProductStock splits
     * on the comma to recover both ids.
     */
    private val estimateMap = HashMap<String, Double>()

    /**
     * 更新自己预估的商品数量
     * @param productId 商品id
     * @param standardId 规格id
     * @param updateCount 更新数量
     */
    fun updateProductCount(productId: Long, standardId: Long, updateCount: Double) {
        val key = "$productId,$standardId"
        // Only products that already have an estimate are adjusted; an unknown key is ignored
        // rather than created, so an entry must be set first.
        if (estimateMap.containsKey(key)) {
            val oldEstimated = estimateMap[key]!!
            val newEstimated = CalculateUtil.add(oldEstimated, updateCount)
            estimateMap[key] = newEstimated
        }
    }

    /**
     * 更新自己预估的商品数量
     * @param dbScProduct 商品
     */
    fun updateDbScProductCount(dbScProduct: DbSCProduct) {
        // A bundle adjusts each component by that component's own qty, not by the bundle's, and an
        // empty component list changes nothing.
        if (dbScProduct.isBundle) {
            if (!arrayIsEmpty(dbScProduct.bundleProducts)) {
                for (basketProduct in dbScProduct.bundleProducts) {
                    updateProductCount(basketProduct.productId, basketProduct.standardId, basketProduct.qty)
                }
            }
        } else {
            updateProductCount(dbScProduct.productId, dbScProduct.standardId, dbScProduct.qty)
        }
    }

    /**
     * Overwrites any existing value, or creates the entry if it is absent.
     */
    fun setEstimate(productId: Long, standardId: Long, count: Double) {
        val key = "$productId,$standardId"
        estimateMap[key] = count
    }


    fun deleteEstimate(productId: Long, standardId: Long) {
        val key = "$productId,$standardId"
        if (estimateMap.containsKey(key)) {
            estimateMap.remove(key)
        }
    }

    fun getProductEstimatedCount(productId: Long, standardId: Long): Double? {
        return estimateMap["$productId,$standardId"]
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller alter the estimates
     * kept here.
     */
    fun getAllEstimate() = estimateMap

    fun clearEstimate() {
        estimateMap.clear()
    }

    fun batchAddProductStock() {
        // No request is sent when there are no estimates.
        if (estimateMap.isEmpty()) return

        val businessRepository: BusinessRepository = Injection.providerBusinessRepository(PosApp.app!!)

        val list = ArrayList<ProductStockParam>()
        try {
            // A missing store or a key that fails to parse ends in the catch; the exception is
            // printed, and the entries collected before it are still sent.
            val getStoreEmployee = DataManager.store!!
            val storeId = getStoreEmployee.storeId
            for ((key, count) in estimateMap) {
                val keyArr = key.split(",")
                val productId = keyArr[0].toLong()
                val standardId = keyArr[1].toLong()
                list.add(ProductStockParam(storeId, productId, standardId, count))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The outcome reaches the user only as a short toast for success or failure; the estimate
        // map stays unchanged either way.
        businessRepository.batchAddProductStock(list, null, object : HttpResultObserver<Any>() {
            override fun onStart() {
            }

            override fun onSuccess(result: HttpResult<Any>?) {
                T.showShortToast(PosApp.app, "服务器沽清更新成功")
            }

            override fun onFail(errorCode: Int, message: String?) {
                T.showShortToast(PosApp.app, "服务器沽清更新失败")
            }

            override fun onEnd() {
            }
        })
    }
}
