/*
 * Pairs launcher view and presenter types, adding no members to either base.
 */
package com.gm.grasp.pos.ui.launcher

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView

interface LauncherContract {

    interface View : BaseView

    interface Presenter : BasePresenter

}
