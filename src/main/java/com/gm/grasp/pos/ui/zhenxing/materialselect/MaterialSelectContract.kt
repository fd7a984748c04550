/*
 * Defines the material-selection screen's contract. Two presenter queries, today's material list
 * and stock for chosen product numbers, both report back through the single getDataSuccess
 * callback, and failures go through the inherited toast.
 */
package com.gm.grasp.pos.ui.zhenxing.materialselect

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * 原料选择
 */
interface MaterialSelectContract {

    interface View : BaseView, ToastView {

        /**
         * 获取数据成功
         */
        fun getDataSuccess(materialInformation: MaterialInformation)
    }

    interface Presenter : BasePresenter {

        /**
         * 获取当天原料列表
         */
        fun getDayPlateMaterialList(storeId: Long)

        /**
         * 获取原料库存
         */
        fun getMaterial(storeId: Long, array: Array<String>)
    }
}
