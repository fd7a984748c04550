/*
 * Hosts the member card search screen for one bill. startAction puts a bill id and a repay flag
 * into the launching intent, and onCreate reads them back under the same keys to build the
 * fragment that does the searching. The activity returns no presenter of its own; the fragment
 * builds one.
 */
package com.gm.grasp.pos.ui.vipsearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipSearchActivity : BaseActivity<BasePresenter>() {
    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the container is empty or holds another fragment type, and
        // only then is a new fragment added, so an existing one is reused.
        var vipSearchFragment = findContainerFragmentById(R.id.container) as? VipSearchFragment
        if (vipSearchFragment == null) {
            // Missing extras fall back to 0 and false. On the local-server or repay path, a bill
            // id of 0 makes the fragment skip preloading a member.
            vipSearchFragment = VipSearchFragment.newInstance(intent.getLongExtra("billId", 0),
                intent.getBooleanExtra("isRepay", false))
            ActivityUtil.addFragmentToActivity(
                supportFragmentManager, vipSearchFragment,
                R.id.container
            )
        }
    }

    companion object {

        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun startAction(context: Context, billId: Long, isRepay: Boolean) {
            val vipSearchIntent = Intent(context, VipSearchActivity::class.java)
            vipSearchIntent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            vipSearchIntent.putExtra("billId", billId)
            vipSearchIntent.putExtra("isRepay", isRepay)
            context.startActivity(vipSearchIntent)
        }

    }

    override fun getPresenter(): BasePresenter? {
        return null
    }
}
