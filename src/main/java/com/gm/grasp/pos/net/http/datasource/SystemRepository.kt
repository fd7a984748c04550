/*
 * Implements SystemDataSource by choosing, on each call, between the PC (local-server) Retrofit
 * service and the cloud service according to SettingsManager.isLocalServer(). It then passes the
 * built call, the caller's lifecycle transformer and the observer to RetrofitManager.asyncCall.
 * Most operations exist on both backends. bindPos and unBindPos run only against the cloud, and
 * getStoreInfo runs only against the local server; each does nothing in the other mode. A single
 * lazily created instance holds both service proxies, which are built once in init.
 */
package com.gm.grasp.pos.net.http.datasource

import android.content.Context

import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.Store
import com.gm.grasp.pos.net.http.entity.StoreBillInfo
import com.gm.grasp.pos.net.http.entity.UpdateBean
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.net.http.service.SystemService
import com.gm.grasp.pos.net.http.service.pcservice.PcSystemService
import com.trello.rxlifecycle2.LifecycleTransformer

class SystemRepository private constructor(context: Context) : SystemDataSource{

    /**
     * Keeps the application context, so an Activity passed to getInstance is not held by the
     * singleton.
     */
    private val mContext = context.applicationContext

    private val mRetrofitManager: RetrofitManager = RetrofitManager.getInstance()

    private val mSystemService: SystemService

    private val mPcSystemService: PcSystemService

    /**
     * Both proxies are created up front, so each method can switch backend per call without
     * building a service.
     */
    init {
        mSystemService= mRetrofitManager.createService(SystemService::class.java)
        mPcSystemService= mRetrofitManager.createService(PcSystemService::class.java)
    }

    companion object {
        private var instance : SystemRepository? = null

        /**
         * Returns an existing instance without locking. Only the first caller's context is used.
         */
        fun getInstance(context: Context) = instance ?: synchronized(javaClass) {
            instance ?: SystemRepository(context).also {
                instance = it
            }
        }
    }

    override fun getStoreBillInfo(storeId: Long, lt: LifecycleTransformer<HttpResult<StoreBillInfo>>, resultObserver: HttpResultObserver<StoreBillInfo>) {
        // isLocalServer() is read again on every call. The !! turns a null setting into a
        // NullPointerException before any request is built.
        if(SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt,mPcSystemService.getStoreBillInfo(storeId),resultObserver)
        }else{
            mRetrofitManager.asyncCall(lt,mSystemService.getStoreBillInfo(storeId),resultObserver)
        }
    }

    override fun loginPos(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<User>>, resultObserver: HttpResultObserver<User>) {
        if(SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt,mPcSystemService.loginPos(paramMap),resultObserver)
        }else{
            mRetrofitManager.asyncCall(lt,mSystemService.loginPos(paramMap),resultObserver)
        }
    }


    override fun bindPos(baseUrl:String,paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Store>>, resultObserver: HttpResultObserver<Store>) {
         // Outside cloud mode the method returns without calling resultObserver, so a caller
         // waiting for a callback gets none.
         if(!SettingsManager.isLocalServer()!!){
            // The path is appended with its own leading slash, so a baseUrl ending in '/' yields
            // an address containing '//System/BindPOS'.
            val url=baseUrl+"/System/BindPOS"
             mRetrofitManager.asyncCall(lt,mSystemService.bindPos(url,paramMap),resultObserver)
        }
    }

    override fun resetPsw(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        if(SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt,mPcSystemService.resetPsw("",paramMap),resultObserver)
        }else{
            mRetrofitManager.asyncCall(lt,mSystemService.resetPsw("",paramMap),resultObserver)
        }
    }

    override fun getAuthToken(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        if(SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt,mPcSystemService.getAuthToken(paramMap),resultObserver)
        }else{
            mRetrofitManager.asyncCall(lt,mSystemService.getAuthToken(paramMap),resultObserver)
        }
    }

    override fun refreshAuthToken(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        if(SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt,mPcSystemService.refreshAuthToken(paramMap),resultObserver)
        }else{
            mRetrofitManager.asyncCall(lt,mSystemService.refreshAuthToken(paramMap),resultObserver)
        }
    }


    override fun getStoreInfo(baseUrl:String,lt: LifecycleTransformer<HttpResult<Store>>, resultObserver: HttpResultObserver<Store>) {
        // Store info is requested only from the local server. In cloud mode nothing is sent and
        // the observer is never called.
        if(SettingsManager.isLocalServer()!!){
            // Builds the full address from the caller's baseUrl, the same way bindPos does for the
            // cloud path.
            val url="$baseUrl/AndroidSystemServiceContract/web/GetStoreInfo"
            mRetrofitManager.asyncCall(lt,mPcSystemService.getStoreInfo(url),resultObserver)
        }
    }


    /**
     * lt may be null and is forwarded unchanged to asyncCall.
     */
    override fun unBindPos(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>?, resultObserver: HttpResultObserver<Any>) {
        // Cloud-only, like bindPos. In local-server mode the unbind request is skipped with no
        // callback.
        if(!SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt,mSystemService.unBindPos(paramMap),resultObserver)
        }
    }

    override fun addPettyCash(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        if(SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt,mPcSystemService.addPettyCash(paramMap),resultObserver)
        }else{
            mRetrofitManager.asyncCall(lt,mSystemService.addPettyCash(paramMap),resultObserver)
        }
    }

    override fun checkVersion(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<UpdateBean>>, resultObserver: HttpResultObserver<UpdateBean>) {
        if(SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt,mPcSystemService.checkVersion(paramMap),resultObserver)
        }else{
            mRetrofitManager.asyncCall(lt,mSystemService.checkVersion(paramMap),resultObserver)
        }
    }

}
