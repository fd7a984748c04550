/*
 * Pairs a return-bill view with its presenter: the presenter takes a store id, start and end date
 * strings and a page number, and the view gets back either the bill list or a failure call.
 */
package com.gm.grasp.pos.ui.zhenxing.returnmaterial

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBackBill
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

interface ReturnMaterialContract {
    interface View : BaseView, ToastView {
        //退货的回调
        fun getBillSuccess(data: ArrayList<ZxBackBill>)
        fun getBillFail()
    }

    interface Presenter : BasePresenter {
        fun getBackPurchase(storeId: Long, billDateStart: String, billDateEnd: String, pageNo: Int)
    }
}
