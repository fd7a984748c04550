/*
 * Wraps the takeout, pickup and related state-update calls of TakeOutService behind the
 * TakeOutServiceDataSource interface. getInstance creates one shared instance on first use, and
 * its init block builds the TakeOutService proxy once from the shared RetrofitManager. Every
 * method follows the same two steps: it asks TakeOutService for an observable built from the
 * caller's arguments, then passes that observable and the caller's observer to
 * RetrofitManager.asyncCall1. No method returns a value, so any result or error has to reach the
 * caller through the observer it supplied.
 */
package com.gm.grasp.pos.net.http.datasource

import android.content.Context

import com.gm.grasp.pos.base.BaseObserver
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo
import com.gm.grasp.pos.net.http.entity.MeiTuanOrderInfo
import com.gm.grasp.pos.net.http.entity.PickUpListEntity
import com.gm.grasp.pos.net.http.entity.RealPhone
import com.gm.grasp.pos.net.http.entity.TakeOutRequest
import com.gm.grasp.pos.net.http.entity.TakeOutResponseEntity
import com.gm.grasp.pos.net.http.entity.TakeOutResponsePhoneEntity
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.service.TakeOutService

/**
 * The constructor is private, so instances come only from getInstance.
 */
class TakeOutServiceRepository private constructor(context: Context) : TakeOutServiceDataSource {

    private var mContext: Context
    private var mRetrofitManager: RetrofitManager
    private var mTakeOutService: TakeOutService


    init {
        // Keeping the application context rather than the one passed in means the long-lived
        // singleton holds no reference to an Activity or other short-lived context.
        mContext = context.applicationContext
        mRetrofitManager = RetrofitManager.getInstance()
        // The service is created once here, and every method reuses it instead of creating a new
        // proxy per call.
        mTakeOutService = mRetrofitManager.createService(TakeOutService::class.java)
    }


    companion object {
        private var instance: TakeOutServiceRepository? = null


        /**
         * The context is used only on the call that creates the instance. Later calls ignore their
         * argument and return the same object.
         */
        fun getInstance(context: Context): TakeOutServiceRepository {
            if (instance == null) {
                synchronized(TakeOutServiceRepository.javaClass) {
                    // The check is repeated inside the lock because two threads can both pass the
                    // outer check before either takes the lock. Only the first to enter creates
                    // the instance.
                    if (instance == null) {
                        instance = TakeOutServiceRepository(context)

                    }
                }
            }

            // Once the block above has run, instance is set, so the non-null assertion holds.
            return instance!!
        }
    }

    /**
     * Waimai2 and Waimai pass a BaseObserver straight through. The other methods take an
     * HttpResultObserver and cast it before the call.
     */
    override fun Waimai2(takeOutRequest: TakeOutRequest, resultObserver: BaseObserver<ArrayList<TakeOutResponsePhoneEntity>>) {

        val observable = mTakeOutService.Waimai2(takeOutRequest)

        mRetrofitManager.asyncCall1(observable, resultObserver)
    }

    override fun updateTakeoutCustomerPhone(realPhone: Array<RealPhone>, resultObserver: HttpResultObserver<Any>) {
        val observable = mTakeOutService.updateTakeoutCustomerPhone("", realPhone)

        // The cast is checked at runtime. It throws ClassCastException if the observer passed in
        // is not a BaseObserver.
        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)

    }

    override fun getMTTakeoutNewOrder(paramMap: ParamMap, resultObserver: HttpResultObserver<ArrayList<MeiTuanOrderInfo>>) {

        val observable = mTakeOutService.getMTTakeoutNewOrder("", paramMap)

        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)

    }

    override fun updateMessageState(msgIdentification: String, msgState: Int, resultObserver: HttpResultObserver<Any>) {

        val observable = mTakeOutService.updateMessageState(msgIdentification, msgState)

        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)

    }

    override fun updateWxTakeoutTransferState(billId: String, state: Int, resultObserver: HttpResultObserver<Any>) {

        // The call is passed the bill id and the new state together with a fixed first argument.
        val observable = mTakeOutService.UpdateWxTakeoutTransferState("", billId, state)

        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)


    }

    override fun getTakeoutNewOrder(paramMap: ParamMap, resultObserver: HttpResultObserver<List<ElemeOrderInfo>>) {

        val observable = mTakeOutService.getTakeoutNewOrder("", paramMap)

        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)
    }

    override fun getTakeoutNewOrderForToday(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>) {

        val observable = mTakeOutService.getTakeoutNewOrderForToday("", paramMap)

        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)

    }

    override fun updateOrderState(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>) {


        val observable = mTakeOutService.updateOrderState("", paramMap)

        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)
    }

    override fun balance(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>) {

        val observable = mTakeOutService.balance("", paramMap)

        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)

    }

    override fun getPickUpNewOrder(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>) {

        val observable = mTakeOutService.getPickUpNewOrder("", paramMap)

        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)

    }

    /**
     * The store is picked by its numeric id instead of a ParamMap.
     */
    override fun getTodayPickUpList(storeId: Long, resultObserver: HttpResultObserver<PickUpListEntity>) {

        val observable = mTakeOutService.getTodayPickUpList("", storeId)

        mRetrofitManager.asyncCall1(observable,resultObserver as BaseObserver<*>)

    }

    override fun callBackWeChatBill(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>) {

        val observable = mTakeOutService.callBackWeChatBill("", paramMap)

        mRetrofitManager.asyncCall1(observable, resultObserver as BaseObserver<*>)

    }

    override fun updatePickUpState(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>) {

        val observable = mTakeOutService.updatePickUpState("", paramMap)

        mRetrofitManager.asyncCall1(observable, resultObserver as BaseObserver<*>)

    }

    override fun updatePickUpStateByNumber(paramMap: ParamMap, resultObserver: HttpResultObserver<Any>) {
        val observable = mTakeOutService.updatePickUpStateByNumber("", paramMap)

        mRetrofitManager.asyncCall1(observable, resultObserver as BaseObserver<*>)

    }

    /**
     * This method takes the same request type as Waimai2 but expects a single
     * TakeOutResponseEntity instead of a list of TakeOutResponsePhoneEntity.
     */
    override fun Waimai(takeOutRequest: TakeOutRequest, resultObserver: BaseObserver<TakeOutResponseEntity>) {
        val observable = mTakeOutService.Waimai(takeOutRequest)

        mRetrofitManager.asyncCall1(observable, resultObserver)

    }


}
