/*
 * Hosts LabelPrinterSettingFragment in R.id.container under a white top bar, with no presenter of
 * its own. Other screens open it through startAction.
 */
package com.gm.grasp.pos.ui.labelprintersetting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class LabelPrinterSettingActivity : BaseActivity<BasePresenter>() {
    override fun getPresenter(): BasePresenter? = null

    override fun getTopBarColor(): Int
        = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuses a fragment already in the container, such as one the fragment manager restores
        // after recreation. A new one is added only when the container holds none or another type,
        // so two copies are not stacked.
        var labelPrinterSettingFragment = findContainerFragmentById(R.id.container)
        if (labelPrinterSettingFragment !is LabelPrinterSettingFragment) {
            labelPrinterSettingFragment = LabelPrinterSettingFragment.newInstance()
            ActivityUtil.addFragmentToActivity(supportFragmentManager,
                    labelPrinterSettingFragment, R.id.container)
        }
    }

    companion object {
        fun startAction(context: Context) {
            context.run {
                val intent = Intent(this, LabelPrinterSettingActivity::class.java)
                // Assigning flags replaces any existing ones, and this flag suppresses the opening
                // transition.
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                startActivity(intent)
            }
        }
    }
}
