/*
 * Provides the single process-wide implementation of TakeOutDataSource, backed by a Retrofit
 * service interface built once in the constructor. Every override follows one pattern: it calls
 * the matching TakeOutService method to build the request, then hands that request, the caller's
 * lifecycle transformer and the observer to RetrofitManager.asyncCall, which runs it and reports
 * to the observer. Callers must obtain the object through getInstance, because the constructor is
 * private.
 */
package com.gm.grasp.pos.net.http.datasource

import android.content.Context

import com.gm.grasp.pos.base.BaseObserver
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo
import com.gm.grasp.pos.net.http.entity.PickUpListEntity
import com.gm.grasp.pos.net.http.entity.TakeOutRequest
import com.gm.grasp.pos.net.http.entity.TakeOutResponseEntity
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.service.TakeOutService
import com.trello.rxlifecycle2.LifecycleTransformer

/**
 * 外卖业务数据仓库 单例模式
 */
class TakeOutRepository private constructor(context: Context) : TakeOutDataSource {

    private val mContext : Context
    private val mRetrofitManager : RetrofitManager
    private val mTakeOutService : TakeOutService

    init {
        // Keeps the application context rather than the caller's, so a singleton that lives for
        // the whole process does not hold on to an Activity.
        mContext = context.applicationContext
        mRetrofitManager = RetrofitManager.getInstance()
        // The service is created once here and reused by every request; the cast fixes its type to
        // TakeOutService for the calls below.
        mTakeOutService = mRetrofitManager.createService(TakeOutService::class.java) as TakeOutService
    }

    companion object {
        private var instance : TakeOutRepository? = null

        /**
         *通过单例模式返回唯一对象
         */
        fun getInstance(context: Context) : TakeOutRepository{
            // Double-checked creation: the outer test skips the lock once the instance exists, and
            // the inner test stops two threads that both passed the outer one from building two
            // repositories. Only the first caller's context is used; contexts passed in later
            // calls are ignored.
            if (null == instance){
                synchronized(TakeOutRepository.javaClass){
                    if (null == instance){
                        instance = TakeOutRepository(context)
                    }
                }
            }
            // Cannot be null here, since either branch above leaves instance assigned.
            return instance!!
        }
    }

    /**
     * 订单详情退款申请
     */
    override fun RefundById(billNumber: String, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>) {
        // Like every call in this class except Waimai, the service method receives an empty string
        // as its first argument, with the bill number second.
        mRetrofitManager.asyncCall(lt,mTakeOutService.RefundById("",billNumber),resultObserver)
    }

    /**
     * 微信POS账单到账状态更改接口
     */
    override fun UpdateWxTakeoutTransferState(billId: String, state: Int, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>) {
        // The bill id and state are forwarded unchanged, after the same empty first argument.
        mRetrofitManager.asyncCall(lt,mTakeOutService.UpdateWxTakeoutTransferState("",billId, state), resultObserver)
    }

    /**
     * 获取预订单今日自提列表(饿了么)
     */
    override fun getPickUpNewOrder(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mTakeOutService.getPickUpNewOrder("", paramMap), resultObserver)
    }

    /**
     * 获取今日自提预订单列表
     */
    override fun getTodayPickUpList(storeId: Long, lt: LifecycleTransformer<PickUpListEntity>, resultObserver: HttpResultObserver<PickUpListEntity>) {
        // The store id is passed straight to the service; no request map is built.
        mRetrofitManager.asyncCall(lt, mTakeOutService.getTodayPickUpList("", storeId), resultObserver)
    }

    /**
     * POS微信外卖确认（饿了么）
     */
    override fun callBackWeChatBill(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mTakeOutService.callBackWeChatBill("", paramMap), resultObserver)
    }

    /**
     * 预订单状态更新（成功）
     */
    override fun updatePickUpState(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mTakeOutService.updatePickUpState("", paramMap), resultObserver)
    }

    /**
     * 预订单状态更新（成功）
     */
    override fun updatePickUpStateByNumber(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mTakeOutService.updatePickUpStateByNumber("", paramMap), resultObserver)
    }

    /**
     * 查询所有的外卖单饿了么
     */
    override fun getTakeoutNewOrder(paramMap: ParamMap, lt: LifecycleTransformer<List<ElemeOrderInfo>>, resultObserver: HttpResultObserver<List<ElemeOrderInfo>>) {
        mRetrofitManager.asyncCall(lt, mTakeOutService.getTakeoutNewOrder("", paramMap), resultObserver)
    }

    /**
     * 查询所有的当日外卖单
     */
    override fun getTakeoutNewOrderForToday(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mTakeOutService.getTakeoutNewOrderForToday("", paramMap), resultObserver)
    }

    /**
     * 第三方外卖订单接单
     */
    override fun updateOrderState(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mTakeOutService.updateOrderState("", paramMap), resultObserver)
    }


    /**
     * 获取商家结算余额
     */
    override fun balance(paramMap: ParamMap, lt: LifecycleTransformer<Any>, resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mTakeOutService.balance("", paramMap), resultObserver)
    }

    /**
     * 门店提交新外卖，直接返回结果
     */
    override fun Waimai(takeOutRequest: TakeOutRequest, lt: LifecycleTransformer<TakeOutResponseEntity>, resultObserver: BaseObserver<TakeOutResponseEntity>) {
        // Takes only the request body, with no leading string argument, and reports through the
        // BaseObserver the caller supplies.
        mRetrofitManager.asyncCall(lt,mTakeOutService.Waimai(takeOutRequest), resultObserver)
    }
}
