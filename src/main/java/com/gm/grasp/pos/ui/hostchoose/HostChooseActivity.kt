/*
 * Hosts the host-choice screen: onCreate places a HostChooseFragment in R.id.container, and
 * startAction opens the activity without a transition animation. No presenter is supplied, and the
 * base class is told the screen is not translucent and should use double-back handling.
 */
package com.gm.grasp.pos.ui.hostchoose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class HostChooseActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun isTranslucent(): Boolean {
        return false
    }

    override fun getTopBarColor(): Int {
        return R.color.main_color_4
    }

    override fun isDoubleBack(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the earlier fragment, so this lookup
        // keeps a second copy from being added.
        val chooseHostFragment = findContainerFragmentById(R.id.container) as? HostChooseFragment
        if (chooseHostFragment == null) {
            ActivityUtil.addFragmentToActivity(supportFragmentManager,
                    HostChooseFragment.newInstance(), R.id.container)
        }
    }

    companion object {

        fun startAction(context: Context) {
            val intent = Intent(context, HostChooseActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            }
            context.startActivity(intent)
        }
    }
}
