/*
 * Pairs the stock-in screen with its presenter: the presenter loads a bill's lines by id or
 * submits a self-purchase bill, and answers through the view's two success callbacks.
 */
package com.gm.grasp.pos.ui.zhenxing.inputdetail

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillSelfEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail
import com.gm.grasp.pos.view.viewinterface.ToastView

interface InputDetailContract {
    interface View : BaseView , ToastView {
        fun getBillDetailSuccess(data :ArrayList<ZxBillDetail>)
        fun InstoreSyncSuccess()
    }

    interface Presenter : BasePresenter {
        fun getCheckPurchaseReceiptDetail(billNumberId: Long)
        fun selfPurchaseBillSync(billSelfEntity: BillSelfEntity)
    }
}
