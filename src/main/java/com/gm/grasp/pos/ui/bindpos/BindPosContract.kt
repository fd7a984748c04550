/*
 * Binding screen contract: the presenter sends requests to a server address, and the view shows
 * toasts or moves on to login.
 */
package com.gm.grasp.pos.ui.bindpos

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.view.viewinterface.ToastView

interface BindPosContract {

    interface Presenter : BasePresenter {

        fun bindPos(ip: String, storeCode: String, posCode: String, token: String, deviceId: String)

        fun getStoreInfo(ip: String)
    }

    interface View : BaseView, ToastView {

        fun skipLoginPage()
    }
}
