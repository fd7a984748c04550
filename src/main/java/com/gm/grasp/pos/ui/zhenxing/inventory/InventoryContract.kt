/*
 * Defines the stock-take screen's contract. The presenter loads material stock for a store and
 * submits a count, and the view is called back with the loaded MaterialInformation or told that
 * the count succeeded.
 */
package com.gm.grasp.pos.ui.zhenxing.inventory

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyInventEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * 盘点
 */
interface InventoryContract {

    /**
     * Declares success callbacks only; the presenter reports every failure through the inherited
     * showToast.
     */
    interface View : BaseView, ToastView {

        /**
         * 获取原料成功
         */
        fun getMaterialSuccess(materialInformation: MaterialInformation)

        /**
         * 盘点成功
         */
        fun stockSuccess()
    }

    interface Presenter : BasePresenter {

        /**
         * 获取原料库存
         */
        fun getMaterial(storeId: Long, array: Array<String>)

        /**
         * 盘点
         */
        fun stockCheckBillSync(dailyInventEntity: DailyInventEntity)
    }
}
