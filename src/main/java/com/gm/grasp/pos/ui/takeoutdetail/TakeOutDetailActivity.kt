/*
 * Opens the take-out order detail screen by hosting one TakeOutDetailFragment in R.id.container.
 * startAction builds the launching intent, and onCreate passes the order id from the intent extra
 * into the fragment's arguments.
 */
package com.gm.grasp.pos.ui.takeoutdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class TakeOutDetailActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? = null
    override fun getTopBarColor() = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderId = intent.getStringExtra("orderId")
        // The fragment manager restores fragments when the activity is recreated, so an existing
        // one is reused here and a second copy is not stacked on top.
        var takeOutDetailFragment = findContainerFragmentById(R.id.container) as? TakeOutDetailFragment
        if(takeOutDetailFragment == null){
            takeOutDetailFragment = TakeOutDetailFragment.newInstance(orderId)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, takeOutDetailFragment, R.id.container)
        }

    }

    companion object {
        fun startAction(context: Context, orderId:String) {
            context.startActivity(Intent(context, TakeOutDetailActivity::class.java).apply {
                // Launches without the usual transition animation; the extra key must match the
                // one read in onCreate.
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                putExtra("orderId", orderId)
            })
        }
    }
}
