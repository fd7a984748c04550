/*
 * Hosts the bill list screen. startAction opens it without a transition animation, and onCreate
 * puts a BillListFragment into R.id.container. The activity supplies no presenter of its own.
 */
package com.gm.grasp.pos.ui.billlist

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class BillListActivity : BaseActivity<BasePresenter>() {

    companion object{
        fun startAction(context: Context){
            val intent = Intent(context,BillListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager may already hold the fragment, so one is added
        // only when none is found, which avoids stacking a second copy.
        val fragment = findContainerFragmentById(R.id.container)
        if (fragment !is BillListFragment) {
            ActivityUtil.addFragmentToActivity(supportFragmentManager, BillListFragment.newInstance(), R.id.container)
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

}
