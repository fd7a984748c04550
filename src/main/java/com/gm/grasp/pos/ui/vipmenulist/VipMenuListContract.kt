/*
 * Declares the view and presenter interfaces of the member menu; neither adds any members to its
 * base.
 */
package com.gm.grasp.pos.ui.vipmenulist

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView

interface VipMenuListContract {
    interface View : BaseView {

    }

    interface Presenter : BasePresenter {

    }
}
