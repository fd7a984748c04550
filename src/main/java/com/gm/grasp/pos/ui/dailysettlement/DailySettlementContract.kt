/*
 * Declares what the daily-settlement presenter and view exchange: the presenter fetches the report
 * or runs settlement, and the view receives the report, learns of success, and can show toasts and
 * loading.
 */
package com.gm.grasp.pos.ui.dailysettlement

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.DailySettlementReport
import com.gm.grasp.pos.view.viewinterface.LoadingView
import com.gm.grasp.pos.view.viewinterface.ToastView

interface DailySettlementContract {
    interface Presenter : BasePresenter {
        fun doDailySettlement()
        fun getDailySettlementReport()
    }

    interface View : BaseView, ToastView, LoadingView {
        fun setDailySettlementReport(data: DailySettlementReport)
        fun dailySettlementSuccess()
    }
}
