/*
 * Hosts the takeout order list inside R.id.container by reusing a TakeOutFragment that is already
 * there or adding a new one. It supplies no presenter of its own, and startAction is the entry
 * point that opens it.
 */
package com.gm.grasp.pos.ui.takeout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

/**
 * 外卖列表界面
 */
class TakeOutActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter?
        = null

    override fun getTopBarColor(): Int
        = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After the activity is recreated, the fragment manager may still hold the fragment, so it
        // is looked up first; the as? cast yields null if the container holds some other fragment.
        var fragment: TakeOutFragment? = findContainerFragmentById(R.id.container)
                as? TakeOutFragment
        // A new fragment is added only when none was found, which keeps a second copy from
        // stacking in the container.
        if (fragment == null) {
            // Create the fragment
            fragment = TakeOutFragment.newInstance()
            ActivityUtil.addFragmentToActivity(
                    supportFragmentManager, fragment as Fragment?, R.id.container)
        }
    }

    companion object {

        fun startAction(context: Context) {
            val intent = Intent(context, TakeOutActivity::class.java)
            // Assigning flags replaces any flags already on the intent and suppresses the opening
            // transition.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
