/*
 * Hosts one SearchFragment in R.id.container and is started for a result. The startAction methods
 * build the launch intent, one of them with the isDeposit flag. onCreate passes that flag into the
 * fragment's arguments, and the fragment later sets the result and finishes this activity.
 */
package com.gm.grasp.pos.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class SearchActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? = null

    override fun getTopBarColor(): Int = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isDeposit = intent.getBooleanExtra("isDeposit", false)

        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when the container is empty, which avoids stacking a duplicate.
        var searchFragment = findContainerFragmentById(R.id.container) as? SearchFragment
        if (searchFragment == null) {
            searchFragment = SearchFragment.newInstance(isDeposit)
            searchFragment.let {
                ActivityUtil.addFragmentToActivity(supportFragmentManager, it, R.id.container)
            }
        }
    }

    companion object {
        /**
         * Sends no isDeposit extra, so onCreate reads the default false and deposit filtering
         * stays off.
         */
        fun startAction(activity: Activity, reqCode: Int) {
            val intent = Intent(activity, SearchActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            activity.startActivityForResult(intent, reqCode)
        }

        fun startAction(fragment: Fragment, context: Context, reqCode: Int, isDeposit: Boolean) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("isDeposit", isDeposit)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            fragment.startActivityForResult(intent, reqCode)
        }
    }


}
