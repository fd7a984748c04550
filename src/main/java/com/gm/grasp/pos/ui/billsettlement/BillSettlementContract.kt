/*
 * Declares the settlement screen's contract. Each of the presenter's four actions works on a given
 * Bill, and the view receives grouped product models, success callbacks for reverseRefund and
 * blankOutOrder, and a finish request.
 */
package com.gm.grasp.pos.ui.billsettlement

import com.gm.grasp.pos.adapter.model.BillProdInfo
import com.gm.grasp.pos.adapter.model.BillProdType
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

interface BillSettlementContract {

    interface Presenter : BasePresenter {
        fun reverseRefund(bill: Bill)
        fun blankOutOrder(bill: Bill)
        fun getBillData(bill: Bill)
        fun doRefundBill(bill: Bill)
    }

    interface View : BaseView, ToastView {
        /**
         * Each model pairs a BillProdType with BillProdInfo entries, in the form that
         * BaseExListViewAdapter takes.
         */
        fun setCategoryModelList(modelList: ArrayList<BaseExListViewAdapter.ExDataModel<BillProdType, BillProdInfo>>)
        fun reverseRefundSuccess()
        fun blankOutOrderSuccess()
        fun doFinish()
    }
}
