/*
 * Loads every product through the LoadDataPresenter base, caches the list, and answers keyword
 * searches by filtering that cache in memory. loadAllProductList hands the view's lifecycle
 * binding to loadProductList, and the products come back through the setProductList override.
 * deSearch builds a new result list on every call.
 */
package com.gm.grasp.pos.ui.search

import android.content.Context

import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.utils.arrayIsEmpty

import java.util.ArrayList

class SearchPresenter(
        private val mContext: Context,
        private val mSearchView: SearchContract.View
) : LoadDataPresenter(),
        SearchContract.Presenter {
    /**
     * 所有商品列表
     */
    private var allProductList: ArrayList<DbProduct>? = null

    override fun loadAllProductList() {
        loadProductList(mSearchView.bindLifecycle())
    }

    override fun setProductList(productList: List<DbProduct>?) {
        // An empty load leaves the cache unchanged and only shows a toast.
        if (!arrayIsEmpty(productList)) {
            allProductList = productList as ArrayList<DbProduct>
            mSearchView.setAllProductList(allProductList!!)
        } else {
            mSearchView.showToast("读取数据出错")
        }
    }

    /**
     * Null entries are skipped, and matching is a case-sensitive substring test on name. For
     * keyword "cup" with isDeposit true, a temp "paper cup" is dropped, a plain "cup lid" is kept,
     * and "Cup" is missed.
     */
    override fun deSearch(keyword: String, isDeposit: Boolean) {
        val searchGoodsList = java.util.ArrayList<DbProduct>()
        val allProductList: ArrayList<DbProduct>? =allProductList
        //按名称搜索(押金项目时排除临时商品和捆绑商品)
        if (allProductList != null && !allProductList.isEmpty()) {
            allProductList.mapNotNull { it }
                    .forEach {
                        if (it.name!!.contains(keyword)) {
                            if (isDeposit) {
                                if (!it.isTemp && !it.isBundle) {
                                    searchGoodsList.add(it)
                                }
                            } else {
                                searchGoodsList.add(it)
                            }
                        }
                    }
        }

        mSearchView.setSearchResult(searchGoodsList)
    }

}
