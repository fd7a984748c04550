/*
 * Links the loss screen and its presenter: lossBillSync sends a FrmLossEntity, and the reply comes
 * back as SyncSuccess or as a ToastView toast.
 */
package com.gm.grasp.pos.ui.zhenxing.frmloss

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.FrmLossEntity
import com.gm.grasp.pos.view.viewinterface.ToastView

interface FrmLossContract {
    interface Presenter : BasePresenter {
        fun lossBillSync(frmLossEntity: FrmLossEntity)
    }

    interface View : BaseView, ToastView {
        fun SyncSuccess()
    }
}
