/*
 * Hosts the daily-settlement screen as a single fragment inside R.id.container, with no presenter
 * of its own and a white top bar. Callers open it through startAction with any Context, and the
 * activity starts with its transition animation turned off.
 */
package com.gm.grasp.pos.ui.dailysettlement

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class DailySettlementActivity : BaseActivity<BasePresenter>() {
    override fun getPresenter(): BasePresenter? = null

    override fun getTopBarColor(): Int = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager has already restored the fragment, so this lookup
        // finds it and a second copy is not added.
        val dailySettlementFragment: DailySettlementFragment? = findContainerFragmentById(R.id.container) as? DailySettlementFragment
        if (dailySettlementFragment == null) {
            val dailySettlementFragment = DailySettlementFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, dailySettlementFragment, R.id.container)
        }
    }

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, DailySettlementActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
