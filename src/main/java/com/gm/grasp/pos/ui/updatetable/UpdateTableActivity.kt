/*
 * Hosts the table merge, transfer and link flows: startAction packs a StartTableInfo and a type
 * code into the intent, and onCreate hands both to an UpdateTableFragment placed in
 * R.id.container, which does the actual work.
 */
package com.gm.grasp.pos.ui.updatetable

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class UpdateTableActivity : BaseActivity<BasePresenter>() {
    companion object {
        /**
         * Type codes shared with UpdateTableFragment, which picks its title, table picker mode and
         * request from them.
         */
        val TYPE_MERGE = 1//并台
        val TYPE_TRANSFER = 2//转台
        val TYPE_SYNC = 3//联台
        fun startAction(context: Context, startTableInfo: StartTableInfo, type: Int) {
            val intent = Intent(context, UpdateTableActivity::class.java)
            intent.putExtra("startTableInfo", startTableInfo)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val updateTableFragment: UpdateTableFragment?
        val startTableInfo = intent.getSerializableExtra("startTableInfo") as StartTableInfo
        val type = intent.getIntExtra("type", -1)
        // After the activity is recreated the fragment manager already holds the fragment, so a
        // new one is added only when none is found.
        updateTableFragment = findContainerFragmentById(R.id.container) as? UpdateTableFragment
        if (updateTableFragment == null) {
            val f = UpdateTableFragment.newInstance(startTableInfo, type)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, f, R.id.container)
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor() = R.color.white

}
