/*
 * Defines the view and presenter interfaces for resetting a product's bundle contents.
 * loadDbProduct takes a product id, and setDbProduct accepts a DbProduct that may be null.
 * saveBundleProList returns a Long. buildUploadBillBundleProd returns a BillProductInfo built from
 * the count, the selections, the existing product info and an optional Vip.
 */
package com.gm.grasp.pos.ui.resetscbundle

import com.gm.grasp.pos.adapter.ResetBundleElvAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam

import java.util.HashMap

interface ResetScBundleContract {
    interface View : BaseView {
        fun setDbProduct(dbProduct: DbProduct?)
        fun saveBundleSuccess()
    }

    interface Presenter : BasePresenter {
        fun loadDbProduct(dbProductId: Long)
        /**
         * The selections are keyed by Long with SelectBundleData values, and count is a Double for
         * the product quantity.
         */
        fun saveBundleProList(dbScBillId: Long, productId: Long, dbScProdId: Long, count: Double,
                              bundleProList: HashMap<Long, ResetBundleElvAdapter.SelectBundleData>): Long

        fun buildUploadBillBundleProd(productId: Long, count: Double, bundleProList: HashMap<Long,
                ResetBundleElvAdapter.SelectBundleData>, productInfo: UploadBillParam.BillProductInfo, vip: Vip?): UploadBillParam.BillProductInfo
    }
}
