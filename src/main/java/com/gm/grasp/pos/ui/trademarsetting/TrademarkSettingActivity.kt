/*
 * Shows the trademark setting screen: the activity only inflates its layout, runs with no
 * presenter and asks for a white top bar.
 */
package com.gm.grasp.pos.ui.trademarsetting

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter

/**
 * 类描述：商标设置
 */
class TrademarkSettingActivity : BaseActivity<BasePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_trademark_setting)
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor() = R.color.white

    companion object {
        /**
         * Launches the screen from any Context; it needs no extras, since onCreate reads none.
         */
        fun startAction(context: Context) {
            val intent = Intent(context, TrademarkSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
