/*
 * Pairs the menu list view and presenter types; neither adds members of its own.
 */
package com.gm.grasp.pos.ui.menulist

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * Contract for MenuList
 */
interface MenuListContract {

    interface View : BaseView, ToastView

    interface Presenter : BasePresenter

}
