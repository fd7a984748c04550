/*
 * Declares take-out operations that, unlike TakeOutDataSource, take no lifecycle transformer. Each
 * returns nothing and reports only to the observer it is given. Beyond what TakeOutDataSource
 * offers, it adds batch submission, message acknowledgement, customer phone updates and one list
 * query typed to MeiTuanOrderInfo.
 */
package com.gm.grasp.pos.net.http.datasource

import com.gm.grasp.pos.base.BaseObserver
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo
import com.gm.grasp.pos.net.http.entity.MeiTuanOrderInfo
import com.gm.grasp.pos.net.http.entity.PickUpListEntity
import com.gm.grasp.pos.net.http.entity.RealPhone
import com.gm.grasp.pos.net.http.entity.TakeOutRequest
import com.gm.grasp.pos.net.http.entity.TakeOutResponseEntity
import com.gm.grasp.pos.net.http.entity.TakeOutResponsePhoneEntity
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap

/**
 * 接口数据源
 */
interface TakeOutServiceDataSource {
    /*预定单*/
    fun getPickUpNewOrder(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>)
    /*预定单*/
    fun getTodayPickUpList(storeId: Long, resultObserver: HttpResultObserver<PickUpListEntity>)
    /*预定单*/
    fun updatePickUpState(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>)

    fun updatePickUpStateByNumber(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>)
    /*加载外卖*/
    fun getTakeoutNewOrder(paramMap: ParamMap, resultObserver: HttpResultObserver<List<ElemeOrderInfo>>)
    /*加载外卖*/
    fun getTakeoutNewOrderForToday(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>)
    /**
     * Takes the same ParamMap input as getTakeoutNewOrder, but the result is typed as an ArrayList
     * of MeiTuanOrderInfo.
     */
    fun getMTTakeoutNewOrder(paramMap: ParamMap, resultObserver: HttpResultObserver<ArrayList<MeiTuanOrderInfo>>)
    /*在线接单*/
    fun updateOrderState(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>)
    /*接单更新*/
    fun Waimai(takeOutRequest: TakeOutRequest, resultObserver: BaseObserver<TakeOutResponseEntity>)
    /*接单更新 2 批量提交*/
    fun Waimai2(takeOutRequest: TakeOutRequest, resultObserver: BaseObserver<ArrayList<TakeOutResponsePhoneEntity>>)
    /*推送到微信*/
    fun callBackWeChatBill(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>)

    fun balance(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>)
    /*获取美团订单下载完后ack状态返回*/
    fun updateMessageState(msgIdentification: String,msgState: Int,resultObserver: HttpResultObserver<Any>)
    /**
     * Lower-case counterpart of UpdateWxTakeoutTransferState in TakeOutDataSource, with the same
     * bill id and integer state.
     */
    fun updateWxTakeoutTransferState(billId: String, state: Int, resultObserver: HttpResultObserver<Any>)
    /**
     * Takes an array of RealPhone entries, so several phones can go in one call.
     */
    fun updateTakeoutCustomerPhone(realPhone: Array<RealPhone>, resultObserver: HttpResultObserver<Any>)
}
