/*
 * Shows the member-function menu and sends each tapped row to its own feature screen. initView
 * sets the title and back button, then wires the listeners. Each listener first checks the
 * logged-in user's right list in DataManager for one permission constant. If the right is missing,
 * it shows a toast and stops; if present, it starts the matching activity. Info and phone editing
 * share VipChangeInfoActivity, and deposit in and out share VipDepositActivity, told apart by a
 * second integer argument. The presenter holds no logic, and initData loads nothing.
 */
package com.gm.grasp.pos.ui.vipmenulist

import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.vipRetreat.VipRetreatActivity
import com.gm.grasp.pos.ui.vipadjustLevel.VipAdjustLevelActivity
import com.gm.grasp.pos.ui.vipadjustmoney.VipAdjustMoneyActivity
import com.gm.grasp.pos.ui.vipadjustpoint.VipAdjustPointActivity
import com.gm.grasp.pos.ui.vipchangeinfo.VipChangeInfoActivity
import com.gm.grasp.pos.ui.vipchangepassword.VipChangePsdActivity
import com.gm.grasp.pos.ui.vipdesposit.VipDepositActivity
import com.gm.grasp.pos.ui.vipdisable.VipDisableActivity
import com.gm.grasp.pos.ui.vippointchange.VipPointChangeActivity
import com.gm.grasp.pos.ui.vipprocessing.VipProcessingActivity
import com.gm.grasp.pos.ui.viprecharge.VipRechargeActivity
import kotlinx.android.synthetic.main.fragment_vip_menu_list.*

/**
 * 会员功能选择列表页面
 */
class VipMenuListFragment :BaseFragment<VipMenuListContract.Presenter>(),VipMenuListContract.View{
    companion object {
        /**
         * Gives the fragment an empty arguments Bundle; the menu takes no input values.
         */
        fun newInstance() = VipMenuListFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getPresenter(): VipMenuListContract.Presenter? {
        // mContext!! throws if the base class has not set the context by the time the presenter is
        // requested.
        return VipMenuListPresenter(mContext!!, this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_menu_list
    }

    // Nothing to load: the menu rows are fixed in the layout, and every permission check happens
    // at click time.
    override fun initData() { }

    override fun initView() {
        setTitle("会员")
        addLeftBackImageButton()
        initClickListener()
    }
    /*
    监听器
     */
    private fun initClickListener() {
        rlVipProcessing.setOnClickListener {
            // Rights are read on each tap, not cached, so a changed right list applies on the next
            // click. DataManager.user!! throws if no user is logged in.
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_PROCESSING)){
                showToast("没有办理会员卡权限")
                return@setOnClickListener
            }
            VipProcessingActivity.startAction(mContext!!)
        }
        rlVipRecharge.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_RECHARGE)){
                showToast("没有充值会员卡权限")
                return@setOnClickListener
            }
            VipRechargeActivity.startAction(mContext!!)
        }
        rlVipAdjustLevel.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_ADJUSTLEVEL)){
                showToast("没有调整会员卡等级权限")
                return@setOnClickListener
            }
            VipAdjustLevelActivity.startAction(mContext!!)
        }
        rlVipAdjustMoney.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_ADJUSTMONEY)){
                showToast("没有会员卡调账权限")
                return@setOnClickListener
            }
            VipAdjustMoneyActivity.startAction(mContext!!)
        }
        rlVipAdjustPoint.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_ADJUSTPOINT)){
                showToast("没有调整会员卡积分权限")
                return@setOnClickListener
            }
            VipAdjustPointActivity.startAction(mContext!!)
        }
        rlVipDisable.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_DISABLE)){
                showToast("没有停用会员卡权限")
                return@setOnClickListener
            }
            VipDisableActivity.startAction(mContext!!)
        }
        rlVipRetreat.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_RETREAT)){
                showToast("没有会员卡退卡权限")
                return@setOnClickListener
            }
            VipRetreatActivity.startAction(mContext!!)
        }
        rlVipChangePassword.setOnClickListener {
            // Password changes are guarded by VIP_RESETPASSWORD, separate from the info and phone
            // rights below.
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_RESETPASSWORD)){
                showToast("没有修改密码的权限")
                return@setOnClickListener
            }
            VipChangePsdActivity.startAction(mContext!!)
        }
        rlVipChangeInfo.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_RESETVIPINFO)){
                showToast("没有修改会员信息的权限")
                return@setOnClickListener
            }
           // Passes 1 to the shared edit screen; the phone row below passes 2 to the same
           // activity, each behind its own right (VIP_RESETVIPINFO vs VIP_RESETPHONE).
           VipChangeInfoActivity.startAction(mContext!!,1)
        }
        rlVipChangePhone.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_RESETPHONE)){
                showToast("没有修改手机号的权限")
                return@setOnClickListener
            }
            VipChangeInfoActivity.startAction(mContext!!,2)
        }
        rlVipPointChange.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_CHANGEPOINT)){
                showToast("没有积分兑换的权限")
                return@setOnClickListener
            }
            VipPointChangeActivity.startAction(mContext!!)
        }
        rlVipDepositIn.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_INPRODUCT)){
                showToast("没有存货的权限")
                return@setOnClickListener
            }
            // Passes 1 for storing goods; the take-out row below passes 2 to the same
            // VipDepositActivity, guarded by VIP_OUTPRODUCT instead of VIP_INPRODUCT.
            VipDepositActivity.startAction(mContext!!,1)
        }
        rlVipDepositOut.setOnClickListener {
            if(!DataManager.user!!.rightList.contains(PosConstants.Auth.VIP_OUTPRODUCT)){
                showToast("没有取货的权限")
                return@setOnClickListener
            }
            VipDepositActivity.startAction(mContext!!,2)
        }
    }
}
