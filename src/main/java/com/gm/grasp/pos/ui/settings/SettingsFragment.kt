/*
 * Builds the settings menu, where each item row opens its own settings screen. The receipt,
 * kitchen, label and dispatch rows first check the logged-in user's rights list for the
 * print-setting right and show a toast if it is missing. initView sets the title and back button
 * and attaches every click listener. Then, when the local-server setting is true, it hides the
 * kitchen, label and dispatch rows. initData does nothing.
 */
package com.gm.grasp.pos.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.billprintersettings.BillPrinterSettingsActivity
import com.gm.grasp.pos.ui.billprintersettings.BillPrinterSettingsFragment
import com.gm.grasp.pos.ui.labelprintersetting.LabelPrinterSettingActivity
import com.gm.grasp.pos.ui.modifypassword.ModifyPasswordActivity
import com.gm.grasp.pos.ui.printerlist.PrinterListActivity
import com.gm.grasp.pos.ui.trademarsetting.TrademarkSettingActivity
import com.gm.grasp.ui.layout.GraspItemLayout

class SettingsFragment : BaseFragment<SettingsContract.Presenter>(), SettingsContract.View {

    override fun initView() {
        setTitle("设置")
        addLeftBackImageButton()
        initClickListener()

        // A null from isLocalServer throws here instead of counting as false. The hidden rows keep
        // their listeners, but GONE views get no taps.
        if (SettingsManager.isLocalServer() ?: throw NullPointerException()) {
            //本地模式
            view!!.findViewById<GraspItemLayout>(R.id.gilKitchenSettings).visibility = View.GONE
            view!!.findViewById<GraspItemLayout>(R.id.gilLabelSettings).visibility = View.GONE
            view!!.findViewById<GraspItemLayout>(R.id.gilDispatchSetting).visibility = View.GONE
        }

    }

    /**
     * Needs the fragment's view to exist already, because each view!! throws otherwise.
     */
    private fun initClickListener() {
        view!!.findViewById<GraspItemLayout>(R.id.gilTrademark).setOnClickListener {
            TrademarkSettingActivity.startAction(mContext!!)
        }
        view!!.findViewById<GraspItemLayout>(R.id.gilModifyPassword).setOnClickListener {
            ModifyPasswordActivity.startAction(mContext!!)
        }
        view!!.findViewById<GraspItemLayout>(R.id.gilReceiptSettings).setOnClickListener {
            // The rights list is read from DataManager at tap time, not when the screen is built,
            // and a null user throws.
            if (DataManager.user!!.rightList.contains(PosConstants.Auth.SET_PRINT)) {
                // The receipt and dispatch rows open the same activity, told apart by the
                // setting-type constant.
                BillPrinterSettingsActivity.startAction(mContext!!, BillPrinterSettingsFragment.SETTING_TYPE_BILL)
            } else {
                showToast("当前用户没有打印设置权限")
            }
        }
        view!!.findViewById<GraspItemLayout>(R.id.gilKitchenSettings).setOnClickListener {
            if (DataManager.user!!.rightList.contains(PosConstants.Auth.SET_PRINT)) {
                // This row builds its intent inline but uses the same no-animation flag as
                // SettingsActivity.startAction.
                val intent = Intent(mContext, PrinterListActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                startActivity(intent)
            } else {
                showToast("当前用户没有打印设置权限")
            }
        }
        view!!.findViewById<GraspItemLayout>(R.id.gilLabelSettings).setOnClickListener {
            if (DataManager.user!!.rightList.contains(PosConstants.Auth.SET_PRINT)) {
                LabelPrinterSettingActivity.startAction(mContext!!)
            } else {
                showToast("当前用户没有打印设置权限")
            }
        }

        view!!.findViewById<GraspItemLayout>(R.id.gilDispatchSetting).setOnClickListener {
            if (DataManager.user!!.rightList.contains(PosConstants.Auth.SET_PRINT)) {
                BillPrinterSettingsActivity.startAction(mContext!!, BillPrinterSettingsFragment.SETTING_TYPE_DISPATCH)
            } else {
                showToast("当前用户没有打印设置权限")
            }
        }

    }

    override fun getPresenter(): SettingsContract.Presenter? {
        // Builds a new presenter on each call, and that presenter only stores the context and this
        // view.
        return SettingsPresenter(mContext!!, this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_settings
    }

    override fun initData() {
    }

    companion object {

        /**
         * The arguments bundle stays empty, and nothing in this fragment reads it.
         */
        fun newInstance(): SettingsFragment {

            val args = Bundle()

            val fragment = SettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
