/*
 * Defines the view/presenter pair for a home screen whose bill is an UploadBillParam and which
 * also handles orders described by PcServerOrderInfoParam. Every presenter method here returns
 * Unit, so any outcome reaches the screen only through View calls such as setVip, contrastCardNum,
 * onGetDefaultOrderSuccess, onSetStorageOrderSuccess and kitchenPrintSuccess. Product adding takes
 * the current Vip, which may be null.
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
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.view.viewinterface.ToastView

interface PsHomeContract {
    interface View : BaseView, ToastView {

        /**
         * 加载商品组数据
         */
        fun setCategoryModelList(
            dbProductList: List<DbProduct>,
            categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>,
            prodListAdapterMap: HashMap<String, HomeProductListAdapter>
        )

        /**
         * Nullable, so the view must handle the case of no member.
         */
        fun setVip(vip: Vip?)

        /**
         * 设置营销方案数据到列表中
         */
        fun setMarkPlanList(markPlanList: List<DbMark>?) {

        }

        /**
         * 比对卡号
         */
        fun contrastCardNum(result: Boolean, cardNum: Int, type: Int)

        /**
         * 当默认寄存订单返回
         */
        fun onGetDefaultOrderSuccess(orderInfoParam: PcServerOrderInfoParam)

        /**
         * 当加入寄存订单返回
         */
        fun onSetStorageOrderSuccess()

        /**
         * Takes no arguments, so the view learns that printing succeeded but gets no details.
         */
        fun kitchenPrintSuccess()
    }

    interface Presenter : BasePresenter {

        /**
         * 加载本地商品
         */
        fun loadLocalProductList()

        /**
         * 加入购物车
         */
        fun addProductToShoppingCart(
            uploadBill: UploadBillParam, product: DbProduct,
            count: Double, standard: DbProdStandard,
            makeWays: ArrayList<DbProdMakeWay>?,
            tastes: ArrayList<DbProdTaste>?,
            mVip: Vip?
        )

        /**
         * 添加赠品到购物车
         */
        fun addGiftToShoppingCart(
            uploadBill: UploadBillParam,
            product: DbProduct,
            count: Double,
            standard: DbProdStandard,
            projectId: Long
        )

        /**
         * 加载营销方案数据到列表中
         */
        fun loadMarketingPlanList(vip: Vip?)

        /**
         * 获取会员信息
         */
        fun getVip(vipNumber: String)

        /**
         * Takes the same cardNum and type pair that View.contrastCardNum carries alongside its
         * Boolean result.
         */
        fun getStorageOrders(cardNum: Int, type: Int)
        fun setStorageOrder(orderInfoParam: PcServerOrderInfoParam)
        fun getDefaultStorageOrder()

        /**
         * Works on a whole UploadBillParam. The local-bill print in MergeCardNumConfirmCallback
         * instead takes a card number, bill number, product list and remark.
         */
        fun printKitchen(param: UploadBillParam)
    }
}
