/*
 * Drives the login screen. It shows the stored store's details, checks the typed user name and
 * password, asks for the phone-state permission and then passes the login to the presenter. The
 * presenter calls back into this fragment: setUpdateFlag blocks login while an update is pending,
 * setBillInfo fills dailyDate, showPettyCashDialog collects a float amount, startHomePage saves
 * the pay ways and opens a screen by mode, and unBindFinish resets the binding. onResume reloads
 * the bill info each time, so the daily-date warning at login uses the latest settlement date.
 */
package com.gm.grasp.pos.ui.login

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbZxPayWay
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.StoreBillInfo
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.home.HomeActivity
import com.gm.grasp.pos.ui.hostchoose.HostChooseActivity
import com.gm.grasp.pos.ui.pshome.PsHomeActivity
import com.gm.grasp.pos.ui.table.TableActivity
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.device.PackageUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.dialog.PettyCashInputDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.Locale

class LoginFragment : BaseFragment<LoginContract.Presenter>(), LoginContract.View {
    /**
     * Set only through setUpdateFlag. While true, pressing login shows a toast and re-runs the
     * version check instead of logging in.
     */
    private var updateFlag = false
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment. It only serves the delayed version check in initData.
     */
    private val handler = Handler()
    /**
     * Date part of the last settlement end date from setBillInfo. It stays empty until non-null
     * bill info arrives, and an empty value makes checkDailyDate pass.
     */
    private var dailyDate = ""

    companion object {
        fun newInstance() = LoginFragment().apply { arguments = Bundle() }
    }

    override fun getContentViewResId() = R.layout.fragment_login

    override fun initView() {
        val store = DataManager.getStore()
        if (store == null || TextUtils.isEmpty("baseUrl")) {
            showToast("数据错误")
        }
        // With no stored store, the shop name and code labels are left blank.
        requireView().findViewById<TextView>(R.id.tvShopName).text = if (store == null) "" else "店铺名称 : ${store.storeName}"
        requireView().findViewById<TextView>(R.id.tvShopCode).text = if (store == null) "" else "店铺编号 : ${store.storeCode}"
        requireView().findViewById<TextView>(R.id.tvVersionName).text = PackageUtil.getVersionName(mContext!!.applicationContext)
        buttonClick()
    }

    private fun buttonClick() {
        requireView().findViewById<TextView>(R.id.btnLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This check runs before any field is read, so an outdated version blocks login
                // whatever was typed.
                if (updateFlag) {
                    showToast("请更新版本后再使用")
                    mPresenter!!.checkVersion()
                    return
                }
                val logName = requireView().findViewById<EditText>(R.id.etStoresNumber).text.toString().trim()
                if (TextUtils.isEmpty(logName)) {
                    showToast("请输入用户名")
                    return
                }
                // The name is lowercased with the default locale before comparing, so "Admin" and
                // "ADMIN" are rejected as well.
                if (TextUtils.equals(logName.lowercase(Locale.getDefault()), "admin")) {
                    showToast("不能使用admin账号登录")
                    return
                }
                val logPsw = requireView().findViewById<EditText>(R.id.etCommPassword).text.toString().trim()
                if (TextUtils.isEmpty(logPsw)) {
                    showToast("请输入密码")
                    return
                }
                // The request emits true only when the permission is granted, and only then does
                // the login continue.
                val permissions = RxPermissions(this@LoginFragment)
                permissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(object : Consumer<Boolean> {
                    override fun accept(b: Boolean) {
                        if (b) {
                            // The device model string is sent to login as the device identifier.
                            val deviceId = Build.MODEL
                            if (!TextUtils.isEmpty(deviceId)) {
                                //日结日期与当前日期不一致时先提示
                                if (!checkDailyDate()) {
                                    // The dialog only warns. Confirming it still logs in with the
                                    // same name, password and identifier.
                                    DialogHelper.createMessageDialog(mContext!!, "提示", "日结日期与当前日期 ${DateTimeUtil.getTimeStamp2()} 不一致，请注意！", object : MessageDialog.ConfirmCallback {
                                        override fun onConfirm() {
                                            mPresenter!!.login(logName, logPsw, deviceId)
                                        }
                                    }).show()
                                } else {
                                    mPresenter!!.login(logName, logPsw, deviceId)
                                }
                            } else {
                                showToast("获取设备标识失败")
                            }
                        } else {
                            showToast("没有读取手机状态权限")
                        }
                    }
                })
            }
        })
        requireView().findViewById<TextView>(R.id.tvLogout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DialogHelper.createMessageDialog(mContext!!, "解除绑定", "确定解除绑定？", object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        val store = DataManager.getStore()
                        // With no stored store there is nothing to unbind on the server, so the
                        // local binding is cleared straight away.
                        if (store == null) {
                            unBindFinish()
                            return
                        }
                        mPresenter!!.unBind(store.posId, store.storeId)
                    }
                }).show()
            }
        })
    }

    /**
     * 判断日结日期是否与当前日期一致
     */
    fun checkDailyDate(): Boolean {
        var isConsistent = false

        //当前时间戳
        val currentTime = DateTimeUtil.getTimeStamp2()

        // Both values are compared as exact strings, so they must share the format getTimeStamp2
        // produces. Any difference, even in format, brings up the warning dialog.
        if(dailyDate.isEmpty()){
            //日结日期为空时不需要判断
            isConsistent = true
        }else{
            //只需要判断到天的时间
            isConsistent = currentTime == dailyDate
        }

        return isConsistent
    }

    override fun onResume() {
        super.onResume()
        // The bill info is fetched on every resume, not just once, so dailyDate and the
        // business-date label stay current when returning to this screen.
        mPresenter!!.getStoreBillInfo()
    }

    override fun initData() {
        ZxDataManger.setHomeClickTag(false)
        // The version check runs 200 ms after initData rather than at once. Its result reaches
        // setUpdateFlag or cancelUpdate.
        handler.postDelayed(object : Runnable {
            override fun run() = mPresenter!!.checkVersion()
        }, 200)
    }

    override fun cancelUpdate() = finish()

    override fun setBillInfo(storeInfo: StoreBillInfo?) {
        if (storeInfo != null) {
            // Only the text before the first space is kept. For example, "A B" becomes "A", which
            // is then compared with the current timestamp in checkDailyDate.
            dailyDate = storeInfo.dailySettleEndDate!!.split(" ")[0]
            requireView().findViewById<TextView>(R.id.tvShopTime).text = "营业日期 : ${storeInfo.dailySettleEndDate?.split(" ")!![0]}"
        }
    }

    override fun setUpdateFlag(updateFlag: Boolean) {
        this.updateFlag = updateFlag
    }

    override fun showPettyCashDialog() {
        // The dialog is built with empty strings for most fields, plus the label "备用金" and the
        // unit "元".
        val inputDialog = PettyCashInputDialog(
                mContext!!,
                "",
                "",
                "",
                "备用金",
                "",
                "元"
        )
        inputDialog.setTitleText("请输入备用金")
        inputDialog.setInputType(PettyCashInputDialog.TYPE_DECIMAL)
        inputDialog.setOnInputConfirmListener(object : PettyCashInputDialog.OnInputConfirmListener {
            override fun onInputResult(inputText: String) {
                // Empty input and invalid input both leave the dialog open, so the user can
                // correct the amount.
                if (TextUtils.isEmpty(inputText)) {
                    showToast("请输入备用金")
                } else {
                    try {
                        val tempCash = inputText.toDouble()
                        // An amount with more than two decimal places is rejected before it
                        // reaches the presenter.
                        if(!NumFormatUtil.checkTwoDecimals(tempCash)){
                            showToast("最多支持两位小数")
                            return
                        }
                        mPresenter?.setPettyCash(tempCash)
                        inputDialog.dismiss()
                    } catch (e: Exception) {
                        showToast("格式错误")
                    }
                }
            }
        })
        inputDialog.setOnCancelListener(object : PettyCashInputDialog.OnCancelListener {
            override fun onCancel() {
                // Cancelling closes the dialog without setting any petty cash. The toast only
                // reminds the user that a new shift needs it.
                showToast("新的班次必须输入备用金")
                inputDialog.dismiss()
            }
        })
        inputDialog.show()
    }

    /**
     * A new presenter is built from the context, this view and the system repository.
     */
    override fun getPresenter(): LoginContract.Presenter? = LoginPresenter(mContext!!, this, Injection.providerSystemRepository(mContext!!))

    /**
     * 获取正新的支付列表并保存，然后依据模式进入首页
     * @param mode 应用模式
     */
    override fun startHomePage(mode: Int) {
        // The pay-way request is tied to this fragment's lifecycle through bindLifecycle.
        Injection.providerZxRepository(mContext!!)
            .getPayWay(this.bindLifecycle(), object : LoadingObserver<ArrayList<PayWay>>(mContext) {
                override fun onSuccess(result: HttpResult<ArrayList<PayWay>>?) {
                    // Each pay way returned is stored as a DbZxPayWay with its flag set to false,
                    // and only then is the next screen opened.
                    for (item in result!!.data){
                        val zxPayWay = DbZxPayWay(
                            item.id,
                            item.paymentWayType,
                            item.code,
                            item.name,
                            false,
                        )
                        DbHelper.insert(zxPayWay)
                    }

                    dismissLoading()
                    // Fast food opens HomeActivity, PC-server table opens TableActivity, and
                    // PC-server fast food opens PsHomeActivity. Any other mode opens no screen,
                    // but the fragment still finishes.
                    if (mode == PosConstants.ApplicationMode.MODE_FAST_FOOD) {
                        HomeActivity.startAction(mContext!!, false)
                    } else if (mode == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                        TableActivity.startAction(mContext!!, TableActivity.TYPE_START_TABLE)
                    } else if (mode == PosConstants.ApplicationMode.MODE_PC_SERVER_FAST_FOOD) {
                        PsHomeActivity.startAction(mContext!!)
                    }
                    finish()
                }
                override fun onFail(errorCode: Int, message: String?) {
                    dismissLoading()
                    // The server's message is shown when present, otherwise a retry prompt. The
                    // fragment stays open so the user can try again.
                    showToast(message?:"获取正新支付列表失败,请重试")
                }
            })
    }

    override fun unBindFinish() {
        // The local binding data is cleared first, then the host chooser opens and this screen
        // closes.
        mPresenter!!.clearBindData()
        HostChooseActivity.startAction(mContext!!)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any loading indicator still open from a request in progress is dismissed when the
        // fragment is destroyed.
        dismissLoading()
    }
}
