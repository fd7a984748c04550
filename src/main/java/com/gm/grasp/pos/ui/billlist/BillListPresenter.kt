/*
 * Fetches bills for the bill list view through ReportDataSource. The filters are sent as named
 * request parameters, along with the view's lifecycle binding. Which observer is used depends on
 * isLoad. Either way, success ends in setBillList and failure ends in a toast followed by
 * failBillList.
 */
package com.gm.grasp.pos.ui.billlist

import android.content.Context

import com.gm.grasp.pos.net.http.datasource.ReportDataSource
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult

import java.util.ArrayList

class BillListPresenter : BillListContract.Presenter {

    val mContext: Context
    private val mReportDataSource: ReportDataSource
    private val mBillListView: BillListContract.View

    constructor(mContext: Context, mBillListView: BillListContract.View, mReportDataSource: ReportDataSource) : super() {
        this.mContext = mContext
        this.mBillListView = mBillListView
        this.mReportDataSource = mReportDataSource
    }

    /**
     * index and count are sent unchanged as Index and Count, so paging arithmetic belongs to the
     * caller; typeNum is sent as ChannelType.
     */
    override fun getBillList(storeId: Long, startTime: String, endTime: String, billNum: String, typeNum: Int, index: Int, count: Int, isLoad: Boolean) {
        // When isLoad is false the request uses a LoadingObserver built from mContext. When it is
        // true it uses a plain HttpResultObserver whose onStart and onEnd are empty, so nothing
        // runs at the start or end of that request.
        mReportDataSource.getBillList(
                ParamMap.create()
                        .putParam("StoreId", storeId)
                        .putParam("StartTime", startTime)
                        .putParam("EndTime", endTime)
                        .putParam("ChannelType", typeNum)
                        .putParam("BillNumber", billNum)
                        .putParam("Index", index)
                        .putParam("Count", count)
                ,
                mBillListView.bindLifecycle(),
                if (!isLoad) object : LoadingObserver<ArrayList<Bill>>(mContext) {
                    override fun onSuccess(result: HttpResult<ArrayList<Bill>>?) {
                        // result is asserted non-null, so a null result throws here; data may
                        // still be null, which setBillList accepts, and isLoad is passed back
                        // unchanged.
                        mBillListView.setBillList(result!!.data,isLoad)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mBillListView.showToast("获取账单信息失败")
                        mBillListView.failBillList()
                    }
                } else object : HttpResultObserver<ArrayList<Bill>>() {
                    override fun onSuccess(result: HttpResult<ArrayList<Bill>>?) {
                        mBillListView.setBillList(result!!.data,isLoad)

                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mBillListView.showToast("获取账单信息失败")
                        mBillListView.failBillList()
                    }

                    override fun onStart() {

                    }

                    override fun onEnd() {

                    }
                }
        )
    }
}
