/*
 * Hosts the member card enable/disable screen. startAction opens it without a transition
 * animation, and onCreate puts a single VipDisableFragment in R.id.container, which holds the
 * screen's UI and presenter.
 */
package com.gm.grasp.pos.ui.vipdisable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipDisableActivity : BaseActivity<BasePresenter>() {
    /**
     * The activity has no presenter of its own; lookups and state changes run in the fragment's
     * presenter.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return 0
    }

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, VipDisableActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var vipDisableFragment: VipDisableFragment? = null
        // A fragment already in the container, as after the activity is recreated, is reused so
        // that no second copy is added on top of it.
        val with = findContainerFragmentById(R.id.container)
        if (with is VipDisableFragment) {
            vipDisableFragment = with
        }

        if (vipDisableFragment == null) { // Create the fragment
            vipDisableFragment = VipDisableFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, vipDisableFragment as Fragment, R.id.container)
        }
    }
}
