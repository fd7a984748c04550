/*
 * Collects the old, new and repeated passwords, checks them on the device, and passes only input
 * that passes every check to the presenter built in getPresenter. On success the presenter calls
 * back skipLoginPage, which logs the user out and restarts at the login screen in a fresh task.
 */
package com.gm.grasp.pos.ui.modifypassword

import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.PosCommon
import com.gm.grasp.pos.ui.login.LoginActivity
import kotlinx.android.synthetic.main.fragment_modify_password.*

//更改密码页面
class ModifyPasswordFragment : BaseFragment<ModifyPasswordContract.Presenter>(),
    ModifyPasswordContract.View {

    companion object {
        fun newInstance(): ModifyPasswordFragment {
            val args = Bundle()
            val fragment = ModifyPasswordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_modify_password
    }

    override fun initData() {
    }

    override fun initView() {
        setTitle("修改密码")
        addLeftBackImageButton()
        initClickListener()
    }

    private fun initClickListener() {
        // The checks run in order and stop at the first failure, each with its own toast. Every
        // input is trimmed first, so a value made only of spaces counts as empty.
        btnSubmit.setOnClickListener {
            val oldPassword = etOldPsw.text.toString().trim()
            if (oldPassword.isEmpty()) {
                showToast("请输入旧密码")
                return@setOnClickListener
            }

            val newPassword = etNewPsw.text.toString().trim()
            if (newPassword.isEmpty()) {
                showToast("请输入新密码")
                return@setOnClickListener
            }

            val repNewPassword = etRepNewPsw.text.toString().trim()
            if (repNewPassword.isEmpty()) {
                showToast("请再次输入新密码")
                return@setOnClickListener
            }

            if (repNewPassword != newPassword) {
                showToast("两次密码输入不一致")
                return@setOnClickListener
            }

            // The comparison uses the trimmed values, so an old password " abc" and a new password
            // "abc" count as the same.
            if (newPassword == oldPassword) {
                showToast("新密码和旧密码不能相同")
                return@setOnClickListener
            }

            mPresenter!!.resetPassword(oldPassword, newPassword, repNewPassword)
        }
    }

    //重置密码成功，进入登录页面
    override fun skipLoginPage() {
        val intent = Intent(mActivity!!, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so the
        // back button cannot return to this screen after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        PosCommon.logout()
        startActivity(intent)
        finish()
    }


    override fun getPresenter(): ModifyPasswordContract.Presenter? {
        return ModifyPasswordPresenter(
            mContext!!,
            this,
            Injection.providerSystemRepository(mContext!!)
        )
    }
}
