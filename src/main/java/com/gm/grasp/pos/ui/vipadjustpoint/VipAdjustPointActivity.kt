/*
 * Opens the member point-adjustment screen: startAction launches this activity without a
 * transition, and onCreate places a single VipAdjustPointFragment in R.id.container. The activity
 * has no presenter of its own; the fragment does the work.
 */
package com.gm.grasp.pos.ui.vipadjustpoint

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipAdjustPointActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? = null

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, VipAdjustPointActivity::class.java)
            // FLAG_ACTIVITY_NO_ANIMATION starts the screen without a window transition.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var fragment = findContainerFragmentById(R.id.container)

        // A fragment is created and added only when the container does not already hold a
        // VipAdjustPointFragment, so a second copy is never stacked on top.
        if (fragment !is VipAdjustPointFragment) {
            fragment = VipAdjustPointFragment.newInstance()

            ActivityUtil.addFragmentToActivity(
                    supportFragmentManager,
                    fragment,
                    R.id.container)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
