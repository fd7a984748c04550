/*
 * Shows the settings screen by putting a SettingsFragment into the container view. onCreate keeps
 * any SettingsFragment already in the container, such as after recreation, and adds a new one only
 * when none is found. startAction opens the screen with window animation turned off.
 */
package com.gm.grasp.pos.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class SettingsActivity : BaseActivity<BasePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast gives null when the container is empty or holds another fragment type, and
        // both cases add a fresh fragment.
        var settingsFragment: SettingsFragment? = findContainerFragmentById(R.id.container) as? SettingsFragment

        if (settingsFragment == null) {

            settingsFragment = SettingsFragment.newInstance()

            ActivityUtil.addFragmentToActivity(
                    supportFragmentManager, settingsFragment, R.id.container)
        }
    }


    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    companion object {

        fun startAction(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
