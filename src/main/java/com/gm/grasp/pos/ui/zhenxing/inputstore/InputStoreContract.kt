/*
 * Sets the stock-in list screen's contract: the presenter loads one page of bills for a store and
 * date range, and the view gets the bill list or a bare failure.
 */
package com.gm.grasp.pos.ui.zhenxing.inputstore

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBill
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * @文件说明: 库存接口
 */
interface InputStoreContract {
    interface Presenter : BasePresenter {
        fun getSelfPurchase(storeId: Long, billDateStart: String, billDateEnd: String, pageNo: Int)
    }

    interface View : BaseView, ToastView {
        fun getBillSuccess(data: ArrayList<ZxBill>)
        fun getBillFail()
    }
}
