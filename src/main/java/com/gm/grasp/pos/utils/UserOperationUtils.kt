package com.gm.grasp.pos.utils

import android.content.Context
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.viewutil.T

/**
 * Checks whether the logged-in user may carry out an operation on a bill. The code is the id of
 * the right the operation needs (see PosConstants.Auth).
 */
class UserOperationUtils private constructor() {

    /**
     * 校验结果
     */
    interface OnVertifyResult {
        fun onSuccess()

        fun onFailure()
    }

    /**
     * The bill is the one the operation acts on; the check itself depends only on the rights of
     * the current user. Without the right a toast is shown and onFailure is called.
     */
    fun dishAuthentication(billInfo: UploadBillParam?, context: Context?, code: Long, result: OnVertifyResult) {
        val user = DataManager.getUser()
        if (user == null || !user.rightList.contains(code)) {
            T.showShortToast(context, "当前用户没有该操作权限")
            result.onFailure()
            return
        }
        result.onSuccess()
    }

    companion object {
        private val instance = UserOperationUtils()

        fun get(): UserOperationUtils {
            return instance
        }
    }
}
