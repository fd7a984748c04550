/*
 * Declares the take-out network operations as fire-and-forget calls. Every method returns nothing,
 * so each result reaches the caller only through the observer it passes in. The
 * LifecycleTransformer from RxLifecycle lets that stream be tied to, and cut off by, a UI
 * lifecycle. Most operations take a ParamMap of request fields. The transformer's type argument
 * matches the observer's, so both describe the same response.
 */
package com.gm.grasp.pos.net.http.datasource

import com.gm.grasp.pos.base.BaseObserver
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo
import com.gm.grasp.pos.net.http.entity.PickUpListEntity
import com.gm.grasp.pos.net.http.entity.TakeOutRequest
import com.gm.grasp.pos.net.http.entity.TakeOutResponseEntity
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.trello.rxlifecycle2.LifecycleTransformer

interface TakeOutDataSource {

    fun getPickUpNewOrder(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>)

    /**
     * Unlike the ParamMap-based calls, this one needs only the numeric store id.
     */
    fun getTodayPickUpList(storeId: Long, lt: LifecycleTransformer<PickUpListEntity>, resultObserver: HttpResultObserver<PickUpListEntity>)

    fun updatePickUpState(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>)

    fun updatePickUpStateByNumber(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>)

    fun getTakeoutNewOrder(paramMap: ParamMap, lt: LifecycleTransformer<List<ElemeOrderInfo>>, resultObserver: HttpResultObserver<List<ElemeOrderInfo>>)

    fun getTakeoutNewOrderForToday(paramMap: ParamMap, lt: LifecycleTransformer<Any>,resultObserver: HttpResultObserver<Any>)

    fun updateOrderState(paramMap: ParamMap, lt: LifecycleTransformer<Any>,resultObserver: HttpResultObserver<Any>)

    fun balance(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>)

    /**
     * The only method that takes a BaseObserver rather than an HttpResultObserver, and its body is
     * a typed TakeOutRequest.
     */
    fun Waimai(takeOutRequest: TakeOutRequest, lt: LifecycleTransformer<TakeOutResponseEntity>, resultObserver: BaseObserver<TakeOutResponseEntity>)
    /*微信外卖订单结算*/
    fun callBackWeChatBill(paramMap: ParamMap, lt: LifecycleTransformer<Any>,resultObserver: HttpResultObserver<Any>)
    /*饿百账单退款接口*/
    fun RefundById(billNumber: String,lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>)

    fun UpdateWxTakeoutTransferState(billId: String,state: Int,lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>)
}
