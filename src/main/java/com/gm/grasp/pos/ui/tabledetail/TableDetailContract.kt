/*
 * Defines the MVP pair for the table detail screen. Presenter takes order operations on a table
 * (adding, gifting, refunding and repricing products, ending or merging tables, kitchen printing),
 * and View holds the callbacks the screen exposes for results, loading state and toasts via
 * ToastView.
 */
package com.gm.grasp.pos.ui.tabledetail

import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.net.http.entity.Table
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

/**
 * 用途：餐桌详情MVP
 */

class TableDetailContract {
    //view
    interface View : BaseView,ToastView{
        /**
         * The total price comes alongside the grouped data for the expandable list, where each
         * category group carries its product children.
         */
        fun setCategoryModelList(totalPrice: Double, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>)
        fun addProductSuccess(orderInfoParam: PcServerOrderInfoParam)
        fun onUpdateTableInfoSuccess(startTableInfo: StartTableInfo);
        fun updateCanPaySuccess(type: Int)
        fun onEndTableSuccess()
        fun onGetTableInfoSuccess(startTableInfo: StartTableInfo)
        fun onGetPcServerBillSuccess(orderInfoParam: PcServerOrderInfoParam)
        fun setVip(vip: Vip?)
        fun operationSuccess()
        /**
         * The list is nullable, so implementers must handle null as well as empty.
         */
        fun setMarkPlanList(markPlanList: List<DbMark>?)
        fun getTableList(list: List<Table>)
        fun refreshProductListUI()
        fun setPledge(pledgeAmount: String)
        fun dismissLoadingDialog()
        /**
         * Several table guids travel as one String, in the same form that contactOrder accepts.
         */
        fun contactOrderSuccess(tableGuids: String)
        fun setUserList(list: List<User>)
        fun kitchenPrintSuccess(type: Int)
    }

    //presenter
    interface Presenter : BasePresenter{
        fun addProduct(orderInfoParam: PcServerOrderInfoParam)
        fun endTable(tableGuid: String)
        fun updateCanPay(tableGuid: String, type: Int)
        fun getTableInfoByGuid(tableGuid: String)
        fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>)
        fun loadMarketingPlanList(vip: Vip?)
        fun getVip(memberCardId: String)
        /**
         * productIndex picks the product by its position in the order held by orderInfoParam.
         * Counts are Double, so fractional quantities pass through.
         */
        fun giftProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, giftCount: Double)
        fun cancelGiftProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int)
        fun refundProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, refundCount: Double)
        /**
         * Besides the discount, the caller passes isUpload as a flag, which the other product
         * edits here do not take.
         */
        fun exchangeProductDiscount(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, inputDiscount: Double, isUpload: Boolean)
        fun exchangeProductPrice(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, inputPrice: Double)
        fun updateTableInfo(tableGuid: String, personNum: Int, orderType: Int)
        /**
         * Unlike the other product operations, this one works on an UploadBillParam bill and needs
         * a chosen standard and a projectId.
         */
        fun addGiftToShoppingCart(uploadBill: UploadBillParam, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long)
        fun getTableList()
        fun getPledge(billNumber: String)
        fun kitchenPrint(param: PcServerOrderInfoParam)
        /**
         * tableGuids is a single String that may carry more than one table.
         */
        fun contactOrder(tableGuids : String)
        fun getStoreUsers()
        fun changeProductAttachState(type: String, orderInfoParam: PcServerOrderInfoParam)
        fun getStorageOrderByGUID(tableGuid: String)
        fun productChange4Table(orderInfo: DishChangeParam)
        /**
         * Like contactOrder, this takes the guids as one String, together with an int type.
         */
        fun kitchenPrintByTableGuid(tableGuids: String, type: Int)
    }

}
