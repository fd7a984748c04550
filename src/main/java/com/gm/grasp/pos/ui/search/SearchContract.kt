/*
 * Pairs the presenter and view for product search: the view triggers a full load and keyword
 * searches, and the presenter answers through setAllProductList and setSearchResult.
 */
package com.gm.grasp.pos.ui.search

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

interface SearchContract {
    interface Presenter : BasePresenter {
        fun loadAllProductList()
        fun deSearch(keyword: String, isDeposit: Boolean)
    }

    interface View : BaseView, ToastView {
        fun setSearchResult(searchGoodsList: ArrayList<DbProduct>)

        fun setAllProductList(goodList: java.util.ArrayList<DbProduct>)
    }
}
