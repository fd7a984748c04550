/*
 * Hosts one TableDetailFragment in R.id.container and hands it the table guid taken from the
 * launch intent. startAction builds that intent, and onCreate reads the guid back under the same
 * private key.
 */
package com.gm.grasp.pos.ui.tabledetail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class TableDetailActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int
        = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the activity is started without the extra, for example by any path
        // other than startAction.
        val tableGuid = intent.getStringExtra(NEED_TABLE_GUID)
        var tableDetailFragment = findContainerFragmentById(R.id.container)

        // After recreation, the fragment manager can already hold the fragment, so a new one is
        // added only when the container is empty or holds another type. This avoids stacking a
        // second copy.
        if (tableDetailFragment == null || tableDetailFragment !is TableDetailFragment) {
            tableDetailFragment = TableDetailFragment.newInstance(tableGuid)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, tableDetailFragment, R.id.container)
        }
    }

    companion object {
        private val NEED_TABLE_GUID = "tableGuid"

        fun startAction(context: Context, tableGuid: String) {
            val intent = Intent(context, TableDetailActivity::class.java)
            intent.putExtra(NEED_TABLE_GUID, tableGuid)
            // Opens the screen with no transition animation.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

}
