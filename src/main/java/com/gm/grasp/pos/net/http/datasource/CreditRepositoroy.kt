/*
 * Implements CreditDataSource as a process-wide singleton that fetches a store's CreditUser list
 * over Retrofit. Construction builds two service proxies from the shared RetrofitManager. On each
 * call the local-server setting picks one of them, and asyncCall runs the request with the
 * caller's transformer and delivers the result to the observer.
 */
package com.gm.grasp.pos.net.http.datasource

import android.content.Context

import com.gm.grasp.pos.base.BaseObserver
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.CreditUser
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.net.http.service.CreditService
import com.gm.grasp.pos.net.http.service.pcservice.PcCreditService
import com.trello.rxlifecycle2.LifecycleTransformer

class CreditRepositoroy
    private constructor(context: Context): CreditDataSource {

    private val mContext: Context = context.applicationContext

    private val mRetrofitManager: RetrofitManager = RetrofitManager.getInstance()

    private val mCreditService: CreditService = mRetrofitManager.createService(CreditService::class.java)

    private val mPcCreditService: PcCreditService = mRetrofitManager.createService(PcCreditService::class.java)

    override fun getCreditUser(storeId: Long, lt: LifecycleTransformer<HttpResult<List<CreditUser>>>, resultObserver: HttpResultObserver<List<CreditUser>>) {
        // The setting is read on every call, so a switch between PcCreditService and CreditService
        // takes effect without rebuilding the singleton. The !! throws if the setting yields null.
        if (SettingsManager.isLocalServer()!!) {
            // asyncCall takes a BaseObserver, so the observer is cast, and this throws
            // ClassCastException if it is not one.
            mRetrofitManager.asyncCall(lt, mPcCreditService.getCreditUser("", storeId),resultObserver as BaseObserver<HttpResult<List<CreditUser>>>)
        } else {
            mRetrofitManager.asyncCall(lt, mCreditService.getCreditUser("", storeId),resultObserver as BaseObserver<HttpResult<List<CreditUser>>>)
        }

    }

    companion object {
        private var instance: CreditRepositoroy? = null

        /**
         * Double-checked creation: once the instance exists, the outer test skips locking, and the
         * inner test stops two threads that both passed it from building two repositories. Later
         * calls ignore their context argument.
         */
        fun getInstance(context: Context): CreditRepositoroy {
            if (null == instance) {
                synchronized(javaClass) {
                    if (null == instance) {
                        instance = CreditRepositoroy(context)
                    }
                }
            }
            return instance!!
        }
    }
}
