/*
 * Serves the takeout order screen by reading saved orders from the local database or sending
 * requests through the repository, then reporting each result to the view. Loading orders also
 * deletes any that are older than the store's configured keep period, both from the database and
 * from the list handed to the view. Each network call builds its parameters, binds the request to
 * the view's lifecycle with bindLifecycle, and handles the reply in an anonymous observer. Six
 * calls use LoadingObserver and treat a response code of 2000 as success, while Waimai uses
 * BaseObserver and checks isSuccess instead. Beyond the context, view and repository it is given,
 * the presenter keeps no state.
 */
package com.gm.grasp.pos.ui.takeout

import android.content.Context

import com.gm.grasp.pos.base.BaseObserver
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.TakeOutRepository
import com.gm.grasp.pos.net.http.entity.TakeOutRequest
import com.gm.grasp.pos.net.http.entity.TakeOutResponseEntity
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult

class TakeOutPresenter (val mContext: Context, val mTakeOutView: TakeOutContract.View,
                       val mTakeOutRepository: TakeOutRepository) : TakeOutContract.Presenter{


    //获取外卖列表
    override fun loadTakeOutOrder(offset: Int, orderType: Int, orderState: Int) {
        // The list from DbHelper is pruned in place below, so the view receives the same list
        // minus expired orders.
        val takeOutOrder = DbHelper.getTakeOutOrder(offset, orderType, orderState)

        //读取保存的外卖时长
        val time = System.currentTimeMillis() / 1000  //当前10位时间戳
        // Converts the store's keep period from days to seconds, for example 3 days gives
        // 3*24*3600 = 259200. If the user, the store config or orderSaveDay is null, the value is
        // 0 and no order is pruned.
        val configTime = if(DataManager.getUser()?.storeConfig?.orderSaveDay != null){
            (DataManager.getUser()!!.storeConfig.orderSaveDay * 24 * 3600).toLong()   //设置保存时长
        }else{
            0L
        }
        //长时间不处理订单，直接删除
        if (!takeOutOrder.isNullOrEmpty()) {
            val iterator = takeOutOrder.iterator()
            while (iterator.hasNext()) {
                val takeOut = iterator.next()
                // A keep period of 0 turns expiry off, so every loaded order is kept.
                if(configTime != 0L){
                    // Both sides are in seconds, so creatTime must be a 10-digit timestamp. With a
                    // limit of 259200, an order created 300000 seconds ago is deleted.
                    if (time - takeOut.creatTime > configTime) {
                        DbHelper.delete(takeOut)
                        // Removing through the iterator avoids a ConcurrentModificationException,
                        // and the list returned by DbHelper must be mutable for it to work.
                        iterator.remove()
                    }
                }
            }
        }

        // The list can still be null or empty here, as DbHelper returned it.
        mTakeOutView.getOrderListSuccess(takeOutOrder)
    }

    //结算
    override fun balance(OrderId: String, shopId: Long, userId: Long, ShiftKey: String, Date: String, busId: Long, Platform:String, ContractType:Int,DeliveryTypeCode: String,PersonCount:Int,SerialNumber:String) {
        val map = ParamMap.create()
                .putParam("OrderId", OrderId)
                .putParam("StoreId", shopId)
                .putParam("UserId", userId)
                .putParam("ShiftKey", ShiftKey)
                .putParam("Date", Date)
                .putParam("ShopId", busId)
                .putParam("Platform", Platform)
                .putParam("ContractType", if(Platform == PosConstants.TakeOutType.ELEME_ORDER) ContractType else 0)    //饿了么区分配送方式
                .putParam("DeliveryTypeCode",DeliveryTypeCode)
                .putParam("PersonCount",PersonCount)
                .putParam("SerialNumber",SerialNumber)

        mTakeOutRepository.balance(map, mTakeOutView.bindLifecycle(), object : LoadingObserver<Any>(mContext){
            override fun onFail(errorCode: Int, message: String?) {
                mTakeOutView.showToast(message)
            }

            override fun onSuccess(result: HttpResult<Any?>?) {
                // Settlement counts as successful only when the code is 2000 and data is non-null;
                // the data is passed on as a string along with OrderId. Any other case shows the
                // same failure toast.
                if (result!!.code == 2000) {
                    if(result.data != null){
                        mTakeOutView.balanceSuccess(OrderId, result.data.toString())
                    }else{
                        mTakeOutView.showToast("结算失败")
                    }
                }else{
                    mTakeOutView.showToast("结算失败")
                }
            }

        })
    }

    //订单状态操作
    override fun updateOrderState(dbTakeOut: DbTakeOut, state: Int) {
        val map = ParamMap.create()
                .putParam("OrderId", dbTakeOut.orderId)
                .putParam("State", state)

        mTakeOutRepository.updateOrderState(map, mTakeOutView.bindLifecycle(), object : LoadingObserver<Any>(mContext){
            // Failures are ignored here, so the user gets no message when the request fails.
            override fun onFail(errorCode: Int, message: String?) {
            }

            override fun onSuccess(result: HttpResult<Any?>?) {
                if (result!!.code == 2000) {
                    // The success toast is shown before the view is told about the new state.
                    mTakeOutView.showToast("操作成功")
                    mTakeOutView.updateOrderStateSuccess(dbTakeOut, state)
                }
            }

        })
    }

    override fun updatePickUpState(billId: Long, billState: Int, pickUpState: Int, orderId: String) {
        val map = ParamMap.create()
                .putParam("BillId", billId)
                .putParam("BillState", billState)
                .putParam("PickUpState", pickUpState)

        // Pick-up state changes report to the view with the new pickUpState and orderId instead of
        // the bill fields that were sent.
        mTakeOutRepository.updatePickUpState(map, mTakeOutView.bindLifecycle(), object : LoadingObserver<Any>(mContext){
            override fun onFail(errorCode: Int, message: String?) {
            }

            override fun onSuccess(result: HttpResult<Any?>) {
                if (result.code == 2000) {
                    mTakeOutView.updateWechatPickUpOrderSuccess(pickUpState, orderId)
                }else{
                    mTakeOutView.showToast("更新失败")
                }
            }

        })
    }

    override fun callBackWeChatBill(dbTakeOut: DbTakeOut) {
        val map = ParamMap.create()
                .putParam("BillId", dbTakeOut.billId)
                .putParam("StoreId", dbTakeOut.shopId)
                .putParam("CardNo", dbTakeOut.cardNo)
                .putParam("SerialNumber", dbTakeOut.serialNumber)

        // The card number and serial number come from the stored order itself and not from the
        // caller.
        mTakeOutRepository.callBackWeChatBill(map, mTakeOutView.bindLifecycle(), object : LoadingObserver<Any>(mContext){
            override fun onFail(errorCode: Int, message: String?) {
            }

            override fun onSuccess(result: HttpResult<Any?>?) {
                if (result!!.code == 2000) {
                    mTakeOutView.WeChatAcceptOrderSuccess(dbTakeOut)
                }else{
                    mTakeOutView.showToast("接单失败,请重新尝试")
                }
            }

        })
    }

    override fun UpdateWxTakeoutTransferState(billId: Long, state: Int,orderId:String) {
        // The repository takes the bill id as a string, so billId is converted before the call.
        mTakeOutRepository.UpdateWxTakeoutTransferState(billId.toString(), state, mTakeOutView.bindLifecycle(), object : LoadingObserver<Any>(mContext){
            override fun onFail(errorCode: Int, message: String?) {
            }

            override fun onSuccess(result: HttpResult<Any?>) {
                if (result.code == 2000) {
                    // Only code 2000 reaches the view; any other code is dropped without a
                    // message.
                    mTakeOutView.updateWechatOrderSuccess(state, orderId)
                }
            }

        })
    }

    override fun refundById(billNumber: String, dbTakeOut: DbTakeOut) {
        mTakeOutRepository.RefundById(billNumber, mTakeOutView.bindLifecycle(), object : LoadingObserver<Any>(mContext){
            override fun onFail(errorCode: Int, message: String?) {
            }

            override fun onSuccess(result: HttpResult<Any?>?) {
                if (result!!.code == 2000) {
                    // The refund request sends only billNumber; dbTakeOut is handed back to the
                    // view so it can update that order.
                    mTakeOutView.wechatRefundSuccess(dbTakeOut)
                }else{
                    mTakeOutView.showToast("拒单失败")
                }
            }

        })
    }

    //外卖订单请求
    override fun Waimai(takeOutRequest:TakeOutRequest, method: String, dbTakeOut: DbTakeOut) {
        mTakeOutRepository.Waimai(takeOutRequest, mTakeOutView.bindLifecycle(), object : BaseObserver<TakeOutResponseEntity>(){
            // onStart, onEnd and onFail are all empty, so a failed request gives no feedback and
            // only onSuccess reaches the view.
            override fun onEnd() {

            }

            override fun onFail(throwable: Throwable?) {
            }

            override fun onStart() {
            }

            override fun onSuccess(result: TakeOutResponseEntity) {
                if(result.isSuccess){
                    mTakeOutView.requestWaiMaiSuccess(result, method, dbTakeOut)
                }else{
                    // BIZ_STATE_SYNC_FAIL gets a fixed message saying the order cannot be
                    // completed within five minutes. Any other failure shows the server's message.
                    if(result.code == "BIZ_STATE_SYNC_FAIL"){
                        mTakeOutView.showToast("五分钟之内无法完成该订单")
                    }else{
                        mTakeOutView.showToast(result.message)
                    }
                }
            }

        })

    }
}
