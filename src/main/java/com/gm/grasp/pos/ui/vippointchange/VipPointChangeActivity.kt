/*
 * Hosts the member point-exchange screen. A static launcher starts the activity, and on creation
 * the activity attaches a VipPointChangeFragment to its container. The fragment handles the
 * screen's work.
 */
package com.gm.grasp.pos.ui.vippointchange

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipPointChangeActivity : BaseActivity<BasePresenter>() {
    companion object {
        fun startAction(mContext: Context) {
            mContext.startActivity(Intent(mContext, VipPointChangeActivity::class.java))
        }
    }

    /**
     * Returns null because the activity has no presenter of its own; the fragment builds and
     * drives one.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looks up an existing fragment first, so that a recreated activity whose fragment manager
        // has restored the fragment does not add a second copy.
        var vipPointChangeFragment: VipPointChangeFragment? = findContainerFragmentById(R.id.container) as? VipPointChangeFragment
        if (vipPointChangeFragment == null) {
            vipPointChangeFragment = VipPointChangeFragment.newInstance()
            ActivityUtil.addFragmentToActivity(
                    supportFragmentManager, vipPointChangeFragment, R.id.container)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
