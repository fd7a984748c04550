/*
 * Hosts a HomeFragment in the R.id.container view and provides two launch helpers. Both put an
 * "isLocalBill" boolean extra on the intent and suppress the transition animation;
 * startActionNewTask also clears the existing task and starts a fresh one.
 */
package com.gm.grasp.pos.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class HomeActivity : BaseActivity<BasePresenter>() {

    /*双击返回*/
    override fun isDoubleBack() = true

    override fun getTopBarColor(): Int = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment the framework restored into the container is reused; if the slot is empty or
        // holds another type, the safe cast yields null and a new HomeFragment is added, so a
        // restore never stacks two copies.
        var homeFragment = findContainerFragmentById(R.id.container) as? HomeFragment
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, homeFragment, R.id.container)
        }
    }

    override fun getPresenter(): BasePresenter? = null
    companion object {
        fun startAction(context: Context, isLocalBill: Boolean) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("isLocalBill", isLocalBill)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)

        }
        fun startActionNewTask(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("isLocalBill", false)
            // CLEAR_TASK only takes effect together with NEW_TASK, so both are set; the extra is
            // fixed to false here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
