/*
 * Declares the presenter and view interfaces for the pending-order list: loading and deleting
 * orders on one side, showing the models and ending the refresh on the other.
 */
package com.gm.grasp.pos.ui.psorderlist

import com.gm.grasp.pos.adapter.model.PsOrderListModel
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.view.viewinterface.ToastView

class PsOrderListContract {

    interface Presenter : BasePresenter {
        fun getOrderList()

        fun doDeleteOrder(orderGuid: String, listener: PsOrderListFragment.DeleteBillListener)
    }

    interface View : BaseView, ToastView {
        fun setLocalModel(modelList: List<PsOrderListModel>)

        fun finishRefresh(isSuccess : Boolean)
    }
}
