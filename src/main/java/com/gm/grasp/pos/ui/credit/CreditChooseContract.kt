package com.gm.grasp.pos.ui.credit

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.CreditUser
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * Pairs the credit customer screen with its presenter: getCreditUser loads the customers and the
 * presenter hands the list back through setCreditUser, while ToastView carries error messages.
 */
interface CreditChooseContract {
    interface View : BaseView, ToastView {
        fun setCreditUser(dataList: List<CreditUser>)
    }

    interface Presenter : BasePresenter {
        fun getCreditUser()
    }

}
