/*
 * Hosts the pending-order list screen: startAction launches it without animation, and onCreate
 * places a PsOrderListFragment in the container unless one is already there.
 */
package com.gm.grasp.pos.ui.psorderlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class PsOrderListActivity : BaseActivity<BasePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var posBusinessFragment = findContainerFragmentById(R.id.container)
        if (posBusinessFragment !is PsOrderListFragment) {
            posBusinessFragment = PsOrderListFragment.newInstance()
            ActivityUtil.addFragmentToActivity(this.supportFragmentManager, posBusinessFragment, R.id.container)
        }
    }

    /**
     * There is no presenter at this level; the fragment builds its own.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, PsOrderListActivity::class.java)
            // Assigning flags replaces any flags already on the intent instead of adding to them.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
