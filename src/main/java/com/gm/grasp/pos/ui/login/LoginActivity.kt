/*
 * Shows the login screen by placing a LoginFragment into the R.id.container layout, and offers two
 * static helpers for launching it. The activity supplies no presenter of its own and only sets
 * display options inherited from BaseActivity.
 */
package com.gm.grasp.pos.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class LoginActivity : BaseActivity<BasePresenter>() {

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // Opens without a transition animation, inside the caller's current task.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }

        fun startActionNewTAsk(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // Together with NEW_TASK this makes login the root of a fresh task and finishes every
            // activity that was already in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK))
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only add the login fragment if the container does not already hold one
        findContainerFragmentById(R.id.container) as? LoginFragment
                ?: LoginFragment.newInstance()
                        .also {
                            // After recreation the restored fragment is found by the check above,
                            // so a second copy is not stacked in the container.
                            ActivityUtil.addFragmentToActivity(supportFragmentManager, it, R.id.container)
                        }
    }


    override fun isTranslucent(): Boolean {
        return false
    }

    override fun getTopBarColor(): Int {
        // Returns a color resource id, not a resolved color value.
        return R.color.main_color_4
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }
}
