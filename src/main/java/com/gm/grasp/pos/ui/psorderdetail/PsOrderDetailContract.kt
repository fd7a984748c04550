/*
 * Defines the presenter and view interfaces for the order-detail screen: the presenter fetches an
 * order by GUID, parses its products, looks up a member and applies per-line edits such as refund,
 * gift, price and discount changes, while the view receives the grouped product list with its
 * total, the loaded order, the member and a success signal.
 */
package com.gm.grasp.pos.ui.psorderdetail

import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.view.viewinterface.ToastView

class PsOrderDetailContract {

    interface Presenter : BasePresenter {
        fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>)

        fun getStorageOrderByGUID(orderGuid: String)

        fun getVip(memberCardId: String)

        /**
         * Line edits name the product by its productIndex within the given order parameter.
         */
        fun refundProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, refundCount: Double)

        fun giftProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, giftCount: Double)

        fun cancelGiftProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int)

        fun exchangeProductPrice(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, inputPrice: Double)

        fun exchangeProductDiscount(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, inputDiscount: Double, isUpload: Boolean)

        fun addProduct(orderInfoParam: PcServerOrderInfoParam)
    }

    interface View : BaseView, ToastView {

        /**
         * Each model pairs a PcServerGroupCategory group with its PcServerChildProduct children,
         * as the adapter's type parameters show.
         */
        fun setCategoryModelList(totalPrice: Double, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>)

        fun onGetOrderSuccess(orderInfoParam: PcServerOrderInfoParam)

        fun setVip(vip: Vip?)

        fun operationSuccess()
    }
}
