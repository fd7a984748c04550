/*
 * Pairs a View and a Presenter contract for the login screen. The Presenter takes actions such as
 * logging in, unbinding, loading basic data and setting petty cash, and the View receives results
 * through its callbacks.
 */
package com.gm.grasp.pos.ui.login

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.StoreBillInfo
import com.gm.grasp.pos.view.viewinterface.LoadingView
import com.gm.grasp.pos.view.viewinterface.ToastView

interface LoginContract {
    interface View : BaseView, ToastView, LoadingView {
        fun setUpdateFlag(updateFlag: Boolean)
        /**
         * Bill info may be null, so implementations must handle its absence.
         */
        fun setBillInfo(storeInfo: StoreBillInfo?)
        /**
         * 进入首页
         */
        fun startHomePage(mode: Int)

        fun unBindFinish()
        fun showPettyCashDialog()
        fun cancelUpdate()
    }

    interface Presenter : BasePresenter {

        /**
         * Unbinding needs both the POS id and the store id.
         */
        fun unBind(posId: Long, storeId: Long)

        fun getBasicData()

        fun login(username: String, password: String, deviceId: String)

        fun clearBindData()
        fun setPettyCash(cash: Double)
        fun checkVersion()

        fun getStoreBillInfo()
    }
}
