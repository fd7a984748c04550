/*
 * Declares the view and presenter pair for the takeout screen. The presenter takes actions for
 * loading orders, checkout, platform requests and WeChat order handling, and the view has a
 * success callback for each outcome. Most callbacks carry back the DbTakeOut or order id they
 * concern, so a result can be matched to its order. The view also extends ToastView.
 */
package com.gm.grasp.pos.ui.takeout

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.net.http.entity.TakeOutRequest
import com.gm.grasp.pos.net.http.entity.TakeOutResponseEntity
import com.gm.grasp.pos.view.viewinterface.ToastView

interface TakeOutContract {

    interface View : BaseView, ToastView {
        fun getOrderListSuccess(takeOutList: List<DbTakeOut>)

        fun balanceSuccess(orderId: String, billNumber: String)

        /**
         * method is the same string that was handed to Waimai, such as "order.cancel" from
         * TakeOutReasonListener. This lets one callback tell the platform actions apart.
         */
        fun requestWaiMaiSuccess(takeOutResponseEntity: TakeOutResponseEntity, method: String,
                dbTakeOut: DbTakeOut)

        fun updateOrderStateSuccess(dbTakeOut: DbTakeOut, state: Int)

        fun updateWechatPickUpOrderSuccess(pickUpState: Int, orderId: String)

        fun updateWechatOrderSuccess(orderState: Int, orderId: String)

        fun WeChatAcceptOrderSuccess(dbTakeOut: DbTakeOut)

        fun wechatRefundSuccess(dbTakeOut: DbTakeOut)
    }

    interface Presenter : BasePresenter {
        fun loadTakeOutOrder(offset: Int, orderType: Int, orderState: Int)

        fun balance(orderId: String, payType: Long, source: Long, authCode: String, payCode: String, realMoney: Long, bizSeq: String, totalFee: Int, remark: String, billState: Int, partnerId: String)

        /**
         * Callers build the TakeOutRequest first and pass its method and the order alongside it,
         * as TakeOutReasonListener does with request.method.
         */
        fun Waimai(takeOutRequest: TakeOutRequest, method: String, dbTakeOut: DbTakeOut)

        fun updatePickUpState(billId: Long, billState: Int, pickUpState: Int, orderId: String)

        fun updateOrderState(dbTakeOut: DbTakeOut, state: Int)

        fun UpdateWxTakeoutTransferState(billId: Long, state: Int, orderId: String)

        fun callBackWeChatBill(dbTakeOut: DbTakeOut)

        fun refundById(billNumber: String, dbTakeOut: DbTakeOut)
    }
}
