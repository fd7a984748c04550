/*
 * Empty view and presenter roles for kitchen printer settings.
 */
package com.gm.grasp.pos.ui.kitchensettings

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView

interface KitchenPrinterSettingsContract {


    interface View : BaseView

    interface Presenter : BasePresenter
}
