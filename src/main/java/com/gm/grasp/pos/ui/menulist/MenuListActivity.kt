/*
 * Hosts the menu list screen: startAction opens this activity with no transition animation, and
 * onCreate puts a MenuListFragment into the container view, which holds the whole screen.
 */
package com.gm.grasp.pos.ui.menulist

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class MenuListActivity : BaseActivity<BasePresenter>() {

    companion object{

        fun startAction(context: Context){
            val intent = Intent(context,MenuListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment already in the container, such as one restored after recreation, is reused,
        // and a new one is added only when none is found, so copies never stack.
        var fragment = findContainerFragmentById(R.id.container) as? MenuListFragment
        if(fragment ==null){
            fragment = MenuListFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager,fragment,R.id.container)
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
