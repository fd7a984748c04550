/*
 * Pairs the member-info view and presenter. The presenter's update and lookup calls report back
 * through opreateSuccess, setVip and the toast methods the view inherits.
 */
package com.gm.grasp.pos.ui.vipchangeinfo

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipChangeInfoContract{
    interface View:BaseView,ToastView {
        fun opreateSuccess()
        fun setVip(vip: Vip?)
    }
    interface Presenter:BasePresenter {
        fun updateMemberInfo(memberUserId: Long,name:String,bir:String,sex:Int)
        fun updateMemberMobilPhone(memberUserId: Long,mobilPhone:String?)
        fun getVip(vipNum: String)
    }
}
