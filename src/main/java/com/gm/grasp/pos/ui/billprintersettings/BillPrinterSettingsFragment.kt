/*
 * Edits printer settings for one of two targets, bill or dispatch, chosen by the "settingType"
 * argument that newInstance puts in the fragment's arguments. initView loads the saved PrintConfig
 * once. initPrinterType then sets mPrinterType and the visible rows, and initDeviceDisplay and the
 * paper and QR controls fill in from that. Changes stay on screen until the top bar's save button
 * calls saveSettings, which writes through PrintConfigManager and SettingsManager and closes the
 * page only when it returns true. The test button and a Bluetooth pick both call testPrinter; it
 * opens a printer asynchronously, and printerListener prints a sample page. A broadcast receiver,
 * alive from onCreate to onDestroy, feeds found Bluetooth devices into bluetoothListAdapter while
 * the scan dialog is open.
 */
package com.gm.grasp.pos.ui.billprintersettings

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BleListAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.BLEManager
import com.gm.grasp.pos.manager.DeviceManager
import com.gm.grasp.pos.manager.DeviceManager.Device
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.print.Printer
import com.gm.grasp.pos.print.PrinterListener
import com.gm.grasp.pos.print.config.PrintConfig
import com.gm.grasp.pos.print.config.PrintConfigManager
import com.gm.grasp.pos.print.printer.NormalPrinter
import com.gm.grasp.pos.print.printer.WangPosPrinter
import com.gm.grasp.ui.popwindow.PopItemAction
import com.gm.grasp.ui.popwindow.window.PopWindow
import kotlinx.android.synthetic.main.fragment_bill_printer_settings.*

/**
 * 小票打印机设置
 */
class BillPrinterSettingsFragment : BaseFragment<BillPrinterSettingsContract.Presenter>() {


    // Bluetooth device picked in the scan dialog during this visit; null until then. In that case
    // testPrinter falls back to the saved address, and saveSettings writes no Bluetooth printer
    // entry.
    var bluetoothDevice: BluetoothDevice? = null

    // Which config this screen edits. Every branch compares it with the two SETTING_TYPE
    // constants; loading treats any value other than dispatch as bill.
    var SETTING_TYPE = SETTING_TYPE_BILL

    // Snapshot loaded once in initView. It is read by the init methods and by testPrinter's
    // Bluetooth fallback, and it is not reloaded after saving.
    private var printConfig: PrintConfig? = null

    // Printer type code used throughout: 0 none, 1 network, 2 Bluetooth, 3 POS. It starts from the
    // saved config, changes through the type popup, and drives testPrinter and saveSettings.
    private var mPrinterType: Int = 0

    override fun getPresenter(): BillPrinterSettingsContract.Presenter? {
        return BillPrinterSettingsPresenter()
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_bill_printer_settings
    }

    override fun initView() {
        // Must run first, because initTopBar and every init method below branch on SETTING_TYPE;
        // the !! throws if the fragment was created without arguments.
        this.SETTING_TYPE = arguments!!.getInt("settingType", SETTING_TYPE_BILL)

        initTopBar()
        printConfig = PrintConfigManager.loadPrintConfig()

        initPrinterType(printConfig)

        initPaperSize(printConfig)

        // Runs after initPrinterType because it switches on mPrinterType, which that call has just
        // set.
        initDeviceDisplay(printConfig)

        initQRCodePrintEnable()

        initClickListener()

    }

    override fun initData() {

    }

    companion object {

        /**
         * Labels shown on the type row; the type popup uses the same strings as its entry titles.
         */
        val PRINTER_TYPE_NET = "网口打印机"
        val PRINTER_TYPE_BLE = "蓝牙打印机"

        val PRINTER_TYPE_POS = "POS打印机"

        val PRINTER_TYPE_NOTHING = "无"

        /**
         * Bundle values that select bill or dispatch; compared against SETTING_TYPE everywhere.
         */
        val SETTING_TYPE_BILL = 1001

        val SETTING_TYPE_DISPATCH = 1002

        /**
         * 新建页面
         */
        fun newInstance(settingType: Int): BillPrinterSettingsFragment {
            val fragment = BillPrinterSettingsFragment()
            val bundle = Bundle()
            // Read back in initView under the same key.
            bundle.putInt("settingType", settingType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 初始化打印机类型设置
     */
    private fun initPrinterType(printConfig: PrintConfig?) {
        // The two branches differ only in which sub-config they read. Example: a saved type of 3
        // shows the POS label and hides the paper size, IP and Bluetooth rows. Any unknown type,
        // including the -1 that saveSettings stores for none, falls to else and becomes 0.
        if (SETTING_TYPE ==
                SETTING_TYPE_DISPATCH) {
            if (printConfig != null && printConfig!!.dispatchPrintConfig != null) {
                when (printConfig!!.dispatchPrintConfig!!.type) {
                    2 -> {
                        gilPrinterType.setRightTextView(PRINTER_TYPE_BLE)
                        mPrinterType = 2
                        // Only rows that do not apply are hidden; the rest keep their layout
                        // visibility.
                        rlIpPortInput.visibility = View.GONE
                    }
                    1 -> {
                        gilPrinterType.setRightTextView(PRINTER_TYPE_NET)
                        mPrinterType = 1
                        rlBLEDevice.visibility = View.GONE
                    }
                    3 -> {
                        gilPrinterType.setRightTextView(PRINTER_TYPE_POS)
                        mPrinterType = 3
                        llPrinterSize.visibility = View.GONE
                        rlIpPortInput.visibility = View.GONE
                        rlBLEDevice.visibility = View.GONE

                    }
                    else -> {
                        gilPrinterType.setRightTextView(PRINTER_TYPE_NOTHING)
                        mPrinterType = 0
                    }
                }
            } else {
                gilPrinterType.setRightTextView(PRINTER_TYPE_NOTHING)
                mPrinterType = 0
            }

        } else {

            if (printConfig != null && printConfig!!.billPrintConfig != null) {

                when (printConfig!!.billPrintConfig!!.type) {
                    2 -> {
                        gilPrinterType.setRightTextView(PRINTER_TYPE_BLE)
                        mPrinterType = 2
                        rlIpPortInput.visibility = View.GONE
                    }
                    1 -> {
                        gilPrinterType.setRightTextView(PRINTER_TYPE_NET)
                        mPrinterType = 1
                        rlBLEDevice.visibility = View.GONE
                    }
                    3 -> {
                        gilPrinterType.setRightTextView(PRINTER_TYPE_POS)
                        mPrinterType = 3
                        llPrinterSize.visibility = View.GONE
                        rlIpPortInput.visibility = View.GONE
                        rlBLEDevice.visibility = View.GONE

                    }
                    else -> {
                        gilPrinterType.setRightTextView(PRINTER_TYPE_NOTHING)
                        mPrinterType = 0
                    }
                }
            } else {
                gilPrinterType.setRightTextView(PRINTER_TYPE_NOTHING)
                mPrinterType = 0
            }

        }

        // With no printer the whole settings block is hidden, so the type row is the only thing
        // left to change.
        if (mPrinterType == 0) {
            llPrinterSettings.visibility = View.GONE
        } else {
            llPrinterSettings.visibility = View.VISIBLE
        }


        // The popup is rebuilt on each tap. Each entry sets mPrinterType and the visibility of
        // every row itself, because the starting state may have hidden rows the new type needs.
        gilPrinterType.setOnClickListener {
            val builder = PopWindow.Builder(mActivity)
                    .setTitle("打印机类型设置")
                    .addItemAction(PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
            builder.addItemAction(PopItemAction(PRINTER_TYPE_NET, PopItemAction.PopItemStyle.Normal,
                    PopItemAction.OnClickListener {

                        mPrinterType = 1
                        gilPrinterType.setRightTextView(PRINTER_TYPE_NET)
                        llPrinterSettings.visibility = View.VISIBLE
                        llPrinterSize.visibility = View.VISIBLE
                        rlIpPortInput.visibility = View.VISIBLE
                        rlBLEDevice.visibility = View.GONE

                    }))

            // The Bluetooth option is offered only when the device reports BLE support.
            if (isSupportBluetooth()) {
                builder.addItemAction(PopItemAction(PRINTER_TYPE_BLE, PopItemAction.PopItemStyle.Normal,
                        PopItemAction.OnClickListener {

                            mPrinterType = 2
                            gilPrinterType.setRightTextView(PRINTER_TYPE_BLE)
                            llPrinterSettings.visibility = View.VISIBLE
                            llPrinterSize.visibility = View.VISIBLE
                            rlIpPortInput.visibility = View.GONE
                            rlBLEDevice.visibility = View.VISIBLE

                        }))
            }

            // The POS option appears only on WANG_POS hardware, matching testPrinter, which only
            // creates a WangPosPrinter there.
            if (DeviceManager.getDeviceType() == Device.WANG_POS) {

                builder.addItemAction(PopItemAction(PRINTER_TYPE_POS, PopItemAction.PopItemStyle.Normal,
                        PopItemAction.OnClickListener {

                            mPrinterType = 3
                            gilPrinterType.setRightTextView(PRINTER_TYPE_POS)
                            llPrinterSettings.visibility = View.VISIBLE
                            llPrinterSize.visibility = View.GONE
                            rlIpPortInput.visibility = View.GONE
                            rlBLEDevice.visibility = View.GONE

                        }))

            }

            // Choosing none hides only the container; inner rows keep their state for the next
            // type choice.
            builder.addItemAction(PopItemAction(PRINTER_TYPE_NOTHING, PopItemAction.PopItemStyle.Normal,
                    PopItemAction.OnClickListener {

                        mPrinterType = 0
                        gilPrinterType.setRightTextView(PRINTER_TYPE_NOTHING)
                        llPrinterSettings.visibility = View.GONE

                    }))
            builder.show()
        }
    }

    internal fun isSupportBluetooth(): Boolean {
        val packageManager = activity?.packageManager
        // Returns false when the fragment has no activity, so the Bluetooth option is left out of
        // the popup.
        return packageManager?.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ?: false
    }

    /**
     * 初始化打印纸张类型选择
     */
    private fun initPaperSize(printConfig: PrintConfig?) {
        // The 58mm and 80mm radios are kept mutually exclusive. With no saved sub-config the
        // default is 58mm, and saveSettings and testPrinter read only rb80mm.
        if (SETTING_TYPE ==
                SETTING_TYPE_DISPATCH) {
            if (printConfig != null && printConfig!!.dispatchPrintConfig != null) {
                rb80mm!!.isChecked = printConfig!!.dispatchPrintConfig!!.is80mm
                // Copies rb80mm's new state; no listeners are attached yet, so this sets just the
                // one button.
                rb58mm!!.isChecked = !rb80mm.isChecked
            } else {
                rb80mm!!.isChecked = false
                rb58mm!!.isChecked = true
            }

            // The whole row is clickable and sets both radios directly.
            rl58mm!!.setOnClickListener {
                rb58mm!!.isChecked = true
                rb80mm!!.isChecked = false
            }

            rl80mm!!.setOnClickListener {
                rb80mm!!.isChecked = true
                rb58mm!!.isChecked = false
            }

            // Attached after the initial state so setup does not trigger them. Each listener sets
            // the other radio to the opposite value. The chain stops because setChecked on a
            // CompoundButton only notifies when the state actually changes.
            rb58mm!!.setOnCheckedChangeListener { _, b -> rb80mm!!.isChecked = !b }
            rb80mm!!.setOnCheckedChangeListener { _, b -> rb58mm!!.isChecked = !b }

        } else {

            if (printConfig != null && printConfig!!.billPrintConfig != null) {
                rb80mm!!.isChecked = printConfig!!.billPrintConfig!!.is80mm
                rb58mm!!.isChecked = !rb80mm.isChecked
            } else {
                rb80mm!!.isChecked = false
                rb58mm!!.isChecked = true
            }

            rl58mm!!.setOnClickListener {
                rb58mm!!.isChecked = true
                rb80mm!!.isChecked = false
            }

            rl80mm!!.setOnClickListener {
                rb80mm!!.isChecked = true
                rb58mm!!.isChecked = false
            }

            rb58mm!!.setOnCheckedChangeListener { _, b -> rb80mm!!.isChecked = !b }
            rb80mm!!.setOnCheckedChangeListener { _, b -> rb58mm!!.isChecked = !b }

        }

    }

    /**
     * 初始化设备显示
     */
    private fun initDeviceDisplay(printConfig: PrintConfig?) {


        // Fills the device fields for the current mPrinterType from the matching sub-config; type
        // 0 or a missing sub-config leaves them as laid out.
        if (SETTING_TYPE ==
                SETTING_TYPE_DISPATCH) {
            if (printConfig != null && printConfig!!.dispatchPrintConfig != null) {

                when (mPrinterType) {
                    2 -> {
                        // Shows only the saved name; the saved address is used later by
                        // testPrinter's fallback.
                        tvPrinterName.text = printConfig!!.dispatchPrintConfig!!.blueName.toString()
                    }
                    1 -> {
                        ipiView.ip = printConfig!!.dispatchPrintConfig!!.ip
                        ipiView.port = printConfig!!.dispatchPrintConfig!!.port
                    }
                    3 -> {
                        tvPrinterName.text = "POS打印机"
                    }
                }

            }
        } else {

            if (printConfig != null && printConfig!!.billPrintConfig != null) {

                when (mPrinterType) {
                    2 -> {
                        tvPrinterName.text = printConfig!!.billPrintConfig!!.blueName.toString()
                    }
                    1 -> {
                        ipiView.ip = printConfig!!.billPrintConfig!!.ip
                        ipiView.port = printConfig!!.billPrintConfig!!.port
                    }
                    3 -> {
                        tvPrinterName.text = "POS打印机"
                    }
                }

            }
        }

    }

    /**
     * 初始化小票打印二维码打印开关状态
     */
    private fun initQRCodePrintEnable() {
        // Each target keeps its own QR-printing flag; saveSettings writes the switch back to the
        // same one.
        if (SETTING_TYPE == SETTING_TYPE_DISPATCH) {
            isPrintCode!!.isChecked = SettingsManager.printableDispatchCode()
        } else {
            isPrintCode!!.isChecked = SettingsManager.printableBillCode()
        }
    }

    /**
     * 初始化按钮点击事件
     */
    @SuppressLint("SetTextI18n")
    private fun initClickListener() {

        // On API 23 and above, Bluetooth discovery is gated on coarse location here. If the
        // permission is missing, it is requested with code 200 and this tap returns without
        // scanning.
        rlBLEDevice.setOnClickListener {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //验证是否许可定位权限
                val permissionCheck = mContext!!.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // 申请定位权限
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 200)
                    return@setOnClickListener
                }
            }

            // A fresh adapter is made on each tap, so the list starts empty; the receiver adds
            // devices to whichever adapter is current.
            bluetoothListAdapter = BleListAdapter(mContext!!)

            val bleManager = BLEManager()

             // A failed start only shows a toast; the dialog still opens, and devices can appear
             // if broadcasts arrive.
             if(!bleManager.startScanDevices()){
                 showToast("扫描失败，请重启蓝牙")
             }



            // 然后弹出列表让用户选择机器
            AlertDialog.Builder(mContext)
                    .setTitle("蓝牙扫描")
                    .setAdapter(bluetoothListAdapter) { dialog, which ->
                        val bluetoothDevice = bluetoothListAdapter.getItem(which)
                        // Picking a device shows its name, keeps it for save and test, and runs a
                        // test print at once.
                        dialog.dismiss()
                        tvPrinterName.text = bluetoothDevice.name
                        this.bluetoothDevice = bluetoothDevice
                        testPrinter(SETTING_TYPE)
                    }
                    .setPositiveButton("关闭") { dialog, _ -> dialog.dismiss() }
                    .setOnDismissListener {
                        // Scanning is stopped whenever the dialog closes, whether by a pick, by
                        // the close button or by cancel.
                        bleManager.stopScanDevices()

                    }
                    .show().setOnDismissListener {
                        bleManager.stopScanDevices()

                    }

        }
    }


    // Handles only ACTION_FOUND and appends each reported device to the list shown in the scan
    // dialog.
    @SuppressLint("MissingPermission")
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // 当找到一个蓝牙设备时
            if (BluetoothDevice.ACTION_FOUND == action) {
                // 从Intent中获得BluetoothDevice 对象
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // Needed because reading a lateinit property before assignment throws; broadcasts
                // before the first Bluetooth row tap are dropped.
                if (this@BillPrinterSettingsFragment::bluetoothListAdapter.isInitialized) {
                    bluetoothListAdapter.addDevice(device)
                    bluetoothListAdapter.notifyDataSetChanged()
                }
            }
        }
    }



    // Assigned on each Bluetooth row tap and read by both the dialog and mReceiver.
    internal lateinit var bluetoothListAdapter: BleListAdapter

    /**
     * 测试打印机
     */
    internal fun testPrinter(type: Int) {


        // Uses the on-screen type, paper size and inputs; `type` only picks which saved sub-config
        // supplies the fallback Bluetooth address. Example: Bluetooth with nothing picked and an
        // empty saved bleAddress gives a toast and returns.
        when (mPrinterType) {
            2 -> {
                if (this.bluetoothDevice == null) {
                    var address: String? = null
                    if (type == SETTING_TYPE_BILL) {
                        address = if (printConfig != null && printConfig!!.billPrintConfig != null) printConfig!!.billPrintConfig!!.bleAddress else null

                    } else {
                        address = if (printConfig != null && printConfig!!.dispatchPrintConfig != null) printConfig!!.dispatchPrintConfig!!.bleAddress else null

                    }
                    if (TextUtils.isEmpty(address)) {
                        showToast("请选择蓝牙打印机")
                        return
                    }
                    // Connects by saved address; the printing itself happens later in
                    // printerListener.onPrinterCallback.
                    NormalPrinter.createAsync(address, rb80mm!!.isChecked, printerListener)
                    return
                }
                NormalPrinter.createAsync(bluetoothDevice, rb80mm!!.isChecked, printerListener)
            }

            1 -> {
                val ip = ipiView!!.ip
                val port = ipiView!!.port
                // Rejects an empty IP or a port of 0 or below before connecting; saveSettings
                // applies the same check.
                if (TextUtils.isEmpty(ip) || port <= 0) {
                    showToast("请输入正确的IP和端口号")
                    return
                }

                NormalPrinter.createAsync(ip, port, rb80mm!!.isChecked, printerListener)
            }

            3 -> {
                // On other hardware, type 3 does nothing.
                if (DeviceManager.getDeviceType() == Device.WANG_POS) {
                    WangPosPrinter.createAsync(printerListener)
                }
            }

            else -> {
                showToast("请选择打印机类型，并配置打印机")
            }
        }


    }

    // One listener is shared by every test path: network, Bluetooth by device or address, and POS.
    private val printerListener = object : PrinterListener {
        override fun onStatusChange(status: Int, message: String?) {
            // Posted through runOnUiThread so the toast runs on the main thread whatever thread
            // reports the status; only STATUS_CONNECT_FAIL is shown.
            mActivity!!.runOnUiThread {
                when (status) {
                    NormalPrinter.STATUS_CONNECT_FAIL -> showToast("打印机连接失败")
                }
            }
        }

        // Receives the opened printer, or null, on which nothing is printed. Builds the sample
        // page in order: reset, text size, two text lines, a QR code, feed lines and a partial
        // cut. flush sends it.
        override fun onPrinterCallback(printer: Printer?) {
            if (printer != null) {
                printer.reset()
                printer.setTextSize(2)
                printer.printLineFeed()
                printer.printLine("测试文字")
                printer.printLineFeed()
                printer.printCenterLine("测试文字")
                printer.printLineFeed()
                printer.printQrCode("http://printtest.example")
                printer.printLineFeed()
                printer.printLineFeed()
                printer.printLineFeed()
                printer.printLineFeed()
                printer.feedPaperCutPartial()
                printer.flush()
                // close runs on a separate thread, so this callback returns without waiting for
                // it.
                Thread {
                    printer.close()
                }.start()

            }
        }

        // Only RESULT_FAIL and RESULT_SUCCESS produce a toast; other result codes are ignored.
        override fun onPrintResult(result: Int, message: String?) {
            mActivity!!.runOnUiThread {
                when (result) {
                    NormalPrinter.RESULT_FAIL -> showToast("打印失败")
                    NormalPrinter.RESULT_SUCCESS -> showToast("打印成功")
                }
            }
        }
    }

    /**
     * 保存设置
     */
    private fun saveSettings(): Boolean {
        // Returns false only when validation fails, which keeps the page open. The argument order
        // is ip, port, Bluetooth address, Bluetooth name, type code and 80mm flag. Fields that do
        // not apply to the chosen type are stored as "" or 0.
        when (mPrinterType) {
            2 -> {
                // With no device picked in this visit, the printer entry is left as it was, but
                // the QR flag below is still saved and true is returned.
                if (bluetoothDevice != null) {
                    //地址
                    val macAddress = bluetoothDevice?.address
                    //蓝牙名称
                    val blueName = bluetoothDevice?.name
                    if (TextUtils.isEmpty(macAddress)) {
                        showToast("请选择蓝牙打印机")
                        return false
                    }

                    if (SETTING_TYPE == SETTING_TYPE_BILL) {
                        // Bill target; dispatch uses the same arguments with
                        // setDispatchPrinterConfig.
                        PrintConfigManager.setBillPrinterConfig("", 0, macAddress, blueName, 2, rb80mm!!.isChecked)

                    } else if (SETTING_TYPE == SETTING_TYPE_DISPATCH) {
                        PrintConfigManager.setDispatchPrinterConfig("", 0, macAddress, blueName, 2, rb80mm!!.isChecked)
                    }

                }

            }

            1 -> {
                val ip = ipiView!!.ip
                val port = ipiView!!.port
                if (TextUtils.isEmpty(ip) || port <= 0) {
                    showToast("请输入正确的IP和端口号")
                    return false
                }
                if (SETTING_TYPE == SETTING_TYPE_BILL) {
                    PrintConfigManager.setBillPrinterConfig(ip, port, "", "", 1, rb80mm!!.isChecked)
                } else if (SETTING_TYPE == SETTING_TYPE_DISPATCH) {
                    PrintConfigManager.setDispatchPrinterConfig(ip, port, "", "", 1, rb80mm!!.isChecked)
                }

            }

            3 -> {
                if (SETTING_TYPE == SETTING_TYPE_BILL) {
                    PrintConfigManager.setBillPrinterConfig("", 0, "", "", 3, rb80mm!!.isChecked)
                } else if (SETTING_TYPE == SETTING_TYPE_DISPATCH) {
                    PrintConfigManager.setDispatchPrinterConfig("", 0, "", "", 3, rb80mm!!.isChecked)
                }
            }
            else -> {

                if (SETTING_TYPE == SETTING_TYPE_BILL) {
                    // None is stored as -1; initPrinterType sends it through its else branch back
                    // to type 0.
                    PrintConfigManager.setBillPrinterConfig("", 0, "", "", -1, rb80mm!!.isChecked)
                } else if (SETTING_TYPE == SETTING_TYPE_DISPATCH) {
                    PrintConfigManager.setDispatchPrinterConfig("", 0, "", "", -1, rb80mm!!.isChecked)
                }

            }


        }

        // The QR flag is saved for the current target after any printer type that passed
        // validation.
        if (SETTING_TYPE == SETTING_TYPE_BILL) {
            SettingsManager.setPrintableBillCode(isPrintCode!!.isChecked)

        } else if (SETTING_TYPE == SETTING_TYPE_DISPATCH) {
            SettingsManager.setPrintableDispatchCode(isPrintCode!!.isChecked)

        }
        return true
    }

    /**
     * 初始化顶栏
     */
    private fun initTopBar() {

        // The title depends on SETTING_TYPE, which is why initView reads the argument before
        // calling this.
        if (SETTING_TYPE == SETTING_TYPE_BILL) {
            setTitle("小票打印机设置")
        } else if (SETTING_TYPE == SETTING_TYPE_DISPATCH) {
            setTitle("外卖配送打印机设置")
        }

        addLeftBackImageButton()
        //保存按钮
        addTopBarRightTextButton("保存", R.id.item_right_text_id).setOnClickListener {
            // saveSettings shows its own toast on failure; the page closes only on success.
            if (saveSettings()) {
                finish()
            }
        }

        //测试按钮
        addTopBarRightTextButton("测试", R.id.item_right_text_id_1).setOnClickListener { testPrinter(SETTING_TYPE) }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 注册Receiver来获取蓝牙设备相关的结果
        val intent = IntentFilter(BluetoothDevice.ACTION_FOUND)
        // Registered for the fragment's whole life so results reach the adapter while the scan
        // dialog is open; it is paired with the unregister in onDestroy. It is skipped if there is
        // no activity yet.
        activity?.registerReceiver(mReceiver, intent) // 用BroadcastReceiver 来取得搜索结果
        super.onCreate(savedInstanceState)

    }


    override fun onDestroy() {
        // Matches the registration in onCreate.
        activity?.unregisterReceiver(mReceiver)
        super.onDestroy()
    }
}
