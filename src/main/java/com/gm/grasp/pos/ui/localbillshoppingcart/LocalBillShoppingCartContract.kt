/*
 * Declares the contract between the local bill shopping cart screen and its presenter. The
 * presenter loads, edits, suspends and deletes a bill, manages gifts and marketing plans, and
 * pushes results back through the View callbacks.
 */
package com.gm.grasp.pos.ui.localbillshoppingcart

import com.gm.grasp.pos.adapter.model.SCChildProduct
import com.gm.grasp.pos.adapter.model.SCGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface LocalBillShoppingCartContract {

    interface View : BaseView, ToastView {

        fun updateScBill(scBillId: Long)

        fun doFinish()

        /**
         * Passes the bill, its total price and its products grouped by category as group/child
         * pairs for an expandable list.
         */
        fun setCategoryModelList(scBill: DbSCBill, totalPrice: Double, categoryModels: java.util.ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>)

        fun setMarkPlanList(markPlanList: List<DbMark>?)

    }

    interface Presenter : BasePresenter {

        fun deleteBill(scBill: DbSCBill)

        fun loadBill(mSCBillId: Long)

        fun doSuspendBill(scBill: DbSCBill)

        fun modifyDiscount(scProduct: DbSCProduct, newDiscount: Double): Pair<Double, Double>

        fun modifyPrice(scProduct: DbSCProduct, newPrice: Double): Pair<Double, Double>

        /**
         * Java callers must handle IllegalAccessException; the returned product may be null.
         */
        @Throws(IllegalAccessException::class)
        fun saveGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double): Triple<DbSCProduct?, Double, Double>

        fun updateBill(bill: DbSCBill)

        fun clearShoppingCartData()

        /**
         * The member may be null, so implementations must also load plans when no member is
         * present.
         */
        fun loadMarketingPlanList(vip: Vip?)

        /**
         * The count is a Double, so fractional quantities can be added.
         */
        fun addGiftToShoppingCart(scBill: DbSCBill, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long)
    }
}
