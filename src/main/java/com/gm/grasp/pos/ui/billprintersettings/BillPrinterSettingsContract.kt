/*
 * Declares the presenter and view interfaces for the printer settings screen; neither has any
 * methods.
 */
package com.gm.grasp.pos.ui.billprintersettings

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView

interface BillPrinterSettingsContract {

    interface Presenter : BasePresenter {
    }

    interface View : BaseView {
    }
}
