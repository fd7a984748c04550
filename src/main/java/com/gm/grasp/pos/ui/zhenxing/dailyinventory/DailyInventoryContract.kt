/*
 * Declares the presenter operations for loading materials and submitting a stock check, and the
 * view callbacks they report to. Views also extend BaseView and ToastView, which is where the
 * presenter's bindLifecycle and showToast calls come from.
 */
package com.gm.grasp.pos.ui.zhenxing.dailyinventory

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyReturnInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.InvenEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.view.viewinterface.ToastView

interface DailyInventoryContract {
    interface Presenter : BasePresenter {
        fun getDayPlateMaterialList(storeId: Long)
        fun getMaterial(storeId: Long, isPrice: Boolean)
        fun inersetInventory(inventEntity:InvenEntity)
    }

    interface View : BaseView, ToastView {
        fun getDataSuccess(materialInformation: MaterialInformation)
        fun stockCheckSuccess(entity: DailyReturnInfo)
    }
}
