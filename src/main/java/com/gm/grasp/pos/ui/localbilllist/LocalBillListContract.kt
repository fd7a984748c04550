/*
 * Pairs the presenter and view of the local bill list: the view asks the presenter to load or
 * delete bills, and the presenter pushes the built models and refresh outcome back.
 */
package com.gm.grasp.pos.ui.localbilllist

import com.gm.grasp.pos.adapter.model.LocalBillListModel
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.view.viewinterface.ToastView

class LocalBillListContract {
    interface Presenter : BasePresenter {
        fun getLocalModelAsync()
        fun doDeleteBill(scBill: DbSCBill, listener: LocalBillListFragment.DeleteBillListener)
    }

    interface View : BaseView, ToastView {
        fun setLocalModel(modelList: MutableList<LocalBillListModel>)
        fun finishRefresh(isSuccess: Boolean)
    }
}
