/*
 * Pairs the order detail view with its presenter: the presenter loads an order by id, and the view
 * receives the result.
 */
package com.gm.grasp.pos.ui.takeoutdetail

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.net.http.entity.TakeOutDetailEntity

interface TakeOutDetailContract {
    interface View : BaseView {
        /**
         * Called once per load with the item rows and the stored order they came from.
         */
        fun getOrderListSuccess(takeOutList: List<TakeOutDetailEntity>, dbTakeOut: DbTakeOut)
    }

    interface Presenter : BasePresenter {
        fun getTakeOutByOrderId(orderId: String)
    }
}
