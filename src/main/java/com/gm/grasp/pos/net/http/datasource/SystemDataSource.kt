/*
 * Declares the system-level network operations a data source must offer: store billing info,
 * login, binding and unbinding a POS, password reset, auth tokens, store info, petty cash and
 * version check. Each method returns nothing. Results go to the given HttpResultObserver, and the
 * LifecycleTransformer ties the request to the caller's lifecycle.
 */
package com.gm.grasp.pos.net.http.datasource

import com.gm.grasp.pos.net.http.entity.Store
import com.gm.grasp.pos.net.http.entity.StoreBillInfo
import com.gm.grasp.pos.net.http.entity.UpdateBean
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.trello.rxlifecycle2.LifecycleTransformer

interface SystemDataSource{

    fun getStoreBillInfo(storeId : Long,lt: LifecycleTransformer<HttpResult<StoreBillInfo>>,resultObserver: HttpResultObserver<StoreBillInfo> )

    fun loginPos(paramMap: ParamMap,lt: LifecycleTransformer<HttpResult<User>>,resultObserver: HttpResultObserver<User> )

    /**
     * Takes a caller-supplied baseUrl, from which the implementation builds the full request
     * address.
     */
    fun bindPos(baseUrl:String,paramMap: ParamMap,lt: LifecycleTransformer<HttpResult<Store>>,resultObserver: HttpResultObserver<Store> )

    /**
     * This is the only method whose lifecycle transformer may be null.
     */
    fun unBindPos(paramMap: ParamMap,lt: LifecycleTransformer<HttpResult<Any>>?,resultObserver: HttpResultObserver<Any> )


    fun resetPsw(paramMap: ParamMap,lt: LifecycleTransformer<HttpResult<Any>>,resultObserver: HttpResultObserver<Any> )

    fun getAuthToken(paramMap: ParamMap,lt: LifecycleTransformer<HttpResult<Any>>,resultObserver: HttpResultObserver<Any> )

    fun refreshAuthToken(paramMap: ParamMap,lt: LifecycleTransformer<HttpResult<Any>>,resultObserver: HttpResultObserver<Any> )
    /*
         获取门店信息
    */
    fun getStoreInfo( baseUrl:String,lt: LifecycleTransformer<HttpResult<Store>>,resultObserver: HttpResultObserver<Store> )

    fun addPettyCash(paramMap: ParamMap,lt: LifecycleTransformer<HttpResult<Any>>,resultObserver: HttpResultObserver<Any> )

    fun checkVersion(paramMap: ParamMap,lt: LifecycleTransformer<HttpResult<UpdateBean>>,resultObserver: HttpResultObserver<UpdateBean> )

}
