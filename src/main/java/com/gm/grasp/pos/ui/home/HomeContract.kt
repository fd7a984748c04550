/*
 * Defines the view/presenter pair for the home ordering screen, which works on a locally stored
 * shopping-cart bill (DbSCBill). The presenter loads products and marketing plans and edits the
 * bill, then pushes results back through the View's setters: grouped category models with product
 * adapters keyed by String, cart totals with a Long-to-Double count map, and the plan list. Bills
 * are passed both as objects and by Long id. When a bill is parked under a card number, callers
 * use checkCardNumExist, then either mergeSameCardNumBill plus updateBill, or updateBill plus
 * doSuspendBill.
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

interface HomeContract {

    /**
     * setMarkPlanList has an empty default body, so implementers that show no marketing plans need
     * not override it. setShoppingCartData's scBill defaults to null, so totals can be pushed
     * without a bill object.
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
     * mergeSameCardNumBill returns a DbSCBill that callers store as the current bill, as
     * MergeCardNumConfirmCallback does. The object passed in should therefore not be assumed to
     * still be the current bill after the call.
     */
    interface Presenter : BasePresenter{
        /**
         * 加载账单
         */
        fun loadSelectingBill()

        /**
         * 根据Id 获取本地账单
         */
        fun getSCBillFromLocal(scBillId: Long): DbSCBill?

        /**
         * 计算套餐的价格
         */
        fun calBundleProdPrice(scBundleProductId: Long): Pair<Double, Double>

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
         * 更新账单
         */
        fun updateBill(scBill: DbSCBill)

        /**
         * 检查卡号是否存在
         */
        fun checkCardNumExist(scBillId: Long, cardNum: Int): Boolean

        /**
         * 合并相同卡号账单
         */
        fun mergeSameCardNumBill(scBill: DbSCBill, cardNum: Int): DbSCBill

        /**
         * 执行挂单
         */
        fun doSuspendBill(scBill: DbSCBill)

        /**
         * 加载营销方案数据到列表中
         */
        fun loadMarketingPlanList(vip: Vip?)

        /**
         * Takes the bill object rather than an id, unlike getSCBillFromLocal.
         */
        fun deleteBill(scBill: DbSCBill)
    }
}
