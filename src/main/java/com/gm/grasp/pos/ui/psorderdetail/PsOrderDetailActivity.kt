/*
 * Hosts the pending-order detail screen: startAction packs the order GUID into the launch intent,
 * and onCreate reads it back and hands it to a PsOrderDetailFragment placed in the container.
 */
package com.gm.grasp.pos.ui.psorderdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class PsOrderDetailActivity : BaseActivity<BasePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key must match the one written in startAction; a launch that lacks this extra yields
        // null here.
        val orderGuid = this.intent.getStringExtra("orderGuid")

        var posBusinessFragment = findContainerFragmentById(R.id.container)
        // An existing PsOrderDetailFragment in the container is kept, so no second copy is added
        // on top of it.
        if (posBusinessFragment !is PsOrderDetailFragment) {
            posBusinessFragment = PsOrderDetailFragment.newInstance(orderGuid)
            ActivityUtil.addFragmentToActivity(this.supportFragmentManager, posBusinessFragment, R.id.container)
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    companion object {
        fun startAction(context: Context, orderGuid: String) {
            val intent = Intent(context, PsOrderDetailActivity::class.java)
            intent.putExtra("orderGuid", orderGuid)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
