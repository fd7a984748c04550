/*
 * Declares the deposit-product contract. The presenter loads the locally stored products. The view
 * receives, in one call, the product list, category groups with their children for an expandable
 * list, and a map of product-list adapters keyed by string. The view can also show toasts.
 */
package com.gm.grasp.pos.ui.depositproduct

import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList
import java.util.HashMap

interface DepositProductContract {
    interface Presenter : BasePresenter {
        /**
         * 加载本地商品信息
         */
        fun loadLocalProductList()
    }

    interface View : BaseView, ToastView {
        /**
         * 初始化商品布局
         * @param categoryModelList
         */
        fun setCategoryModelList(dbProductList: List<DbProduct>, categoryModelList: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>,
                                 prodListAdapterMap: HashMap<String, HomeProductListAdapter>)
    }
}
