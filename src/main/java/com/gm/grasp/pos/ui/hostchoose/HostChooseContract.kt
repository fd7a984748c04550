/*
 * Pairs empty view and presenter roles for the host-choice screen.
 */
package com.gm.grasp.pos.ui.hostchoose

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView

interface HostChooseContract {


    interface View : BaseView

    interface Presenter : BasePresenter
}
