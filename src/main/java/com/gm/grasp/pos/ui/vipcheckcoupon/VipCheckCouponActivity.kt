/*
 * Hosts the coupon-check screen as a single VipCheckCouponFragment in R.id.container. The activity
 * has no presenter of its own and only supplies a white top bar and a launcher.
 */
package com.gm.grasp.pos.ui.vipcheckcoupon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipCheckCouponActivity : BaseActivity<BasePresenter>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager may already have restored the fragment into the
        // container, and returning early keeps a second copy from being added on top.
        var fragment: Fragment?=findContainerFragmentById(R.id.container)
        if (fragment!=null){
            if (fragment is VipCheckCouponFragment){
                return
            }
        }
        fragment=VipCheckCouponFragment.newInstance()
        ActivityUtil.addFragmentToActivity(supportFragmentManager,
                fragment, R.id.container)
    }
    /**
     * The activity supplies no presenter; the fragment builds its own in its getPresenter.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }
    override fun getTopBarColor(): Int {
        return R.color.white
    }
    companion object {
        fun startAction(mContext: Context) {
            // The intent carries no extras, so the screen always opens with no member loaded.
            val intent=Intent(mContext,VipCheckCouponActivity::class.java)
            mContext.startActivity(intent)
        }
    }
}
