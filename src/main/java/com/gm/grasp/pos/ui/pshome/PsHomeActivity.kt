/*
 * Hosts one PsHomeFragment in the R.id.container view and offers two ways to open the screen
 * without a transition animation. onCreate checks what the container already holds before adding a
 * fragment. The two starters differ only in whether the existing task is cleared first.
 */
package com.gm.grasp.pos.ui.pshome

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class PsHomeActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? = null

    override fun getTopBarColor(): Int = R.color.white

    override fun isDoubleBack(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A new fragment is added only when the container does not already hold a PsHomeFragment,
        // so a fragment the framework restores after recreation is reused rather than stacked
        // under a second copy.
        var f = findContainerFragmentById(R.id.container)
        if (f !is PsHomeFragment) {
            val fragment = PsHomeFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, PsHomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }

        fun startActionNewTask(context: Context) {
            val intent = Intent(context, PsHomeActivity::class.java)
            // NEW_TASK with CLEAR_TASK finishes every activity already in the target task, so this
            // screen becomes its root and Back leaves the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
