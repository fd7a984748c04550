/*
 * Hosts VipRetreatFragment in R.id.container, with no activity-level presenter and a white top
 * bar. Callers open it through startAction.
 */
package com.gm.grasp.pos.ui.vipRetreat

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipRetreatActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter?
        = null

    override fun getTopBarColor(): Int
        = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This reuses a fragment already attached to the container, such as after the activity is
        // recreated, so a second copy is not added.
        var mVipRetreatFragment: VipRetreatFragment? = findContainerFragmentById(R.id.container) as? VipRetreatFragment

        if (mVipRetreatFragment == null){
            mVipRetreatFragment = VipRetreatFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager,mVipRetreatFragment,R.id.container)
        }

    }

    companion object {

        fun startAction(context: Context){
            val intent = Intent(context,VipRetreatActivity::class.java)
            // Assigning flags replaces any flags already on the intent, leaving only the
            // no-animation flag.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
