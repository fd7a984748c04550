/*
 * Hosts the estimate-entry screen as an EstimatedFragment placed in R.id.container. startAction is
 * the entry point and opens the screen without a transition animation.
 */
package com.gm.grasp.pos.ui.estimated

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

/**
 * 初盘
 */
class EstimatedActivity : BaseActivity<BasePresenter>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuses a fragment already in the container, such as one restored after recreation, so a
        // new copy is added only when none is found.
        var fragment: EstimatedFragment? =
            findContainerFragmentById(R.id.container) as? EstimatedFragment
        if (fragment == null) {
            // Create the fragment
            fragment = EstimatedFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }

    companion object {
        /**
         * 开始本Activity
         *
         * @param context
         */
        fun startAction(context: Context) {
            val intent = Intent(context, EstimatedActivity::class.java)
            //不显示切换动画
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    /**
     * Returns null, so the activity gives BaseActivity no presenter.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
