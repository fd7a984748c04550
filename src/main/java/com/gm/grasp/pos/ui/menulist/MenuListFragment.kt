/*
 * Shows the menu screen as a grid of entry points, each opening another part of the POS app.
 * initView sets the title and back button, then initShow picks which entries are visible from the
 * settings, and initClickListener attaches a handler to each entry. Most handlers first check the
 * logged-in user's rightList for a permission constant, and some also check
 * ZxDataManger.isClickProduct(). When a check fails, the handler shows a toast and opens nothing.
 * Daily settlement waits for a server call before it navigates, and logout restarts the app at the
 * login screen.
 */
package com.gm.grasp.pos.ui.menulist

import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosCommon
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.billlist.BillListActivity
import com.gm.grasp.pos.ui.businessoverview.BusinessOverviewActivity
import com.gm.grasp.pos.ui.checkcoupon.CheckCouponActivity
import com.gm.grasp.pos.ui.dailysettlement.DailySettlementActivity
import com.gm.grasp.pos.ui.estimated.EstimatedActivity
import com.gm.grasp.pos.ui.login.LoginActivity
import com.gm.grasp.pos.ui.settings.SettingsActivity
import com.gm.grasp.pos.ui.shift.ShiftActivity
import com.gm.grasp.pos.ui.takeout.TakeOutActivity
import com.gm.grasp.pos.ui.vipcheckcoupon.VipCheckCouponActivity
import com.gm.grasp.pos.ui.vipmenulist.VipMenuListActivity
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.functionentrance.FunctionEntranceActivity
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import kotlinx.android.synthetic.main.fragment_menu_list.view.*

/**
 * Fragment for MenuList
 */
class MenuListFragment : BaseFragment<MenuListContract.Presenter>(), MenuListContract.View {

    companion object {

        /**
         * The arguments bundle is set but left empty, because this screen takes no parameters.
         */
        fun newInstance(): MenuListFragment {
            val fragment = MenuListFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun initData() {

    }

    // initShow and initClickListener both read view with !!, so this must run only after the
    // layout is inflated; visibility is set before the listeners are attached.
    override fun initView() {

        setTitle("菜单")

        addLeftBackImageButton()

        initShow()

        initClickListener()
    }


    private fun initClickListener(){


        // This entry checks only isClickProduct() and never looks at rightList.
        this.view!!.gilVipManager .setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                //启动vip原销界面
                if(!ZxDataManger.isClickProduct()){
                    showToast("当前用户没有权限")
                    return
                }
                VipMenuListActivity.startAction(mContext!!)
            }
        })

        this.view!!.gilBill.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                BillListActivity.startAction(mContext!!)
            }
        })

        this.view!!.gilEstimated.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // Both the ESTIMATED right and isClickProduct() must hold, and either failure
                // shows the same toast; getUser()!! expects a user to be logged in.
                if (DataManager.getUser()!!.rightList.contains(PosConstants.Auth.ESTIMATED)&&ZxDataManger.isClickProduct()) {
                    EstimatedActivity.startAction(mContext!!)
                }else{
                    showToast("当前用户没有沽清权限")
                }

            }
        })

        // On a local server the shift entry is hidden, but its listener is still attached below.
        if(SettingsManager.isLocalServer()!!){
            this.view!!.gilShift.visibility = android.view.View.GONE
        }
        this.view!!.gilShift.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.SHIFT)) {
                    showToast("当前用户没有交班权限")
                    return
                }
                ShiftActivity.startAction(mContext!!)
            }
        })

        view!!.businessOverview.setOnClickListener(object :  android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                // Only the BUSINESSOVERVIEW right is checked here; initShow already hides this
                // entry on a local server.
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.BUSINESSOVERVIEW)) {
                    showToast("当前用户没有查看经营概览的权限")
                    return
                }
                BusinessOverviewActivity.startAction(mContext!!)
            }

        })

        this.view!!.gilSettings.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                SettingsActivity.startAction(mContext!!)
            }
        })

        view!!.takeout.setOnClickListener(object :  android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                // This uses the same double check as the estimated entry: the TAKEOUT right and
                // isClickProduct() must both be true.
                if ( DataManager.getUser()!!.rightList.contains(PosConstants.Auth.TAKEOUT) &&ZxDataManger.isClickProduct()) {
                    TakeOutActivity.startAction(mContext!!)
                } else {
                    showToast("当前用户没有外卖权限")
                }
            }
        })

        this.view!!.dailySettle.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // Only a non-null result with code 2000 opens the settlement screen. Any other
                // result shows its msg, and onFail shows the message it is given.
                val callback = object : LoadingObserver<Any>(mContext!!) {
                    override fun onSuccess(res: HttpResult<Any>?) {
                        if (res != null && res!!.code == 2000) {
                            DailySettlementActivity.startAction(mContext!!)
                        } else {
                            showToast("${res?.msg}")
                        }
                    }

                    override fun onFail(errorCode: Int, msg: String?) {
                        showToast("$msg")
                    }
                }
                // The settlement screen is never opened directly; it opens only from the success
                // callback of this request.
                Injection.providerBaseInfoRepository(mContext!!).getDailySettle(bindLifecycle(),callback)
            }
        })

        view!!.gilZXrequire.setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                // This entry has no permission check.
                startActivity(Intent(context,FunctionEntranceActivity::class.java))
            }
        })



        view!!.tvLogout.setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                // Logging out needs confirmation; nothing happens unless onConfirm runs.
                DialogHelper.createMessageDialog(mContext!!, "退出系统", "确定退出系统？",
                    object : MessageDialog.ConfirmCallback {
                        override fun onConfirm() {
                            // Together, CLEAR_TASK and NEW_TASK start the login screen in a fresh
                            // task with every existing activity removed, so Back cannot return to
                            // the menu.
                            val intent = Intent(mActivity!!, LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // The logout runs before the login screen starts, so the new screen
                            // finds no session.
                            PosCommon.logout()
                            startActivity(intent)
                            finish()
                        }
                    }).show()
            }
        })


        view!!.gilCheckCoupon .setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                // The ?. here still ends in !!, so a missing user throws here just as getUser()!!
                // does elsewhere.
                if (!DataManager.getUser()?.rightList!!.contains(PosConstants.Auth.CHECK_COUPON)){
                    showToast("当前用户没有验券权限")
                    return
                }
                CheckCouponActivity.startActioin(mContext!!)
            }
        })

        view!!.gilVipCheckCoupon .setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                if (!DataManager.getUser()?.rightList!!.contains(PosConstants.Auth.VIP_CHECKCOUPON)){
                    showToast("当前用户没有会员验券权限")
                    return
                }
                VipCheckCouponActivity.startAction(mContext!!)
            }
        })

    }

    /**
     * Initialize the view.
     */
    private fun initShow(){
        // On a local server the bill, business overview and takeout entries are hidden.
        // dailySettle is only ever made visible here, in fast food mode; otherwise it keeps the
        // visibility set in the layout.
        if (SettingsManager.isLocalServer()!!) {
            view!!.gilBill.visibility = android.view.View.GONE
        }
        if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_FAST_FOOD) {
            view!!.dailySettle.visibility = android.view.View.VISIBLE
        }
        if (SettingsManager.isLocalServer()!!) {
            view!!.businessOverview.visibility = android.view.View.GONE
        }
        if (SettingsManager.isLocalServer()!!) {
            view!!.takeout.visibility = android.view.View.GONE
        }
    }

    override fun getPresenter(): MenuListContract.Presenter? {
        // The presenter gets this fragment as its view and a business repository from Injection.
        return MenuListPresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_menu_list
    }

}
