/*
 * Screen that hosts VipConsumeFragment in R.id.container. startAction stores the amount, member
 * card id and type as Intent extras, and onCreate reads them back and passes them to the
 * fragment's factory.
 */
package com.gm.grasp.pos.ui.vipconsume

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipConsumeActivity : BaseActivity<BasePresenter>() {
    companion object {
        fun startAction(mContext: Context, amount: Double, memberCardId: Long, type: Int) {
            val intent = Intent(mContext, VipConsumeActivity::class.java)
            intent.putExtra("amount", amount)
            intent.putExtra("type", type)
            intent.putExtra("memberCardId", memberCardId)
            mContext.startActivity(intent)
        }
    }

    override fun getPresenter(): BasePresenter? {
        // Returns no presenter, so this activity has none of its own.
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If an extra is missing, the amount becomes 0.00 and the type and member card id become
        // -1.
        val consumeAmount: Double = intent.getDoubleExtra("amount", 0.00)
        var type = intent.getIntExtra("type", -1)
        var memberCardId = intent.getLongExtra("memberCardId", -1)

        var fragment = findContainerFragmentById(R.id.container)
        // The container may already hold a VipConsumeFragment, for example after the activity is
        // recreated. In that case it is kept rather than a second one being added.
        if (fragment == null || fragment !is VipConsumeFragment) {
            fragment = VipConsumeFragment.newInstance(consumeAmount, memberCardId, type)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }
}
