/*
 * Hosts the coupon-check screen. The activity has no presenter of its own and only places a
 * CheckCouponFragment into the R.id.container view, which handles all input and server work.
 */
package com.gm.grasp.pos.ui.checkcoupon

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

/**
 * 描述：验券
 */

class CheckCouponActivity : BaseActivity<BasePresenter>() {

    companion object {
        fun startActioin(mContext: Context) {
            mContext.startActivity(Intent(mContext, CheckCouponActivity::class.java))
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }


    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses a fragment already in the container, such as one restored by the fragment manager
        // after the activity is recreated, so a second copy is not added on top.
        var fragment = findContainerFragmentById(R.id.container) as? CheckCouponFragment
        if (fragment == null) {
            fragment = CheckCouponFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }

}
