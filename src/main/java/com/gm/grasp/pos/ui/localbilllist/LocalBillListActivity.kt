/*
 * Hosts the local bill list. startAction opens the activity without a transition animation, and
 * onCreate places a LocalBillListFragment in the container, which does all the list work.
 * getPresenter returns null, so no presenter is created here.
 */
package com.gm.grasp.pos.ui.localbilllist

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class LocalBillListActivity : BaseActivity<BasePresenter>() {

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, LocalBillListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var fragment = findContainerFragmentById(R.id.container)
        // Skips adding when the container already holds this fragment, for example after the
        // activity is recreated.
        if (fragment !is LocalBillListFragment) {
            fragment = LocalBillListFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
