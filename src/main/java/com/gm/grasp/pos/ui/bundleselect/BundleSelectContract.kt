/*
 * Defines the bundle selection contract. The view receives the loaded product, which may be null.
 * The presenter loads that product, builds an upload line from the selected bundle items keyed by
 * Long, and saves those items to a bill, returning a Long.
 */
package com.gm.grasp.pos.ui.bundleselect

import com.gm.grasp.pos.adapter.BundleElvAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam

import java.util.HashMap

interface BundleSelectContract {
    interface View : BaseView {
        fun setDbProduct(dbProduct: DbProduct?)
    }

    interface Presenter : BasePresenter {
        fun buildUploadBillBundleProd(productId: Long, count: Double, bundleProList: HashMap<Long, BundleElvAdapter.SelectBundleData>, vip: Vip?): UploadBillParam.BillProductInfo

        fun saveBundleProList(dbScBillId: Long, productId: Long, count: Double, bundleProList: HashMap<Long, BundleElvAdapter.SelectBundleData>): Long

        fun loadDbProduct(dbProductId: Long)
    }


}
