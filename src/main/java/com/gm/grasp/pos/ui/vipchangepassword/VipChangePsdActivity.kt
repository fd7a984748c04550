/*
 * Hosts the member password-change screen. startAction launches it with no extras and no
 * transition animation. onCreate places a VipChanagePsdFragment in the container, and the fragment
 * does all the work. getPresenter returns null, so the activity has no presenter of its own.
 */
package com.gm.grasp.pos.ui.vipchangepassword

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class VipChangePsdActivity: BaseActivity<BasePresenter> (){
    override fun getTopBarColor(): Int {
        return R.color.white
    }
    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, VipChangePsdActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var mFragment = findContainerFragmentById(R.id.container)
        // Reuses a fragment already restored into the container, so recreation does not add a
        // second copy.
        if(mFragment == null || (mFragment !is VipChanagePsdFragment)){
            mFragment = VipChanagePsdFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager,mFragment, R.id.container)
        }
    }

}
