/*
 * Declares the bill list screen's contract: the presenter asks for one page of bills, and the view
 * either receives the list or is told the fetch failed.
 */
package com.gm.grasp.pos.ui.billlist

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

interface BillListContract {

    interface Presenter : BasePresenter {
        fun getBillList(storeId: Long, startTime: String, endTime: String, billNum: String, typeNum: Int, index: Int, count: Int,isLoad:Boolean)
    }

    interface View : BaseView, ToastView {
        fun setBillList(billList: ArrayList<Bill>?,isLoad:Boolean)

        fun failBillList()
    }
}
