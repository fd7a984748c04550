/*
 * Defines the view and presenter interfaces for the anti-settlement screen. Each presenter edit
 * method takes the whole UploadBillParam plus a productIndex, and most also take a count, price or
 * discount. The view offers three outputs: operationSuccess, setVip with a possibly null member,
 * and setCategoryModelList, which carries a total price and grouped rows for an expandable list.
 */
package com.gm.grasp.pos.ui.repay

import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.view.viewinterface.ToastView

class AntiSettlementContract {
    interface View : BaseView, ToastView {
        fun operationSuccess()
        fun setVip(vip: Vip?)
        /**
         * Each ExDataModel pairs one PcServerGroupCategory group with its PcServerChildProduct
         * children, and totalPrice comes alongside as a single Double.
         */
        fun setCategoryModelList(totalPrice: Double, categoryModels:
        java.util.ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>)
    }

    interface Presenter : BasePresenter {
        /**
         * Counts, prices and discounts across these methods are Doubles, so fractional quantities
         * such as 0.5 can be passed.
         */
        fun refundProduct(uploadBillParam: UploadBillParam, productIndex: Int, refundCount: Double)
        fun giftProduct(uploadBillParam: UploadBillParam, productIndex: Int, giftCount: Double)
        fun cancelGiftProduct(uploadBillParam: UploadBillParam, productIndex: Int)
        fun exchangeProductPrice(uploadBillParam: UploadBillParam, productIndex: Int, inputPrice: Double)
        fun exchangeProductDiscount(uploadBillParam: UploadBillParam, productIndex: Int, inputDiscount: Double)
        fun doNewProductPrint(billParam: UploadBillParam)
        fun addProduct(uploadBill: UploadBillParam, billInfoItem: Bill.BillInfoItems, vip: Vip?)
        fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>)
        /**
         * The member card id is a String here, while the bundle screen passes it as a Long.
         */
        fun getVip(memberCardId: String)
    }
}
