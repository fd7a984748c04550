/*
 * Hosts the POS binding screen: onCreate keeps a BindPosFragment already in the container or adds
 * a new one. startAction opens the activity without a transition animation. The screen runs
 * without a presenter of its own and with a non-translucent top bar.
 */
package com.gm.grasp.pos.ui.bindpos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class BindPosActivity : BaseActivity<BasePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var fragment = findContainerFragmentById(R.id.container)

        // The type check means a fragment restored into the container is reused, so a second copy
        // is never stacked on top of it.
        if (fragment !is BindPosFragment) {
            fragment = BindPosFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.main_color_4
    }

    /**
     * Null, because the binding work is done by the fragment's own BindPosPresenter.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun isTranslucent(): Boolean {
        return false
    }

    companion object {

        fun startAction(context: Context) {
            val intent = Intent(context, BindPosActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
