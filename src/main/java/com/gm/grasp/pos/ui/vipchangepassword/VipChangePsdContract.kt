/*
 * Pairs the password-change view and presenter: getVip answers through onGetVipSuccess and
 * resetPassword through chageSuccess. The view also extends BaseView and ToastView.
 */
package com.gm.grasp.pos.ui.vipchangepassword

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipChangePsdContract{
    interface View:BaseView,ToastView {
        fun onGetVipSuccess(vip: Vip)
        fun chageSuccess()

    }
    interface Presenter:BasePresenter {
        fun getVip(vipNum: String)
        fun resetPassword(memberCardId:Long,newPassword:String)
    }
}
