/*
 * Shows the launcher layout, runs a short countdown on a Handler, then opens login or host
 * selection depending on PosCommon.isBinded(), and calls finish(). initView resets the counter and
 * starts the countdown, and each tick reposts itself until the counter drops below zero.
 */
package com.gm.grasp.pos.ui.launcher

import android.os.Bundle
import android.os.Handler

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.PosCommon
import com.gm.grasp.pos.ui.hostchoose.HostChooseActivity
import com.gm.grasp.pos.ui.login.LoginActivity

class LauncherFragment : BaseFragment<LauncherContract.Presenter>(), LauncherContract.View {
    override fun getPresenter(): LauncherContract.Presenter? {
        // A new presenter is built on each call, and mContext must be non-null here or the !!
        // throws.
        return LauncherPresenter(mContext!!, this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_launcher
    }

    override fun initData() {
    }

    override fun initView() {
        mCountDown = MAX_TIME
        startCountDown()
    }

    private val MAX_TIME = 1
    private var mCountDown: Int = 0
    private val mHandler = Handler()

    private fun startCountDown() {
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                // With MAX_TIME of 1 the runnable runs three times: 1 becomes 0, 0 becomes -1,
                // then the third run navigates. Every post has zero delay, so the wait is only a
                // few message-loop turns.
                if (mCountDown >= 0) {
                    mCountDown--
                    mHandler.postDelayed(this, 0)
                } else {
                    skipLoginOrBindPage()
                    mHandler.removeCallbacks(this)
                }
            }
        }, 0)
    }

    private fun skipLoginOrBindPage() {
        val isBinded = PosCommon.isBinded()
        if (isBinded) {
            LoginActivity.startAction(mContext!!)
        } else {
            HostChooseActivity.startAction(mContext!!)
        }
        finish()
    }

    companion object {
        fun newInstance(): LauncherFragment {
            val args = Bundle()

            val fragment = LauncherFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
