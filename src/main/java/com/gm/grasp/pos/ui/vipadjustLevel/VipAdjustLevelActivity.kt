/*
 * Hosts the member level-adjust fragment in R.id.container and has no presenter of its own.
 * startAction launches it without a transition animation, and onCreate adds the fragment only when
 * the container does not already hold one.
 */
package com.gm.grasp.pos.ui.vipadjustLevel

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipAdjustLevelActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    companion object {

        fun startAction(context: Context) {
            val intent = Intent(context, VipAdjustLevelActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    /**
     * Adding the fragment only when none is found keeps a recreated activity from stacking a
     * second copy in the container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var vipAdjustLevelFragment =
            findContainerFragmentById(R.id.container) as? VipAdjustLevelFragment
        if (vipAdjustLevelFragment == null) {
            vipAdjustLevelFragment = VipAdjustLevelFragment.newInstance()
            // The add runs only if newInstance returned a non-null fragment.
            vipAdjustLevelFragment?.also {
                ActivityUtil.addFragmentToActivity(
                    supportFragmentManager,
                    it,
                    R.id.container
                )
            }
        }
    }

}
