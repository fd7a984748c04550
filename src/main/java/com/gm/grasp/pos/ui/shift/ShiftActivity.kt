/*
 * Shows the shift-handover screen by putting a ShiftFragment into the container view. It reuses
 * one already there, for example after recreation, so duplicates are not stacked. This activity
 * attaches no presenter of its own. startAction launches it with window animation turned off.
 */
package com.gm.grasp.pos.ui.shift

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class ShiftActivity : BaseActivity<BasePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var shiftFragment: ShiftFragment? = findContainerFragmentById(R.id.container) as? ShiftFragment

        if (shiftFragment == null) {

            shiftFragment = ShiftFragment.newInstance()

            ActivityUtil.addFragmentToActivity(
                    supportFragmentManager, shiftFragment, R.id.container)
        }
    }


    override fun getPresenter(): BasePresenter? {
        return null
    }

    /**
     * Returns a colour resource id, not a resolved colour value.
     */
    override fun getTopBarColor(): Int {
        return R.color.white
    }

    companion object {

        fun startAction(context: Context) {
            val intent = Intent(context, ShiftActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
