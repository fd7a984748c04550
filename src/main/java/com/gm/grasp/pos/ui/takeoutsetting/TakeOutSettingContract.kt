/*
 * Empty view and presenter roles linking the take-out settings fragment and presenter.
 */
package com.gm.grasp.pos.ui.takeoutsetting

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView

interface TakeOutSettingContract {
    interface View : BaseView

    interface Presenter : BasePresenter
}
