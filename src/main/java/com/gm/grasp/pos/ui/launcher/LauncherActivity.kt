/*
 * Hosts the launcher screen full-screen with a white top bar and no presenter, putting a single
 * LauncherFragment into the container view.
 */
package com.gm.grasp.pos.ui.launcher

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.WindowManager

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class LauncherActivity : BaseActivity<BasePresenter>() {
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar so the launcher fills the whole screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        var mFragment: Fragment? = findContainerFragmentById(R.id.container)

        // After recreation the fragment manager may already hold a LauncherFragment in the
        // container, so a new one is added only when none is found, which avoids stacking
        // duplicates.
        if (mFragment !is LauncherFragment) {
            mFragment = LauncherFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, mFragment, R.id.container)
        }
    }
}
