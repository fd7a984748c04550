/*
 * Defines the view/presenter pair for editing an existing locally stored bill, which is opened by
 * its Long id through loadLocalBillById. The View has the same shape as the home screen's:
 * category models with product adapters keyed by String, cart totals plus a Long-to-Double count
 * map, and a marketing plan setter that implementers may leave alone. The presenter covers adding
 * products and gifts, suspending the bill and loading plans. It has no calls for card-number
 * checks, merging, bill updates or deletion.
 */
package com.gm.grasp.pos.ui.home

import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface LocalBillHomeContract {

    /**
     * scBill defaults to null in setShoppingCartData, so totals can be shown without passing a
     * bill object.
     */
    interface View : BaseView, ToastView{

        /**
         * 加载商品组数据
         */
        fun setCategoryModelList( dbProductList: List<DbProduct>,
                                  categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>,
                                  prodListAdapterMap: HashMap<String, HomeProductListAdapter>)

        /**
         * 设置购物车内容
         */
        fun setShoppingCartData(scBill: DbSCBill? = null,
                                totalCount: Double,
                                totalPrice: Double,
                                countMap: HashMap<Long, Double>)

        /**
         * 更新购物车内容
         */
        fun updateScBill(scBillId: Long)

        /**
         * 设置营销方案数据到列表中
         */
        fun setMarkPlanList(markPlanList: List<DbMark>?){

        }
    }

    /**
     * Gifts are added with a projectId and a standard only. The ordinary product path also takes
     * optional make-way and taste lists, either of which may be null.
     */
    interface Presenter : BasePresenter{
        /**
         * 加载本地账单
         */
        fun loadLocalBillById(localBillId: Long)

        /**
         * 根据Id 获取本地账单
         */
        fun getSCBillFromLocal(scBillId: Long): DbSCBill?

        /**
         * 加载本地商品
         */
        fun loadLocalProductList()

        /**
         * 加入购物车
         */
        fun addProductToShoppingCart(scBill: DbSCBill,
                                     product: DbProduct,
                                     count: Double,
                                     standard: DbProdStandard,
                                     makeWays: ArrayList<DbProdMakeWay>?,
                                     tastes: ArrayList<DbProdTaste>?)

        /**
         * 添加赠品到购物车
         */
        fun addGiftToShoppingCart(scBill: DbSCBill,
                                  product: DbProduct,
                                  count: Double,
                                  standard: DbProdStandard,
                                  projectId: Long)


        /**
         * 执行挂单
         */
        fun doSuspendBill(scBill: DbSCBill)

        /**
         * 加载营销方案数据到列表中
         */
        fun loadMarketingPlanList(vip: Vip?)
    }
}
