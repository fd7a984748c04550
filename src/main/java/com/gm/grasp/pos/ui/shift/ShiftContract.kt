/*
 * Sets out the shift contract. The presenter loads a report and uploads the handover, and the view
 * receives the report, a success callback, toasts and loading changes.
 */
package com.gm.grasp.pos.ui.shift

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.ShiftReport
import com.gm.grasp.pos.view.viewinterface.LoadingView
import com.gm.grasp.pos.view.viewinterface.ToastView

interface ShiftContract {

    interface View : BaseView, ToastView, LoadingView {
        fun setShiftReport(shiftReport: ShiftReport)

        fun onShiftSuccess()
    }

    interface Presenter : BasePresenter {
        /**
         * The time string is passed to the request exactly as given.
         */
        fun getShiftReport(shiftTime: String)

        /**
         * Takes milliseconds, and the presenter sends the value in whole seconds.
         */
        fun uploadShift(shiftTime: Long)
    }

}
