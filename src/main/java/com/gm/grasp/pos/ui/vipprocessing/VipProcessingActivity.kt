/*
 * Hosts the member-card processing screen as a single VipProcessingFragment in R.id.container,
 * with a white top bar and no presenter of its own.
 */
package com.gm.grasp.pos.ui.vipprocessing

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipProcessingActivity :BaseActivity<BasePresenter>(){
    override fun getTopBarColor(): Int =R.color.white

    override fun getPresenter(): BasePresenter? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After the activity is recreated, the fragment manager may already hold the fragment, so
        // a new one is added only when the container is empty or holds a fragment of another type.
        var vipProcessingFragment = findContainerFragmentById(R.id.container)
        if (vipProcessingFragment == null || vipProcessingFragment !is VipProcessingFragment) {
            vipProcessingFragment = VipProcessingFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, vipProcessingFragment, R.id.container)
        }
    }

    companion object {

        fun startAction(context: Context) {
            val intent = Intent(context, VipProcessingActivity::class.java)
            // The screen opens without a transition animation.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
