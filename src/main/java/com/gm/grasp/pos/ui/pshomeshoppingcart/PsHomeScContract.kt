/*
 * Declares the presenter and view contract for the shopping-cart screen. The presenter works on
 * the bill (UploadBillParam and its product list), the member (Vip), marketing plans and stored
 * orders. It reports back only through View callbacks: the grouped cart list with its total, the
 * plan list, the member, finishing the screen, and the outcome of printing and storage orders.
 * Per-item edits take a productIndex together with the UploadBillParam it refers to.
 */
package com.gm.grasp.pos.ui.pshomeshoppingcart

import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

interface PsHomeScContract {

    /**
     * Every method here returns Unit, so a result reaches the screen only through a callback on
     * View.
     */
    interface Presenter : BasePresenter {
        /**
         * 把filterProductList解析到categoryModelList
         */
        fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>)

        /**
         * 清空购物车数据
         */
        fun clearShoppingCartData()

        /**
         * 赠送商品
         */
        fun giftProduct(
                uploadBillParam: UploadBillParam,
                productIndex: Int,
                giftCount: Double,
                vip: Vip?
        )

        /**
         * 取消赠送商品
         */
        fun cancelGiftProduct(uploadBillParam: UploadBillParam, productIndex: Int, vip: Vip?)

        /**
         * 加价商品
         */
        fun exchangeProductPrice(
                uploadBillParam: UploadBillParam,
                productIndex: Int,
                inputPrice: Double,
                vip: Vip?
        )

        /**
         * 打折商品
         */
        fun exchangeProductDiscount(
                uploadBillParam: UploadBillParam,
                productIndex: Int,
                inputDiscount: Double
        )

        /**
         * 把赠送商品加入购物车
         */
        fun addGiftToShoppingCart(
                uploadBill: UploadBillParam,
                product: DbProduct,
                count: Double,
                standard: DbProdStandard,
                projectId: Long
        )

        //获取营销活动
        fun loadMarketingPlanList(vip: Vip?)

        //获取会员数据
        fun getVip(memberCardId: String)

        //定金单，挂账单数据回显
        fun getStorageOrders(cardNum: Int, type: Int)

        /**
         * Takes the same PcServerOrderInfoParam type that PsHomeScActivity receives through its
         * intent.
         */
        fun setStorageOrder(orderInfoParam: PcServerOrderInfoParam)

        //厨房打印
        fun printKitchen(param: UploadBillParam)

    }

    /**
     * Also extends ToastView, so an implementation must meet both interfaces.
     */
    interface View : BaseView, ToastView {
        //处理购物车列表
        fun setCategoryModelList(
                totalPrice: Double,
                categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>
        )

        //活动列表
        fun setMarkPlanList(markPlanList: List<DbMark>?)
        fun setVip(vip: Vip?)
        fun doFinish()
        fun kitchenPrintSuccess()
        fun onSetStorageOrderSuccess()
        /**
         * Receives the same cardNum and type values that getStorageOrders takes, together with a
         * boolean result.
         */
        fun contrastCardNum(result: Boolean, cardNum: Int, type: Int)
    }
}
