/*
 * Collects a server address and store credentials, checks each field in turn, and hands them to
 * BindPosPresenter. The presenter calls skipLoginPage when the bind succeeds. At startup the
 * fragment asks for storage permission, and on Android O and later for install-package permission.
 * When SettingsManager.isLocalServer is true, the store, POS and password fields are hidden and
 * only getStoreInfo is called with the address. Otherwise bindPos is called once the phone-state
 * permission is granted. On success it posts a BindSuccessMessage, opens login and finishes.
 */
package com.gm.grasp.pos.ui.bindpos

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.BindSuccessMessage
import com.gm.grasp.pos.net.http.datasource.SystemDataSource
import com.gm.grasp.pos.ui.login.LoginActivity
import com.gm.grasp.pos.utils.device.PackageUtil
import com.gm.grasp.pos.utils.viewutil.L
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus

class BindPosFragment : BaseFragment<BindPosContract.Presenter>(), BindPosContract.View {


    /**
     * Needs mContext already set, or the !! throws. The repository is cast to SystemDataSource,
     * and the cast throws if it is another type.
     */
    override fun getPresenter(): BindPosContract.Presenter
        = BindPosPresenter(mContext!!, this, Injection.providerSystemRepository(mContext!!) as SystemDataSource)

    override fun getContentViewResId(): Int {
        return R.layout.fragment_bind_pos
    }

    override fun initData() {

    }

    override fun initView() {
        // A refused storage permission only shows a warning toast; the screen stays usable.
        RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted -> if (!granted) showToast("没有数据读权限，可能不能正常运行") }
        // REQUEST_INSTALL_PACKAGES is requested only on API 26 and up, and its result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RxPermissions(this).request(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    .subscribe { }
        }

        // isLocalServer is nullable, and !! throws if it is unset. Local mode needs only IP and
        // port, so the other three input layouts are hidden.
        if (SettingsManager.isLocalServer!!) {
            view!!.findViewById<TextInputLayout>(R.id.tilStoreId).visibility = View.GONE
            view!!.findViewById<TextInputLayout>(R.id.tilPosCode).visibility = View.GONE
            view!!.findViewById<TextInputLayout>(R.id.tilPsw).visibility = View.GONE
        }

        // Checks run top to bottom and stop at the first empty field with its own toast. For
        // example, with both port and store number empty, only the port prompt appears.
        view!!.findViewById<Button>(R.id.btnRegister).setOnClickListener {
            val ip = view!!.findViewById<EditText>(R.id.etIp).text.toString().trim()
            if (TextUtils.isEmpty(ip)) {
                showToast("请输入服务器IP地址")
            } else {
                val port = view!!.findViewById<EditText>(R.id.etPort).text.toString().trim()
                if (TextUtils.isEmpty(port)) {
                    showToast("请输入服务器端口号")
                } else if (SettingsManager.isLocalServer!!) {
                    mPresenter!!.getStoreInfo("$ip:$port")
                } else {
                    val storeId = view!!.findViewById<EditText>(R.id.etStoresNumber).text.toString().trim()
                    if (TextUtils.isEmpty(storeId)) {
                        showToast("请输入店铺编号")
                    } else {
                        val posCode = view!!.findViewById<EditText>(R.id.etPosNumber).text.toString().trim()
                        if (TextUtils.isEmpty(posCode)) {
                            showToast("请输入Pos机器编号")
                        } else {
                            val commSecret = view!!.findViewById<EditText>(R.id.etCommSecret).text.toString().trim()
                            if (TextUtils.isEmpty(commSecret)) {
                                showToast("请输入通讯密码")
                            } else {
                                // Binding waits for the phone-state permission; if it is refused,
                                // a toast is shown and no request is sent.
                                RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE)
                                        .subscribe { granted ->
                                            if (granted) {
                                                // The device model serves as the device identifier
                                                val deviceId = Build.MODEL
                                                // An empty model string aborts binding with a toast.
                                                if (!TextUtils.isEmpty(deviceId)) {
                                                    val address = "$ip:$port"
                                                    L.e("ip地址", address)
                                                    L.e("店铺编号", storeId)
                                                    L.e("DeviceId", deviceId)
                                                    // The communication secret is passed as the
                                                    // presenter's token argument.
                                                    mPresenter!!.bindPos(address, storeId, posCode, commSecret, deviceId)

                                                } else {
                                                    showToast("获取设备标识失败")
                                                }
                                            } else {
                                                showToast("没有读取手机状态权限")
                                            }
                                        }
                            }
                        }
                    }
                }
            }
        }

        // Shows the installed app version, read through the application context.
        view!!.findViewById<TextView>(R.id.tvVersionName).text = PackageUtil.getVersionName(mContext!!.applicationContext)
    }

    /**
     * Called by the presenter after a successful bind or store lookup. The event is posted before
     * login starts and this fragment finishes.
     */
    override fun skipLoginPage() {
        EventBus.getDefault().post(BindSuccessMessage())
        LoginActivity.startAction(mContext!!)
        finish()
    }

    companion object {

        fun newInstance(): BindPosFragment {
            // The bundle is empty; everything the fragment needs comes from its input fields.
            val args = Bundle()

            val fragment = BindPosFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
