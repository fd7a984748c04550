/*
 * Connects the daily-settlement view to BusinessRepository. Each presenter method sends one
 * request keyed by the current store's id, binds it to the view's lifecycle, and routes the
 * outcome back through a LoadingObserver. A report result goes to setDailySettlementReport, and a
 * settle call ends in dailySettlementSuccess or a failure toast. DataManager.store must be set
 * before either method runs.
 */
package com.gm.grasp.pos.ui.dailysettlement

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.DailySettlementReport
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class DailySettlementPresenter(
        private val mContext: Context,
        private val mDailySettlementView: DailySettlementContract.View,
        private val mBusinessRepository: BusinessRepository)
    : DailySettlementContract.Presenter {

    /**
     * Asks for the report up to the user's dailySettleEndDate, and sends an empty string when
     * there is no user or no date.
     */
    override fun getDailySettlementReport() {
        mBusinessRepository.getDailySettlementReport(
                DataManager.store!!.storeId,
                DataManager.user?.dailySettleEndDate ?: "",
                mDailySettlementView.bindLifecycle(),
                object : LoadingObserver<DailySettlementReport>(mContext) {
                    override fun onSuccess(result: HttpResult<DailySettlementReport>?) {
                        // A response with no data payload is treated as a failure and only shows a
                        // toast, so the view is never given a null report.
                        if (result!!.data == null) {
                            mDailySettlementView.showToast("获取日结报表失败")
                            return
                        }
                        mDailySettlementView.setDailySettlementReport(result.data!!)
                    }

                    override fun onFail(errorCode: Int, errorMsg: String?) {
                        // On a request failure the message passed to onFail is shown as it is.
                        mDailySettlementView.showToast(errorMsg)
                    }
                }
        )
    }

    override fun doDailySettlement() {
        mBusinessRepository.dailySettle(
                DataManager.store!!.storeId,
                mDailySettlementView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    override fun onSuccess(result: HttpResult<Any>?) {
                        // Loading is dismissed first in both outcomes, and only success reaches
                        // dailySettlementSuccess.
                        mDailySettlementView.dismissLoading()
                        mDailySettlementView.showToast("日结成功")
                        mDailySettlementView.dailySettlementSuccess()
                    }

                    override fun onFail(errorCode: Int, errorMsg: String?) {
                        mDailySettlementView.dismissLoading()
                        mDailySettlementView.showToast("日结失败")
                    }
                }
        )
    }
}
