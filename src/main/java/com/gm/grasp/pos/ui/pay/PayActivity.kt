/*
 * Opens the payment screen for one cart bill. startAction puts the bill id in the "scBillId"
 * extra, and onCreate reads it back and gives it to a PayFragment placed in R.id.container.
 */
package com.gm.grasp.pos.ui.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class PayActivity : BaseActivity<BasePresenter>() {

    companion object {
        fun startAction(context: Context, scBillId: Long) {
            val intent = Intent(context, PayActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("scBillId", scBillId)
            context.startActivity(intent)
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives 0L, which is still passed on to the fragment unchanged.
        val scBillId = intent.getLongExtra("scBillId", 0L)

        // An existing PayFragment in the container is kept as it is, so the id is only used when a
        // new fragment has to be created.
        var mFragment = findContainerFragmentById(R.id.container) as? PayFragment
        if (null == mFragment) {
            mFragment = PayFragment.newInstance(scBillId)
            ActivityUtil.addFragmentToActivity(
                supportFragmentManager,
                mFragment,
                R.id.container
            )
        }
    }
}
