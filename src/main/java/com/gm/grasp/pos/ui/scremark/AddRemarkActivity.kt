/*
 * Hosts AddRemarkFragment for one bill. startAction packs the bill id and the isRepay flag into
 * the intent, and onCreate reads them back and places the fragment in R.id.container.
 */
package com.gm.grasp.pos.ui.scremark

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class AddRemarkActivity : BaseActivity<BasePresenter>() {
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the billId extra; a missing one makes this non-null assignment fail.
        val billId: String = intent.getStringExtra("billId")
        val isRepay = intent.getBooleanExtra("isRepay", false)
        // If the container already holds the fragment, as after recreation, it is reused so a
        // second copy is not stacked on top.
        var addRemarkFragment: AddRemarkFragment? = findContainerFragmentById(R.id.container) as? AddRemarkFragment
        if (addRemarkFragment == null) {
            addRemarkFragment = AddRemarkFragment.newInstance(billId, isRepay)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, addRemarkFragment, R.id.container)
        }
    }

    companion object {
        fun startAction(context: Context,
                        billId: String,
                        isRepay: Boolean? = false) {
            val intent =
                    Intent(context, AddRemarkActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("billId", billId)
            // isRepay defaults to false, and getBooleanExtra also falls back to false when reading
            // it.
            intent.putExtra("isRepay", isRepay)

            context.startActivity(intent)
        }
    }
}
