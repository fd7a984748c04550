/*
 * Sends shift requests through BusinessRepository. Each request carries the store id, POS id and
 * the user's shift key from DataManager, and is bound to the view's lifecycle. getShiftReport
 * passes the time string through unchanged and gives the returned report to the view. uploadShift
 * turns milliseconds into seconds and submits the handover. Both methods need DataManager.store
 * and user to be set, or !! throws before any request is made.
 */
package com.gm.grasp.pos.ui.shift

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.ShiftReport
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult

class ShiftPresenter(
        private val mContext: Context,
        private val mShiftView: ShiftContract.View, private val mBusinessRepository: BusinessRepository) : ShiftContract.Presenter {

    override fun getShiftReport(shiftTime: String) {

        mBusinessRepository.getShiftReport(
                ParamMap.create()
                        .putParam("StoreId", DataManager.store!!.storeId)
                        .putParam("PosId", DataManager.store!!.posId)
                        .putParam("ShiftKey", DataManager.user!!.shiftKey)
                        .putParam("ShiftTime", shiftTime),
                mShiftView.bindLifecycle(),
                object : LoadingObserver<ShiftReport>(mContext) {
                    override fun onSuccess(result: HttpResult<ShiftReport>?) {
                        // A null result throws, but a null data payload only shows a failure
                        // toast.
                        if (result == null) {
                            throw NullPointerException()
                        }
                        if (result.data == null) {
                            mShiftView.showToast("获取交班报表失败")
                        } else {
                            mShiftView.setShiftReport(result.data!!)
                        }
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        // Shows the failure message exactly as received, even when it is null.
                        mShiftView.showToast(message)
                    }
                })

    }

    override fun uploadShift(shiftTime: Long) {

        mBusinessRepository.shift(
                ParamMap.create()
                        .putParam("StoreId", DataManager.store!!.storeId)
                        .putParam("PosId", DataManager.store!!.posId)
                        .putParam("ShiftKey", DataManager.user!!.shiftKey)
                        .putParam("ShiftTime", (shiftTime / 1000).toString()),
                mShiftView.bindLifecycle(),
                object : HttpResultObserver<Any>() {
                    override fun onSuccess(result: HttpResult<Any>?) {
                        mShiftView.dismissLoading()
                        mShiftView.showToast("交班成功")
                        // Runs last, after loading is dismissed and the success toast is shown.
                        mShiftView.onShiftSuccess()

                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mShiftView.dismissLoading()
                        // The server message is ignored, and only a fixed failure toast is shown.
                        mShiftView.showToast("交班失败")
                    }

                    override fun onStart() {
                    }

                    override fun onEnd() {
                    }

                })
    }
}
