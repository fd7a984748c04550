/*
 * Hosts the member-info editing screen, passing an integer "type" from the launch intent to a
 * VipChangeInfoFragment in the container. startAction is the entry point that sets this extra.
 * onCreate adds a fragment only when the container does not already hold a VipChangeInfoFragment.
 * The activity has no presenter of its own.
 */
package com.gm.grasp.pos.ui.vipchangeinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipChangeInfoActivity: BaseActivity<BasePresenter> (){
    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is absent, the fragment receives -1.
        val inter = intent.getIntExtra("type",-1)
        var mFragment = findContainerFragmentById(R.id.container)
        // After recreation the container may already hold the fragment, so reusing it avoids
        // stacking a second copy on top.
        if(mFragment == null || (mFragment !is VipChangeInfoFragment)){
            mFragment = VipChangeInfoFragment.newInstance(inter)
            ActivityUtil.addFragmentToActivity(supportFragmentManager,mFragment, R.id.container)
        }
    }

    companion object {
        fun startAction(context: Context,type: Int) {
            val intent = Intent(context, VipChangeInfoActivity::class.java)
            intent.putExtra("type",type)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
