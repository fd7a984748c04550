/*
 * Hosts the take-out order settings screen. startAction launches it, and onCreate puts one
 * TakeOutSettingFragment into R.id.container. The activity itself has no presenter.
 */
package com.gm.grasp.pos.ui.takeoutsetting

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class TakeOutSettingActivity : BaseActivity<BasePresenter>(){

    companion object {
        fun startAction(mContext: Context) {
            mContext.startActivity(Intent(mContext, TakeOutSettingActivity::class.java))
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val addCommodityFragment = findContainerFragmentById(R.id.container)
        // The type check avoids adding a second fragment when the activity is recreated and the
        // container already holds a restored one.
        if (addCommodityFragment !is TakeOutSettingFragment) {
            val takeOutSettingFragment = TakeOutSettingFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, takeOutSettingFragment, R.id.container)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
