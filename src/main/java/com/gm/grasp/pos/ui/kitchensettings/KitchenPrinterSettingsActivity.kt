/*
 * Hosts the kitchen printer settings screen. startAction puts the printer id in an Intent extra.
 * onCreate reads it back and passes it to a new KitchenPrinterSettingsFragment in R.id.container.
 * No presenter is used.
 */
package com.gm.grasp.pos.ui.kitchensettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class KitchenPrinterSettingsActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 0, which is passed on unchanged.
        val id = intent.getLongExtra("printerId", 0)
        // Adding is skipped when the fragment manager has already restored a fragment after
        // recreation.
        val kitchenPrinterSettingsFragment = findContainerFragmentById(R.id.container) as? KitchenPrinterSettingsFragment
        if (kitchenPrinterSettingsFragment == null) {
            ActivityUtil.addFragmentToActivity(supportFragmentManager,
                    KitchenPrinterSettingsFragment.newInstance(id), R.id.container)
        }
    }

    companion object {

        fun startAction(context: Context, printerId: Long) {
            val intent = Intent(context, KitchenPrinterSettingsActivity::class.java)
            // This key must match the one read in onCreate.
            intent.putExtra("printerId", printerId)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
