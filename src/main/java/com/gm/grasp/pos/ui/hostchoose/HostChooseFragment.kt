/*
 * Lets the user pick a local or remote server and keeps that choice in isLocal. On submit it saves
 * the choice through SettingsManager and opens BindPosActivity. The radio buttons, their labels
 * and the two panels each update isLocal through click or check listeners. The fragment is
 * registered on EventBus from onCreate to onDestroy and calls finish() when a BindSuccessMessage
 * arrives.
 */
package com.gm.grasp.pos.ui.hostchoose

import android.os.Bundle
import android.util.Log
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.BindSuccessMessage
import com.gm.grasp.pos.ui.bindpos.BindPosActivity
import kotlinx.android.synthetic.main.fragment_host_choose.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HostChooseFragment : BaseFragment<HostChooseContract.Presenter>(), HostChooseContract.View {

    companion object {
        fun newInstance(): HostChooseFragment {
            val fragment = HostChooseFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is the value that submit saves. The default, false, means remote, so the remote radio
     * button starts checked.
     */
    private var isLocal = false

    override fun getPresenter(): HostChooseContract.Presenter? {
        return HostChoosePresenter(mContext!!, this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_host_choose
    }

    override fun initView() {
        setTitle("服务器配置")
        rbLocalHost.isChecked = isLocal
        rbRemoteHost.isChecked = !isLocal
        // Checking rbLocalHost sets isLocal to true and checking rbRemoteHost sets it to false. An
        // uncheck callback on either button writes the same value as a check on the other.
        rbLocalHost.setOnCheckedChangeListener { buttonView, isChecked -> isLocal = isChecked }
        rbRemoteHost.setOnCheckedChangeListener { buttonView, isChecked -> isLocal = !isChecked }
        tvLocalHost.setOnClickListener {
            rbLocalHost.isChecked = true
            isLocal = true
        }
        tvRemoteHost.setOnClickListener {
            rbRemoteHost.isChecked = true
            isLocal = false
        }
        // The panels set isLocal and swap backgrounds but leave the radio buttons unchanged.
        ll_pc.setOnClickListener {
            isLocal = true
            ll_pc.setBackgroundResource(R.drawable.bg_choose_host_selected)
            ll_remote.setBackgroundResource(R.drawable.bg_choose_host_noselect)
        }
        ll_remote.setOnClickListener {
            isLocal = false
            ll_pc.setBackgroundResource(R.drawable.bg_choose_host_noselect)
            ll_remote.setBackgroundResource(R.drawable.bg_choose_host_selected)
        }
        btnSubmit.setOnClickListener {
            SettingsManager.setLocalServer(isLocal)
            BindPosActivity.startAction(mContext!!)
        }
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registering before super.onCreate means a message posted during base setup already
        // reaches onBindSuccess.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, because ending the screen touches the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindSuccess(message: BindSuccessMessage) {
        Log.d("HostChooseFragment", "onBindSuccess")
        finish()
    }
}
