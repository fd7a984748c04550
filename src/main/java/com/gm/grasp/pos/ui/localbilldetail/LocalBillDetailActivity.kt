/*
 * Opens the detail screen for one local bill. startAction puts the bill id in the intent extras,
 * and onCreate reads it back and passes it to a LocalBillDetailFragment in the container, unless
 * one is already there.
 */
package com.gm.grasp.pos.ui.localbilldetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class LocalBillDetailActivity : BaseActivity<BasePresenter>() {
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields 0, which is passed to the fragment unchanged.
        val scBillId = intent.getLongExtra("scBillId", 0)
        var mFragment: Fragment? = findContainerFragmentById(R.id.container)

        if (mFragment !is LocalBillDetailFragment) {
            mFragment = LocalBillDetailFragment.newInstance(scBillId)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, mFragment, R.id.container)
        }
    }

    companion object {
        fun startAction(context: Context, scBillId: Long) {
            val intent = Intent(context, LocalBillDetailActivity::class.java)
            intent.putExtra("scBillId", scBillId)
            // Assigning flags overwrites rather than adds, leaving only the no-animation flag, so
            // the screen appears without a transition.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
