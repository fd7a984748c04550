/*
 * Defines the view/presenter pair for adding products to a bill held as an UploadBillParam rather
 * than a local DbSCBill. The presenter adds items and gifts, loads marketing plans and looks up a
 * member by card id. It also reports through isNeedShowRemindDialog whether a confirmation prompt
 * should appear before data is refreshed. Apart from that Boolean, presenter methods return Unit,
 * so results reach the screen through View calls.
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
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.view.viewinterface.ToastView

interface PsAddProductContract {
    /**
     * setMarkPlanList has an empty default body, so overriding it is optional.
     */
    interface View : BaseView, ToastView {

        /**
         * 加载商品组数据
         */
        fun setCategoryModelList(dbProductList: List<DbProduct>,
                                 categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>,
                                 prodListAdapterMap: HashMap<String, HomeProductListAdapter>)


        /**
         * Nullable, so the view must also handle the case of no member.
         */
        fun setVip(vip: Vip?)

        /**
         * 设置营销方案数据到列表中
         */
        fun setMarkPlanList(markPlanList: List<DbMark>?) {

        }
    }

    /**
     * The Vip passed to addProductToShoppingCart may be null when no member is attached. The gift
     * path takes a projectId and no Vip at all.
     */
    interface Presenter : BasePresenter {

        /**
         * 加载本地商品
         */
        fun loadLocalProductList()

        /**
         * 加入购物车
         */
        fun addProductToShoppingCart(uploadBill: UploadBillParam, product: DbProduct,
                                     count: Double, standard: DbProdStandard,
                                     makeWays: ArrayList<DbProdMakeWay>?,
                                     tastes: ArrayList<DbProdTaste>?,
                                     vip: Vip?)

        /**
         * 添加赠品到购物车
         */
        fun addGiftToShoppingCart(uploadBill: UploadBillParam,
                                  product: DbProduct,
                                  count: Double,
                                  standard: DbProdStandard,
                                  projectId: Long)

        /**
         * 加载营销方案数据到列表中
         */
        fun loadMarketingPlanList(vip: Vip?)

        /**
         * 根据会员卡Id查询会员信息
         */
        fun getVipInfo(memberCardId: String)

        /**
         * 是否需要弹出确认框刷新数据
         */
        fun isNeedShowRemindDialog(): Boolean

        /**
         * 重新校准数据
         */
        fun cancelTheOrder()
    }
}
