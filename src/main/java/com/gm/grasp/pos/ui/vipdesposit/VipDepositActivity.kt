/*
 * Opens a screen that hosts a single VipDepositFragment, created with the integer type passed to
 * startAction.
 */
package com.gm.grasp.pos.ui.vipdesposit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipDepositActivity : BaseActivity<BasePresenter>() {
    override fun getTopBarColor(): Int {
        return R.color.white
    }

    /**
     * Returns no presenter, so the activity makes no requests itself.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 stands for a missing type extra and is passed through to the fragment unchanged.
        val type = intent.getIntExtra("type", -1)
        var fragment = findContainerFragmentById(R.id.container)
        // After recreation the container may already hold the fragment; reusing it avoids adding a
        // second copy.
        if (fragment == null || fragment !is VipDepositFragment) {
            fragment = VipDepositFragment.newInstance(type)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }

    companion object {
        fun startAction(mContext: Context, type: Int) {
            val intent = Intent(mContext, VipDepositActivity::class.java)
            intent.putExtra("type", type)
            mContext.startActivity(intent)
        }
    }
}
