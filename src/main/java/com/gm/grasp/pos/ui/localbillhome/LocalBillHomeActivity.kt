/*
 * Opens a screen for one local bill: startAction puts the bill id in the Intent, and onCreate
 * reads it back and gives it to a LocalBillHomeFragment in the container.
 */
package com.gm.grasp.pos.ui.localbillhome

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class LocalBillHomeActivity : BaseActivity<BasePresenter>() {

    companion object {
        fun startAction(context: Context, localBillId: Long) {
            val intent = Intent(context, LocalBillHomeActivity::class.java)
            intent.putExtra("localBillId", localBillId)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 0, which is passed to the fragment as is.
        val localBillId = intent.getLongExtra("localBillId", 0)
        var fragment = findContainerFragmentById(R.id.container)
        // Adds a new fragment only when the container holds none of this type, so recreation
        // doesn't stack a second copy.
        if (fragment !is LocalBillHomeFragment) {
            fragment = LocalBillHomeFragment.newInstance(localBillId)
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
