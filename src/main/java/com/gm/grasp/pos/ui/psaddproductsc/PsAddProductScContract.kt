/*
 * Declares the contract between this screen's presenter and its view. The presenter loads vip
 * data, filters buy-gift marketing plans, adds gift rows to an UploadBillParam and groups bill
 * rows by category, then pushes each result to the view through the matching setter.
 */
package com.gm.grasp.pos.ui.psaddproductsc

import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.view.viewinterface.ToastView

interface PsAddProductScContract {

    interface Presenter : BasePresenter {
        fun loadMarketingPlanList(vip: Vip?)

        fun getVip(memberCardId: String)

        fun clearShoppingCartData()

        fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>)

        /**
         * Appends a gift row to the given bill in place; nothing is returned to the caller.
         */
        fun addGiftToShoppingCart(uploadBill: UploadBillParam, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long)
    }

    interface View : BaseView, ToastView {
        /**
         * Receives the summed price of the listed rows together with one group per category, each
         * holding that category's product rows.
         */
        fun setCategoryModelList(
            totalPrice: Double,
            categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>
        )

        fun doFinish()

        fun setVip(vip: Vip?)

        fun setMarkPlanList(markPlanList: List<DbMark>?)
    }
}
