/*
 * Hosts the VIP recharge screen as one fragment placed in R.id.container. The activity has no
 * presenter of its own, so the screen's behaviour lives in VipRechargeFragment.
 */
package com.gm.grasp.pos.ui.viprecharge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipRechargeActivity : BaseActivity<BasePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuses a fragment the fragment manager already restored into the container and only
        // creates and adds a new one when none is found, so a recreated activity does not stack
        // two copies.
        findContainerFragmentById(R.id.container) as? VipRechargeFragment
            ?: VipRechargeFragment.newInstance().also {
                // Add the fragment to the layout.
                ActivityUtil.addFragmentToActivity(supportFragmentManager, it, R.id.container)
            }
    }

    override fun getPresenter(): BasePresenter? = null

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    companion object {

        fun startAction(context: Context) {
            val intent = Intent(context, VipRechargeActivity::class.java)
            // Opens the screen without a transition animation.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
