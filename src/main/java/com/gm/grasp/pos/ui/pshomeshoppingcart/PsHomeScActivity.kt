/*
 * Shows a PsHomeScFragment for one order, which it receives as a PcServerOrderInfoParam.
 * startAction stores the order in the intent under the key "orderInfoParam", and onCreate reads
 * the same key back to build the fragment. A new fragment is built only if the container does not
 * already hold one.
 */
package com.gm.grasp.pos.ui.pshomeshoppingcart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class PsHomeScActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? = null

    override fun getTopBarColor(): Int = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderInfoParam = intent.getSerializableExtra("orderInfoParam")
        var f = findContainerFragmentById(R.id.container)
        if (f !is PsHomeScFragment) {
            // The cast to a non-null type throws if the extra is missing or has another type, so
            // this activity must be opened through startAction.
            val fragment = PsHomeScFragment.newInstance(orderInfoParam as PcServerOrderInfoParam)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }

    companion object {
        fun startAction(
                fragment: Fragment,
                context: Context,
                orderInfoParam: PcServerOrderInfoParam,
                requestCode: Int) {
            val intent = Intent(context, PsHomeScActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra(
                    "orderInfoParam",
                    orderInfoParam)
            // The launch goes through the fragment, so the result for requestCode is delivered to
            // that fragment's onActivityResult.
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
