/*
 * Shows the anti-settlement screen for one Bill by hosting an AntiSettlementFragment in
 * R.id.container. startAction puts the bill under the "bill" extra and launches without animation.
 * The activity has no presenter of its own. onCreate reads that extra and adds the fragment only
 * when the container does not already hold one.
 */
package com.gm.grasp.pos.ui.repay

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class AntiSettlementActivity : BaseActivity<BasePresenter>() {
    override fun getPresenter(): BasePresenter?
        = null
    override fun getTopBarColor(): Int
        = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is cast to Bill only when a new fragment is built, so a missing or wrong-typed
        // extra throws at that cast.
        val bill = intent.getSerializableExtra("bill")
        val fragment = findContainerFragmentById(R.id.container)
        // Skipping creation when the container already holds an AntiSettlementFragment keeps a
        // second copy from being stacked on top.
        if (fragment == null || fragment !is AntiSettlementFragment) {
            val antiSettlementFragment = AntiSettlementFragment.newInstance(bill as Bill)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, antiSettlementFragment,
                    R.id.container)
        }
    }

    companion object {
        fun startAction(context: Context, bill: Bill) {
            val intent = Intent(context, AntiSettlementActivity::class.java)
            // This key must match the one read in onCreate.
            intent.putExtra("bill", bill)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
