package com.gm.grasp.pos.ui.updatetable

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * Defines the link between the table update screen and its presenter: the view calls one Presenter
 * method per type, and the presenter reports back through the matching View callback.
 */
interface UpdateTableContract {
    interface View : BaseView, ToastView {
        fun onExchangeTableResult(code: Int, startTableInfo: StartTableInfo)
        fun onMergeTableResult(code: Int, startTableInfo: StartTableInfo)
        fun syncTableSuccess()
    }

    interface Presenter : BasePresenter {
        fun exchangeTable(
            oldTableGuid: String,
            newTableAreaId: Long,
            newTableId: Long,
            userId: String
        )

        fun mergeTable(oldTableGuid: String, newTableGuid: String)
        /**
         * tableIdStr is a comma-separated list with the main table first, as built by
         * UpdateTableFragment.syncTable.
         */
        fun syncTable(tableIdStr: String, personNum: Int, orderType: Int, mainTableGuid: String,
                      userId: Long)
    }
}
