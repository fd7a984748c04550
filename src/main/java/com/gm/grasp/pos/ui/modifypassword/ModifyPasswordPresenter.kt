/*
 * Sends a password reset request for the current user and routes the server's reply back to the
 * view. On success the view shows a toast and moves to the login page; on failure it shows the
 * server's message.
 */
package com.gm.grasp.pos.ui.modifypassword

import android.content.Context
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.SystemDataSource
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult

class ModifyPasswordPresenter(
    val mContext: Context,
    private val mModifyPswView: ModifyPasswordContract.View,
    private val mSystemDataSource: SystemDataSource
) : ModifyPasswordContract.Presenter {

    override fun resetPassword(oldPsw: String, newPsw: String, repNewPsw: String) {
        // The user id is read with !!, so this must only run while a user is logged in; if getUser
        // returns null, it throws a NullPointerException.
        val params = ParamMap.create()
            .putParam("Userid", DataManager.getUser()!!.userId)
            .putParam("OldPassword", oldPsw)
            .putParam("NewPassword", newPsw)
            .putParam("RepeatNewPassword", repNewPsw)

        mSystemDataSource.resetPsw(
            params,
            mModifyPswView.bindLifecycle(),
            object : LoadingObserver<Any>(mContext) {
                override fun onSuccess(result: HttpResult<Any>?) {
                    mModifyPswView.showToast("重置密码成功")
                    mModifyPswView.skipLoginPage()
                }

                // message may be null and is passed to showToast unchanged.
                override fun onFail(errorCode: Int, message: String?) {
                    mModifyPswView.showToast(message)
                }
            })
    }

}
