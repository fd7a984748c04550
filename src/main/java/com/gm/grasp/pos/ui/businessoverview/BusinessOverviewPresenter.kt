/*
 * Loads the summary report for the current store and hands it to the overview view. It turns the
 * start and end strings into request parameters and calls the report repository with an observer
 * tied to the view's lifecycle. On success with data it pushes the result to the view, and on
 * failure it shows a fixed toast.
 */
package com.gm.grasp.pos.ui.businessoverview

import android.content.Context

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.ReportRepository
import com.gm.grasp.pos.net.http.entity.BusinessOverview
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.viewutil.T

class BusinessOverviewPresenter(private val mContext: Context, private val mBusinessOverviewView: BusinessOverviewContract.View, private val mReportRepository: ReportRepository) : BusinessOverviewContract.Presenter {

    override fun getBusinessOverview(startTime: String, endTime: String) {
        val paramMap = ParamMap.create()
                .putParam("StoreId", DataManager.store!!.storeId)
                .putParam("StartTime", startTime)
                .putParam("EndTime", endTime)

        // bindLifecycle ties the request to the view's lifecycle, and LoadingObserver reports the
        // outcome through onSuccess and onFail.
        this.mReportRepository.getSummaryReport(paramMap, mBusinessOverviewView.bindLifecycle(), object : LoadingObserver<BusinessOverview>(mContext) {

            override fun onSuccess(result: HttpResult<BusinessOverview>?) {
                // A null result or null data is ignored, so the screen keeps showing whatever it
                // showed before.
                if (result != null && result.data != null) {
                    mBusinessOverviewView.setBusinessOverview(result.data!!)
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                // The error code and message are dropped, and the user sees the same text for
                // every failure.
                T.showShortToast(PosApp.app, "获取经营概览失败")
            }
        })
    }

}
