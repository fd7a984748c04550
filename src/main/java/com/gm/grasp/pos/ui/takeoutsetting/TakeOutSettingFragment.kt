/*
 * Lets the user switch automatic accepting and creating of WeChat, Eleme and Meituan take-out
 * orders, and set the take-out port. initData copies each saved flag from SettingsManager onto its
 * checkbox, and initView wires click listeners that write each new state straight back. The
 * listeners keep one rule in both directions: auto-create may be on only while auto-accept is on.
 * A confirmed port is stored in DataManager.TAKEOUT_PORT and shown, and then TakeOutOrderService
 * is restarted.
 */
package com.gm.grasp.pos.ui.takeoutsetting

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.socket.TakeOutOrderService
import com.gm.grasp.ui.components.GraspTopBar
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class TakeOutSettingFragment : BaseFragment<TakeOutSettingContract.Presenter>(), TakeOutSettingContract.View {

    /**
     * A new presenter is built on each call, and mContext must already be set or the !! throws.
     */
    override fun getPresenter(): TakeOutSettingContract.Presenter? {
        return TakeOutSettingPresenter(mContext!!, this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_take_out_setting
    }

    companion object {
        fun newInstance(): TakeOutSettingFragment {
            return TakeOutSettingFragment()
        }
    }

    /**
     * Each getter result is forced non-null, so a setting that returns null throws here rather
     * than leaving the box unchecked.
     */
    override fun initData() {
        requireView().findViewById<CheckBox>(R.id.wcCreateOrder)
                .isChecked = SettingsManager.getWeChatAutoCreateOrder()!!
        requireView().findViewById<CheckBox>(R.id.elemeAcceptOrder)
                .isChecked = SettingsManager.getElemeAutoAcceptOrder()!!
        requireView().findViewById<CheckBox>(R.id.elemeCreateOrder)
                .isChecked = SettingsManager.getElemeAutoCreateOrder()!!
        requireView().findViewById<CheckBox>(R.id.meituanAcceptOrder)
                .isChecked = SettingsManager.getMeituanAutoAcceptOrder()!!
        requireView().findViewById<CheckBox>(R.id.meituanCreateOrder)
                .isChecked = SettingsManager.getMeituanAutoCreateOrder()!!
    }

    override fun initView() {
        initTopBar()

        // A CheckBox toggles itself before its click listener runs, so isChecked already holds the
        // new state to save.
        requireView().findViewById<CheckBox>(R.id.wcCreateOrder)
                .setOnClickListener(View.OnClickListener {
                    var isChecked = requireView().findViewById<CheckBox>(R.id.wcCreateOrder)
                            .isChecked
                    SettingsManager.setWeChatAutoCreateOrder(isChecked)
                })

        requireView().findViewById<CheckBox>(R.id.elemeAcceptOrder)
                .setOnClickListener(View.OnClickListener {
                    var isChecked = requireView().findViewById<CheckBox>(R.id.elemeAcceptOrder)
                            .isChecked
                    SettingsManager.setElemeAutoAcceptOrder(isChecked)
                    // If auto-create was on, it is made to follow auto-accept. Unchecking accept
                    // also clears and unchecks create, while checking accept leaves create on.
                    if (SettingsManager.getElemeAutoCreateOrder()!!) {
                        isChecked = requireView().findViewById<CheckBox>(R.id.elemeAcceptOrder)
                                .isChecked
                        SettingsManager.setElemeAutoCreateOrder(isChecked)
                        requireView().findViewById<CheckBox>(R.id.elemeCreateOrder)
                                .isChecked = requireView().findViewById<CheckBox>(R.id.elemeAcceptOrder)
                                .isChecked
                    }
                })

        requireView().findViewById<CheckBox>(R.id.elemeCreateOrder)
                .setOnClickListener(View.OnClickListener {
                    // Auto-create can be enabled only while auto-accept is saved as on. Otherwise
                    // the box is forced back off, a toast asks the user to enable auto-accept
                    // first, and the stored value is left unchanged.
                    if (SettingsManager.getElemeAutoAcceptOrder()!!) {
                        var isChecked = requireView().findViewById<CheckBox>(R.id.elemeCreateOrder)
                                .isChecked
                        SettingsManager.setElemeAutoCreateOrder(isChecked)
                    } else {
                        requireView().findViewById<CheckBox>(R.id.elemeCreateOrder)
                                .isChecked = false
                        showToast("请先勾选饿了么的自动接单")
                    }
                })

        requireView().findViewById<CheckBox>(R.id.meituanAcceptOrder)
                .setOnClickListener(View.OnClickListener {
                    var isChecked = requireView().findViewById<CheckBox>(R.id.meituanAcceptOrder)
                            .isChecked
                    SettingsManager.setMeituanAutoAcceptOrder(isChecked)
                    // Same coupling as for Eleme: a Meituan auto-create that is on is switched off
                    // together with auto-accept.
                    if (SettingsManager.getMeituanAutoCreateOrder()!!) {
                        isChecked = requireView().findViewById<CheckBox>(R.id.meituanAcceptOrder)
                                .isChecked
                        SettingsManager.setMeituanAutoCreateOrder(isChecked)
                        requireView().findViewById<CheckBox>(R.id.meituanCreateOrder)
                                .isChecked = requireView().findViewById<CheckBox>(R.id.meituanAcceptOrder)
                                .isChecked
                    }
                })

        requireView().findViewById<CheckBox>(R.id.meituanCreateOrder)
                .setOnClickListener(View.OnClickListener {
                    // Same guard as for Eleme: Meituan auto-create is refused until Meituan
                    // auto-accept is on.
                    if (SettingsManager.getMeituanAutoAcceptOrder()!!) {
                        var isChecked = requireView().findViewById<CheckBox>(R.id.meituanCreateOrder)
                                .isChecked
                        SettingsManager.setMeituanAutoCreateOrder(isChecked)
                    } else {
                        requireView().findViewById<CheckBox>(R.id.meituanCreateOrder)
                                .isChecked = false
                        showToast("请先勾选美团的自动接单")
                    }
                })

        // -1 marks a port that has not been set, and in that case the label keeps its layout text.
        if (DataManager.TAKEOUT_PORT != -1) {
            requireView().findViewById<TextView>(R.id.tv_port).text = DataManager.TAKEOUT_PORT.toString()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_port).setOnClickListener {
            // Empty strings are passed for all six text arguments, and the title and number-only
            // input are set afterwards.
            val inputDialog = SingleInputDialog(mContext!!, "", "", "",
                    "", "", "")
            inputDialog.setTitleText("请输入外卖端口号")
            inputDialog.setInputType(SingleInputDialog.TYPE_NUMBER)
            inputDialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                override fun onInputResult(inputText: String) {

                    // An empty entry shows a prompt and keeps the dialog open.
                    if (TextUtils.isEmpty(inputText)) {
                        showToast("请输入外卖端口号")
                        return
                    }

                    try {
                        val port = Integer.parseInt(inputText)
                        // Valid TCP ports run from 1 to 0xFFFF (65535). For example, 8080 is
                        // accepted, while 0 or 70000 is rejected and the dialog stays open.
                        if (port < 1 || port > 0xFFFF) {
                            showToast("输入端口号有误")
                            return
                        }

                        // The port is stored before the service restart, so it is already set when
                        // the new service instance starts.
                        DataManager.TAKEOUT_PORT = port
                        requireView().findViewById<TextView>(R.id.tv_port).text = DataManager.TAKEOUT_PORT.toString()

                        initTakeOutService()

                        inputDialog.dismiss()
                    } catch (e: Exception) {
                        showToast("格式错误")
                        return
                    }
                }
            })
            inputDialog.show()
        }
    }

    /**
     * Sets the screen title and adds a back button to the top bar whose click calls finish().
     */
    private fun initTopBar() {
        setTitle("接单设置")
        val topBar = requireView().findViewById<GraspTopBar>(R.id.mTopBar)!!
        val backBtn = topBar.addLeftBackImageButton()!!
        backBtn.setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    /**
     * Calling stopService before startService with the same intent replaces any running instance
     * with a fresh start. If none is running, only the start has an effect.
     */
    fun initTakeOutService() {
        //停止掉之前的主服务并启动新的服务
        val intent = Intent(mContext!!, TakeOutOrderService::class.java)
        mContext!!.stopService(intent)
        mContext!!.startService(intent)
    }
}
