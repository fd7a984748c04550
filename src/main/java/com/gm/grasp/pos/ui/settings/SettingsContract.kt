/*
 * Pairs a settings view with a presenter, and neither adds members.
 */
package com.gm.grasp.pos.ui.settings

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView

interface SettingsContract {

    interface View : BaseView
    interface Presenter : BasePresenter
}
