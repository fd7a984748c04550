/*
 * Declares the contract between the initial-count screen's view and its presenter. The presenter
 * loads the products and the existing estimates, then adds or removes a count. The view receives
 * category models with adapters keyed by string, an estimate map keyed by string, and single-item
 * updates where isRemove marks a removal.
 */
package com.gm.grasp.pos.ui.estimated

import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * 商品初盘输入
 */
interface EstimatedContract {

    interface View: BaseView, ToastView {
        /**
         * 设置商品数据
         */
        fun setCategoryModelList(
            categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>,
            prodListAdapterMap: HashMap<String, HomeProductListAdapter>
        )

        /**
         * 设置初盘商品数据
         */
        fun setProductEstList(estimates: HashMap<String, Double>)

        /**
         * 更新品项初盘数量
         */
        fun setProductEstimated(productId: Long, standardId: Long, count: Double, isRemove: Boolean)
    }

    /**
     * Upload and remove both take storeId, productId and standardId, so a count is identified by
     * store, product and standard together.
     */
    interface Presenter: BasePresenter {
        /**
         * 加载商品
         */
        fun loadProductListByLocal()

        /**
         * 加载初盘商品
         */
        fun loadProductEstList()

        /**
         * 增加商品盘点数量
         */
        fun uploadProductEstimated(storeId: Long, productId: Long, standardId: Long, count: Double)

        /**
         * 移除商品盘点数量
         */
        fun removeProductEstimated(storeId: Long, productId: Long, standardId: Long)

    }
}
