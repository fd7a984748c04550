/*
 * Hosts the business overview screen: on creation it makes sure a BusinessOverviewFragment sits in
 * the container view, and all loading and display happen in that fragment. The screen has no
 * presenter of its own, and startAction is how other screens open it.
 */
package com.gm.grasp.pos.ui.businessoverview

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class BusinessOverviewActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter?
        = null

    override fun getTopBarColor(): Int
        = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var businessOverviewFragment = findContainerFragmentById(R.id.container)
        // A fragment already in the container, as after the activity is recreated, is kept so it
        // is not added twice; anything else there is not reused.
        if (businessOverviewFragment == null || !(businessOverviewFragment is BusinessOverviewFragment)) {
            businessOverviewFragment = BusinessOverviewFragment.newInstance()
            ActivityUtil.addFragmentToActivity(this.supportFragmentManager, businessOverviewFragment, R.id.container)
        }
    }

    companion object {

        fun startAction(context: Context) {
            val intent = Intent(context, BusinessOverviewActivity::class.java)
            // Opens the screen without the usual transition animation.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
