/*
 * Defines how the check-detail screen and its presenter talk: the presenter loads a bill's rows
 * and posts its check, answering through getBillDetailSuccess or checkSuccess, or a toast.
 */
package com.gm.grasp.pos.ui.zhenxing.checkdetail

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail
import com.gm.grasp.pos.view.viewinterface.ToastView

interface CheckDetailContract {
    interface View : BaseView, ToastView {
        fun getBillDetailSuccess(data: ArrayList<ZxBillDetail>)
        fun checkSuccess()
    }

    interface Presenter : BasePresenter {
        fun getCheckPurchaseReceiptDetail(billNumberId: Long)
        fun getCheckPurchaseReceiptPost(billNumberId: Long, storeId: Long)
    }
}
