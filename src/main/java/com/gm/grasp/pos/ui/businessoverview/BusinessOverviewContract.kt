/*
 * Defines what the overview screen and its presenter expect of each other: the view shows one
 * BusinessOverview result and can toast and show loading, while the presenter loads that result
 * for a date range given as strings.
 */
package com.gm.grasp.pos.ui.businessoverview

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.BusinessOverview
import com.gm.grasp.pos.view.viewinterface.LoadingView
import com.gm.grasp.pos.view.viewinterface.ToastView

interface BusinessOverviewContract {
    interface View : BaseView, ToastView, LoadingView {
        fun setBusinessOverview(businessOverview: BusinessOverview)
    }

    interface Presenter : BasePresenter {
        fun getBusinessOverview(startTime: String, endTime: String)
    }
}
