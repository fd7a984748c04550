/*
 * Forwards three table operations to TableInfoRepository and reports each outcome back to the
 * view: starting a meal on several tables, moving an order to another table, and merging two
 * tables. Each call passes the view's bindLifecycle() result and a new LoadingObserver built on
 * mContext. The observer's onSuccess and onFail then become view callbacks. The presenter holds no
 * state beyond its three constructor references.
 */
package com.gm.grasp.pos.ui.updatetable

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.TableInfoRepository
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class UpdateTablePresenter(val mContext: Context, val mTableView: UpdateTableContract.View, val mTableInfoRepository: TableInfoRepository): UpdateTableContract.Presenter {
    override fun syncTable(tableIdStr: String, personNum: Int, orderType: Int, mainTableGuid: String, userId: Long) {
        // A store must already be set in DataManager before this is called, because the !! on
        // getStore() throws if it returns null.
        mTableInfoRepository.startEatingMul(DataManager.getStore()!!.storeId, tableIdStr, personNum, orderType, userId, mainTableGuid, mTableView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    // The response body is ignored, and only success reaches the view, since
                    // onFail below does nothing.
                    override fun onSuccess(result: HttpResult<Any>?) {
                        mTableView.syncTableSuccess()
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                    }
                }
        )
    }

    override fun exchangeTable(oldTableGuid: String, newTableAreaId: Long, newTableId: Long, userId: String) {
        mTableInfoRepository.exchangeTable(oldTableGuid, newTableAreaId,newTableId,userId,mTableView.bindLifecycle(),
                object : LoadingObserver<StartTableInfo>(mContext) {
                    override fun onSuccess(result: HttpResult<StartTableInfo>?) {
                        // When the response or its data is null, the view gets only the toast and
                        // no onExchangeTableResult call.
                        if (result == null || result.data == null){
                            mTableView.showToast("转台失败")
                            return
                        }
                        mTableView.onExchangeTableResult(PosConstants.RequestCode.CODE_SUCCESS,result.data)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableView.showToast("转台失败")
                        // An empty StartTableInfo keeps the result argument non-null, so the view
                        // must rely on the request code to tell failure from success.
                        mTableView.onExchangeTableResult(PosConstants.RequestCode.CODE_FAILED,StartTableInfo())
                    }
                }
        )
    }

    override fun mergeTable(oldTableGuid: String, newTableGuid: String) {
        mTableInfoRepository.mergeTable(oldTableGuid,newTableGuid,mTableView.bindLifecycle(),
                object : LoadingObserver<StartTableInfo>(mContext) {
                    override fun onSuccess(result: HttpResult<StartTableInfo>?) {
                        if (result == null || result.data == null){
                            mTableView.showToast("并台失败")
                            // Unlike exchangeTable, a missing payload here is reported the same
                            // way as a network failure: a toast plus CODE_FAILED.
                            mTableView.onMergeTableResult(PosConstants.RequestCode.CODE_FAILED,StartTableInfo())
                            return
                        }
                        // The !! cannot throw, because the null check above already returned.
                        mTableView.onMergeTableResult(PosConstants.RequestCode.CODE_SUCCESS,result.data!!)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableView.showToast("并台失败")
                        mTableView.onMergeTableResult(PosConstants.RequestCode.CODE_FAILED,StartTableInfo())
                    }
                }
        )
    }
}
