/*
 * Names the presenter and view roles for this screen; the view also mixes in ToastView.
 */
package com.gm.grasp.pos.ui.labelprintersetting

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.view.viewinterface.ToastView

interface LabelPrinterSettingContract {

    interface Presenter : BasePresenter

    interface View : BaseView, ToastView
}
