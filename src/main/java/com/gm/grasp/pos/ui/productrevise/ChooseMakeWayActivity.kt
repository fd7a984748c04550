/*
 * Hosts ChooseMakeWayFragment in R.id.container. It passes the three long ids from the launching
 * intent on to the fragment's arguments. startAction is the way in, and it puts those ids as
 * extras under the same keys that onCreate reads.
 */
package com.gm.grasp.pos.ui.productrevise

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class ChooseMakeWayActivity : BaseActivity<BasePresenter>() {

    companion object {

        fun startAction(context: Context, scProdId: Long, productId: Long, mSCBillId: Long) {
            val intent = Intent(context, ChooseMakeWayActivity::class.java)
            // NO_ANIMATION suppresses the window transition when this screen opens.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("scProdId", scProdId)
            intent.putExtra("productId", productId)
            intent.putExtra("mSCBillId", mSCBillId)
            context.startActivity(intent)
        }
    }

    /**
     * The activity has no presenter of its own; the fragment creates one.
     */
    override fun getPresenter() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0.
        val scProdId = intent.getLongExtra("scProdId", 0L)
        val productId = intent.getLongExtra("productId", 0L)
        val mSCBillId = intent.getLongExtra("mSCBillId", 0L)
        //添加currentFragment
        var fragment = findContainerFragmentById(R.id.container)
        // A new fragment is added only if the container does not already hold one, as after
        // recreation, when the fragment manager restores it; this avoids stacking a duplicate.
        if (fragment !is ChooseMakeWayFragment) {
            fragment = ChooseMakeWayFragment.newInstance(scProdId, productId, mSCBillId)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }

    override fun getTopBarColor() = R.color.white

}
