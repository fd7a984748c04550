/*
 * Hosts the printer settings screen for one setting type. startAction stores the type in the
 * "settingType" extra, and onCreate reads it back and passes it to a new
 * BillPrinterSettingsFragment in R.id.container.
 */
package com.gm.grasp.pos.ui.billprintersettings

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class BillPrinterSettingsActivity : BaseActivity<BasePresenter>() {

    companion object{
        fun startAction(context: Context,settingType:Int){
            val intent = Intent(context,BillPrinterSettingsActivity::class.java)
            intent.putExtra("settingType",settingType)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }


    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the type falls back to
        // BillPrinterSettingsFragment.SETTING_TYPE_BILL.
        val settingType = intent.getIntExtra("settingType",BillPrinterSettingsFragment.SETTING_TYPE_BILL)
        val fragment = findContainerFragmentById(R.id.container)
        // A fragment is added only when the container has none, so a recreated activity keeps its
        // restored fragment rather than stacking another.
        if (fragment !is BillPrinterSettingsFragment) {
            ActivityUtil.addFragmentToActivity(supportFragmentManager, BillPrinterSettingsFragment.newInstance(settingType), R.id.container)
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

}
