/*
 * Sets out how the local bill detail view and presenter work together. The presenter loads a bill
 * by id, builds grouped product rows with a total for the view's setCategoryModelList, and handles
 * price, discount, gift, refund and deletion edits.
 */
package com.gm.grasp.pos.ui.localbilldetail

import com.gm.grasp.pos.adapter.model.LocalBillChild
import com.gm.grasp.pos.adapter.model.LocalBillGroup
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

import kotlin.Pair
import kotlin.Triple

class LocalBillDetailContract {

    interface View : BaseView, ToastView {
        /**
         * The view gets the bill total together with the expandable group and child rows in one
         * call.
         */
        fun setCategoryModelList(totalPrice: Double, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<LocalBillGroup, LocalBillChild>>)
    }

    interface Presenter : BasePresenter {
        fun createProductListModel(scBill: DbSCBill)

        fun modifyPrice(scProduct: DbSCProduct, newPrice: Double): Pair<Double, Double>

        fun modifyDiscount(scProduct: DbSCProduct, newDiscount: Double): Pair<Double, Double>

        /**
         * saveGift and cancleGift take the same pre-gift total and gift count, so a caller undoing
         * a gift needs the values it passed here.
         */
        fun saveGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double): Triple<DbSCProduct, Double, Double>

        fun cancleGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double)

        /**
         * The nullable result means callers must handle a bill id that has no match.
         */
        fun loadSCBillById(scBillId: Long): DbSCBill?

        fun refundDishAndPrint(scBill: DbSCBill, scProduct: DbSCProduct, refundCount: Double)

        fun deleteTheBillAndPrint(scBill: DbSCBill)
    }
}
