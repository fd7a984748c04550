/*
 * Pairs the remark screen's view and presenter: the presenter loads the remark dictionary and a
 * bill's current remark and uploads a new one, reporting back through the matching view callbacks
 * or a toast.
 */
package com.gm.grasp.pos.ui.scremark

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbRemarkDict
import com.gm.grasp.pos.net.http.entity.OrderRrmark
import com.gm.grasp.pos.view.viewinterface.ToastView

interface AddRemarkContract {
    interface View : BaseView ,ToastView {
        fun setRemarkDict(remarkList: List<DbRemarkDict>)
        fun getRemarkSuccess(orderRemark: OrderRrmark?)
        fun setRemarkSuccess() //备注上传成功
    }

    interface Presenter : BasePresenter
    {
        fun getRemarkDict()
        fun getRemark(billNumber: String)
        fun setRemark(orderRemark: OrderRrmark)
    }

}
