/*
 * Routes report requests to either the local-server or the cloud-server Retrofit service, chosen
 * on each call by SettingsManager.isLocalServer(). The chosen call is handed to
 * RetrofitManager.asyncCall together with the caller's lifecycle transformer and observer. A
 * single instance is created lazily by getInstance, and both service proxies are built once in
 * init.
 */
package com.gm.grasp.pos.net.http.datasource

import android.content.Context

import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.net.http.entity.BusinessOverview
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.net.http.service.ReportService
import com.gm.grasp.pos.net.http.service.pcservice.PcReportService
import com.trello.rxlifecycle2.LifecycleTransformer

import java.util.ArrayList

class ReportRepository private constructor(context: Context) : ReportDataSource {


    companion object {
        private var instance : ReportRepository? = null

        /**
         * Double-checked creation: the lock is taken only while instance is null, and any context
         * passed after the first call is ignored.
         */
        fun getInstance(context: Context) = instance ?: synchronized(javaClass) {
            instance ?: ReportRepository(context).also {
                instance = it
            }
        }
    }

    /**
     * Holds the application context rather than the one passed in, so an Activity given to
     * getInstance is not kept alive by the singleton.
     */
    private val mContext = context.applicationContext
    private val mRetrofitManager = RetrofitManager.getInstance()
    private val mReportService: ReportService
    private val mPcReportService: PcReportService

    init {
        mReportService= mRetrofitManager.createService(ReportService::class.java)
        mPcReportService= mRetrofitManager.createService(PcReportService::class.java)
    }
    override fun getBillList(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<ArrayList<Bill>>>, resultObserver: HttpResultObserver<ArrayList<Bill>>) {
        // The setting is read on every call, so switching server mode takes effect without
        // recreating the repository. A null setting throws a NullPointerException here because of
        // the !!.
        if(SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcReportService.getBillList("", paramMap), resultObserver)

        }else{
            mRetrofitManager.asyncCall(lt, mReportService.getBillList("", paramMap), resultObserver)

        }
    }

    // Only available from the cloud server
    override fun getSummaryReport(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<BusinessOverview>>, resultObserver: HttpResultObserver<BusinessOverview>) {
        // In local-server mode nothing is requested, so resultObserver receives neither a result
        // nor an error.
        if(!SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mReportService.getSummaryReport("", paramMap), resultObserver)

        }
    }



}
