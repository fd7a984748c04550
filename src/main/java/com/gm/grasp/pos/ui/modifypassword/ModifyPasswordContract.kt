/*
 * Declares the view-presenter pair for changing a password: the presenter takes the three typed
 * passwords, and the view shows toasts and leaves for login.
 */
package com.gm.grasp.pos.ui.modifypassword

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.view.viewinterface.ToastView

//更改密码相关
interface ModifyPasswordContract {

    interface View : BaseView, ToastView {
        //启动登录页面
        fun skipLoginPage()
    }

    interface Presenter : BasePresenter {
        //重置密码
        fun resetPassword(oldPsw: String, newPsw: String, repNewPsw: String)
    }

}
