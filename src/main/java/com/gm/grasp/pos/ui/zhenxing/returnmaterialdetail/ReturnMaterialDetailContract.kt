/*
 * Declares the view–presenter pair for the return-detail screen. The presenter loads a bill's
 * lines by id and submits a return. The view receives the loaded lines and the success callback,
 * and it shows failures through ToastView.
 */
package com.gm.grasp.pos.ui.zhenxing.returnmaterialdetail

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillBackEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

/**
 * 返货详情
 *
 */
interface ReturnMaterialDetailContract {

    interface View : BaseView, ToastView{
        /**
         * 获取货品成功
         */
        fun getBillDetailSuccess(data: ArrayList<ZxBillDetail>)
        /**
         * 退货成功
         */
        fun backSuccess()
    }

    /**
     * Implementations report results only through the View callbacks.
     */
    interface Presenter : BasePresenter{

        /**
         * 退货明细
         *
         * @param billNumberId
         */
        fun getCheckPurchaseReceiptDetail(billNumberId: Long)

        /**
         * 退货
         *
         * @param billBackEntity
         */
        fun backPurchaseBillSync(billBackEntity: BillBackEntity)
    }
}
