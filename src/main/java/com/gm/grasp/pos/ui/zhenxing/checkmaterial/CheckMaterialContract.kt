/*
 * Contract for the acceptance list: the presenter takes a store id, two date strings and a page
 * number, and the view gets either a ZxBill page or a failure call.
 */
package com.gm.grasp.pos.ui.zhenxing.checkmaterial

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBill
import com.gm.grasp.pos.view.viewinterface.ToastView

interface CheckMaterialContract {
    interface Presenter : BasePresenter {
        fun getCheckPurchaseReceipt(storeId: Long,
                                    billDateStart: String,
                                    billDateEnd: String,
        pageNo :Int)
    }

    interface View : BaseView, ToastView {
        fun getBillSuccess(data: ArrayList<ZxBill>)
        fun getBillFail()
    }
}
