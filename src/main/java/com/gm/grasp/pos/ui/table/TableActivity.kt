/*
 * Opens the table screen in one of four modes and hosts a TableFragment built for that mode.
 * startAction clears the current task before it starts this activity, so no earlier screen remains
 * under it. onCreate reads the mode back from the intent and adds the fragment only if the
 * container has none. Unlike ShoppingCartActivity, it also enables BaseActivity's double-back
 * option.
 */
package com.gm.grasp.pos.ui.table

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class TableActivity : BaseActivity<BasePresenter>() {

    companion object {

        /**
         * The mode values 0 to 3 are sent under the "type" extra, and TYPE_START_TABLE is also the
         * fallback when no mode is given.
         */
        var TYPE_START_TABLE = 0 //开台吃饭
        val TYPE_NOT_OCCUPY_TABLE = 1//获取未开台
        val TYPE_OCCUPY_TABLE = 2//获取已开台
        val TYPE_SYNC = 3//数据同步


        fun startAction(context: Context, type: Int) {
            val intent = Intent(context, TableActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK removes every activity already
            // in the task, so TableActivity becomes its root; NEW_TASK also lets a non-activity
            // Context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getPresenter(): BasePresenter? {

        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra falls back to TYPE_START_TABLE, which is 0.
        val type = intent.getIntExtra("type", TYPE_START_TABLE)

        // Reuses the fragment restored after recreation, so a second TableFragment is not stacked
        // in R.id.container.
        var tableFragment: TableFragment? = findContainerFragmentById(R.id.container) as? TableFragment
        if (tableFragment == null) {
            tableFragment = TableFragment.newInstance(type)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, tableFragment, R.id.container)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    /**
     * Returns true to opt into BaseActivity's double-back handling, which ShoppingCartActivity
     * does not override.
     */
    override fun isDoubleBack(): Boolean {
        return true
    }
}
