/*
 * Hosts the member-function menu screen. startAction opens it with no transition animation, and
 * onCreate puts a VipMenuListFragment into the container view unless one is already there. The
 * activity has no presenter; the fragment supplies all of the screen's content and click handling.
 */
package com.gm.grasp.pos.ui.vipmenulist

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

/**
 * 会员功能选择列表页面
 */
class VipMenuListActivity : BaseActivity<BasePresenter>() {
    /**
     * 页面跳转
     */
    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, VipMenuListActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            })
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var fragment: VipMenuListFragment? = findContainerFragmentById(R.id.container) as?
                VipMenuListFragment
        // A fragment is added only when the container holds none, so a fragment the system has
        // already restored (for example, after rotation) is reused instead of being stacked twice.
        if (fragment == null) {
            fragment = VipMenuListFragment.newInstance()
            ActivityUtil.addFragmentToActivity(
                    supportFragmentManager, fragment, R.id.container)
        }
    }

    override fun getTopBarColor(): Int {
       return R.color.white
    }
}
