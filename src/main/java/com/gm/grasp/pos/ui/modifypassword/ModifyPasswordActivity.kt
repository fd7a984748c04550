/*
 * Hosts the password-change screen: it opens with no transition animation, has no presenter of its
 * own and places a single ModifyPasswordFragment in R.id.container.
 */
package com.gm.grasp.pos.ui.modifypassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

//更改密码页面
class ModifyPasswordActivity : BaseActivity<BasePresenter>() {

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, ModifyPasswordActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is checked first, so when it already holds a ModifyPasswordFragment no
        // second copy is added on top of it.
        var mFragment = findContainerFragmentById(R.id.container) as? ModifyPasswordFragment
        if (null == mFragment) {
            mFragment = ModifyPasswordFragment.newInstance()
            ActivityUtil.addFragmentToActivity(
                supportFragmentManager,
                mFragment,
                R.id.container
            )
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
