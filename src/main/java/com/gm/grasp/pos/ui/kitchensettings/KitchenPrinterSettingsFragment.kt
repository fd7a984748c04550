/*
 * Edits one stored kitchen printer's settings: its kind (network, Bluetooth or none), paper width,
 * QR-code flag and the address used to reach it. initView loads the DbPrinter whose id came
 * through newInstance and, only when it exists, wires the top bar, type picker, width radios, QR
 * checkbox and Bluetooth picker, all of which change the shared mPrinter in memory. A Bluetooth
 * device is chosen from a scan dialog filled by a broadcast receiver registered for the fragment's
 * lifetime. Save checks the input for the current type, writes PrintConfigManager and the
 * database, then closes the screen; Test builds a printer asynchronously and printerListener
 * prints a sample page.
 */
package com.gm.grasp.pos.ui.kitchensettings

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BleListAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbPrinter
import com.gm.grasp.pos.manager.BLEManager
import com.gm.grasp.pos.print.Printer
import com.gm.grasp.pos.print.PrinterListener
import com.gm.grasp.pos.print.config.PrintConfigManager
import com.gm.grasp.pos.print.printer.NormalPrinter
import com.gm.grasp.pos.view.widget.IpPortInputView
import com.gm.grasp.ui.layout.GraspItemLayout
import com.gm.grasp.ui.popwindow.PopItemAction
import com.gm.grasp.ui.popwindow.window.PopWindow

class KitchenPrinterSettingsFragment : BaseFragment<KitchenPrinterSettingsContract.Presenter>() {
    companion object {
        val PRINTER_TYPE_NET = "网口打印机"
        val PRINTER_TYPE_BLE = "蓝牙打印机"
        val PRINTER_TYPE_NOTHING = "无"
        /**
         * Stores the id under the "printerId" key that initView reads back; a fragment built any
         * other way has no arguments and fails in initView.
         */
        fun newInstance(printerId: Long): KitchenPrinterSettingsFragment {
            val fragment = KitchenPrinterSettingsFragment()
            val bundle = Bundle()
            bundle.putLong("printerId", printerId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Device picked in the scan dialog during this session; while null, testPrinter and
     * saveSettings fall back to the address stored in mPrinter.
     */
    var bluetoothDevice: BluetoothDevice? = null

    /**
     * Built anew on each tap of the Bluetooth row; the receiver checks isInitialized first, so
     * devices found before the first tap are dropped.
     */
    private lateinit var bluetoothListAdapter: BleListAdapter

    /**
     * Loaded once in initView and edited in place by every control; nothing reaches the database
     * until saveSettings.
     */
    private var mPrinter: DbPrinter? = null

    /**
     * Callbacks passed to every NormalPrinter.createAsync call here; status and result callbacks
     * go through runOnUiThread so their toasts run on the UI thread whichever thread calls them.
     */
    private val printerListener = object : PrinterListener {
        override fun onStatusChange(status: Int, message: String?) {
            mActivity!!.runOnUiThread({
                // Only a connection failure is reported; every other status is ignored.
                if (status == NormalPrinter.STATUS_CONNECT_FAIL) {
                    showToast("打印机连接失败")
                }
            })

        }

        // Receives the connected printer and writes a fixed test page: reset, a plain line, a
        // centred line, a QR code, feeds and a partial cut, sent by flush. A null printer does
        // nothing.
        override fun onPrinterCallback(printer: Printer?) {
            if (printer != null) {
                printer.reset()
                printer.printLineFeed()
                printer.printLine("测试文字")
                printer.printLineFeed()
                printer.printCenterLine("测试文字")
                printer.printLineFeed()
                printer.printQrCode("http://pos.example")
                printer.printLineFeed()
                printer.printLineFeed()
                printer.feedPaperCutPartial()
                printer.flush()
                // close is called only after flush, and on its own thread so the callback returns
                // at once.
                Thread(Runnable {
                    printer.close()
                }).start()
            }

        }

        override fun onPrintResult(result: Int, message: String?) {
            mActivity!!.runOnUiThread({
                // Result codes other than RESULT_FAIL and RESULT_SUCCESS show nothing.
                when (result) {
                    NormalPrinter.RESULT_FAIL -> showToast("打印失败")
                    NormalPrinter.RESULT_SUCCESS -> showToast("打印成功")
                }
            })
        }
    }


    override fun getPresenter(): KitchenPrinterSettingsContract.Presenter? {
        return KitchenPrinterSettingsPresenter()
    }


    override fun initData() {

    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_kitchen_printer_settings
    }

    override fun initView() {
        // A missing id reads as 0.
        val printerId = arguments!!.getLong("printerId", 0)
        mPrinter = DbHelper.loadDbPrinterById(printerId)
        // On an unknown id the method returns before initTopBar, so the Save and Test buttons are
        // never added and no control is wired.
        if (mPrinter == null) {
            showToast("数据错误")
            return
        }
        initTopBar()
        initPrintType()
        initPrintSize()
        // The checkbox shows the stored flag; its state is read back only by saveSettings and is
        // not written to mPrinter before then.
        view!!.findViewById<CheckBox>(R.id.isPrintQrCode).isChecked = mPrinter!!.printQrCode
        initPrintConfigDisplay()
        initBluDeviceClickLsr()
    }

    private fun initBluDeviceClickLsr() {
        // Shows the stored Bluetooth name, or blank when none is stored.
        view!!.findViewById<TextView>(R.id.tvBluPrinterName).text = mPrinter?.bluetoothName
                ?: ""
        view!!.findViewById<RelativeLayout>(R.id.rlBLEDevice).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On API 23 and later, coarse location must be granted before Bluetooth discovery
                // reports devices; without it the permission is requested with code 200 and this
                // tap ends without scanning.
                if (Build.VERSION.SDK_INT >= 23) {
                    val checkSelfPermission = mContext!!.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 200)
                        return
                    }
                }
                // A fresh adapter means each dialog starts with an empty list, and assigning the
                // field points the receiver at this dialog's list.
                bluetoothListAdapter = BleListAdapter(mContext!!)
                val bleManager = BLEManager()
                val startScanDevices = bleManager.startScanDevices()
                // The dialog still opens after a failed start, listing whatever found-device
                // broadcasts arrive.
                if (!startScanDevices) {
                    showToast("扫描失败，请重启蓝牙")
                }
                AlertDialog.Builder(mContext)
                        .setTitle("蓝牙扫描")
                        .setAdapter(bluetoothListAdapter, object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                // The picked device replaces any earlier one and is tested at
                                // once; the row is only visible for type 2, so testPrinter takes
                                // its Bluetooth branch with this device.
                                val device = bluetoothListAdapter.getItem(which)
                                dialogInterface!!.dismiss()
                                view!!.findViewById<TextView>(R.id.tvBluPrinterName).text = device.name
                                bluetoothDevice = device
                                testPrinter()
                            }
                        })
                        .setPositiveButton("关闭", object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                dialogInterface!!.dismiss()
                            }

                        })
                        .setOnDismissListener(object : DialogInterface.OnDismissListener {
                            // Scanning stops on every dismissal: picking a device, the close
                            // button or backing out.
                            override fun onDismiss(dialogInterface: DialogInterface?) {
                                bleManager.stopScanDevices()
                            }

                        })
                        .show()
                        .setOnDismissListener(object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialogInterface: DialogInterface?) {
                                //关闭对话框时停止扫描
                                bleManager.stopScanDevices()
                            }

                        })
            }
        })
    }

    private fun initPrintType() {
        // Type codes: 1 shows the IP layout and hides the Bluetooth row, 2 does the reverse, and
        // any other value hides the whole layoutPrintType block.
        when (mPrinter!!.type) {
            1 -> {
                view!!.findViewById<GraspItemLayout>(R.id.gilPrinterType).setRightTextView(PRINTER_TYPE_NET)
                view!!.findViewById<LinearLayout>(R.id.layoutPrintType).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.rlBLEDevice).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.setIpLayout).visibility = View.VISIBLE
            }
            2 -> {
                view!!.findViewById<GraspItemLayout>(R.id.gilPrinterType).setRightTextView(PRINTER_TYPE_BLE)
                view!!.findViewById<LinearLayout>(R.id.layoutPrintType).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.rlBLEDevice).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.setIpLayout).visibility = View.GONE
            }
            else -> {
                view!!.findViewById<GraspItemLayout>(R.id.gilPrinterType).setRightTextView(PRINTER_TYPE_NOTHING)
                view!!.findViewById<LinearLayout>(R.id.layoutPrintType).visibility = View.GONE
            }
        }
        // Each popup option repeats the matching visibility changes and sets mPrinter.type;
        // changing type clears no stored address, and saveSettings blanks the other kind's fields.
        view!!.findViewById<GraspItemLayout>(R.id.gilPrinterType).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = PopWindow.Builder(mActivity)
                        .setTitle("打印机类型设置")
                        .addItemAction(PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                builder.addItemAction(PopItemAction(PRINTER_TYPE_NET, PopItemAction.PopItemStyle.Normal, object : PopItemAction.OnClickListener {
                    override fun onClick() {
                        mPrinter!!.type = 1
                        view!!.findViewById<GraspItemLayout>(R.id.gilPrinterType).setRightTextView(PRINTER_TYPE_NET)
                        view!!.findViewById<LinearLayout>(R.id.layoutPrintType).visibility = View.VISIBLE
                        view!!.findViewById<RelativeLayout>(R.id.rlBLEDevice).visibility = View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.setIpLayout).visibility = View.VISIBLE
                    }
                }))
                // The Bluetooth option is offered only when the device reports Bluetooth LE
                // support.
                if (isSupportBluetooth()) {
                    builder.addItemAction(PopItemAction(PRINTER_TYPE_BLE, PopItemAction.PopItemStyle.Normal, object : PopItemAction.OnClickListener {
                        override fun onClick() {
                            mPrinter!!.type = 2
                            view!!.findViewById<GraspItemLayout>(R.id.gilPrinterType).setRightTextView(PRINTER_TYPE_BLE)
                            view!!.findViewById<LinearLayout>(R.id.layoutPrintType).visibility = View.VISIBLE
                            view!!.findViewById<RelativeLayout>(R.id.rlBLEDevice).visibility = View.VISIBLE
                            view!!.findViewById<RelativeLayout>(R.id.setIpLayout).visibility = View.GONE
                        }
                    }))
                }
                builder.addItemAction(PopItemAction(PRINTER_TYPE_NOTHING, PopItemAction.PopItemStyle.Normal, object : PopItemAction.OnClickListener {
                    override fun onClick() {
                        // 0 is the code written for "none".
                        mPrinter!!.type = 0
                        view!!.findViewById<GraspItemLayout>(R.id.gilPrinterType).setRightTextView(PRINTER_TYPE_NOTHING)
                        view!!.findViewById<LinearLayout>(R.id.layoutPrintType).visibility = View.GONE
                    }
                }))
                builder.show()
            }
        })
    }

    private fun isSupportBluetooth(): Boolean {
        // false when the fragment has no activity.
        return activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                ?: false
    }

    private fun initPrintSize() {
        // Any stored width other than 58 shows as 80mm; for example 0 selects the 80mm radio.
        if (mPrinter!!.paperWidth == 58) {
            view!!.findViewById<RadioButton>(R.id.rb58mm).isChecked = true
            view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked = false
        } else {
            view!!.findViewById<RadioButton>(R.id.rb58mm).isChecked = false
            view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked = true
        }
        // The row taps set both radios and mPrinter.paperWidth; saveSettings recomputes the width
        // from rb80mm, so the saved width always follows the radios.
        view!!.findViewById<RelativeLayout>(R.id.rl58mm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<RadioButton>(R.id.rb58mm).isChecked = true
                view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked = false
                mPrinter!!.paperWidth = 58
            }
        })
        view!!.findViewById<RelativeLayout>(R.id.rl80mm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked = true
                view!!.findViewById<RadioButton>(R.id.rb58mm).isChecked = false
                mPrinter!!.paperWidth = 80
            }
        })
        // Keeps the two radios opposite when one is tapped directly; the echo back sets the first
        // radio to the value it already has, and CompoundButton does not notify for an unchanged
        // state, so the chain stops.
        view!!.findViewById<RadioButton>(R.id.rb58mm).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked = !isChecked
            }
        })
        view!!.findViewById<RadioButton>(R.id.rb80mm).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                view!!.findViewById<RadioButton>(R.id.rb58mm).isChecked = !isChecked
            }
        })
    }

    private fun initPrintConfigDisplay() {
        when (mPrinter!!.type) {
            1 -> {
                val ip = mPrinter!!.ip
                val port = mPrinter!!.port
                // The IP view is filled only when both parts are stored; for example port 0 leaves
                // it at its own defaults.
                if (!TextUtils.isEmpty(ip) && port != 0) {
                    view!!.findViewById<IpPortInputView>(R.id.ipInputView).ip = ip
                    view!!.findViewById<IpPortInputView>(R.id.ipInputView).port = port
                }
            }
            // The IP view is hidden for Bluetooth, so it is left as it is.
            2 -> {
            }
            else -> {
                // -1 marks "no port", the same value saveSettings refuses for a network printer.
                view!!.findViewById<IpPortInputView>(R.id.ipInputView).ip = ""
                view!!.findViewById<IpPortInputView>(R.id.ipInputView).port = -1
            }
        }

    }

    /**
     * Tests what is on screen rather than what is saved: IP, port and the 80mm flag are read from
     * the views. Types other than 1 and 2 do nothing.
     */
    private fun testPrinter() {
        when (mPrinter!!.type) {
            1 -> {
                val ip = view!!.findViewById<IpPortInputView>(R.id.ipInputView).ip
                val port = view!!.findViewById<IpPortInputView>(R.id.ipInputView).port
                // An empty IP or any port of 0 or below is refused before connecting.
                if (TextUtils.isEmpty(ip) || port <= 0) {
                    showToast("请输入正确的IP和端口号")
                } else {
                    NormalPrinter.createAsync(ip, port, view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked,
                            printerListener)
                }
            }
            2 -> {
                // Prefers the device picked this session; otherwise connects by the stored address
                // string.
                var bleDevice = bluetoothDevice
                // 蓝牙打印机
                if (bleDevice == null) {
                    var mac = mPrinter!!.bluetoothAddress
                    if (TextUtils.isEmpty(mac)) {
                        showToast("请选择蓝牙打印机")
                        return
                    }
                    NormalPrinter.createAsync(mac, view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked, printerListener)
                } else {
                    NormalPrinter.createAsync(bleDevice, view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked, printerListener)
                }
            }
        }
    }


    /**
     * Returns false only when the type 1 or 2 checks fail, and those checks run before anything is
     * changed; otherwise writes the config and the database and returns true.
     */
    private fun saveSettings(): Boolean {
        when (mPrinter!!.type) {
            1 -> {
                val ip = view!!.findViewById<IpPortInputView>(R.id.ipInputView).ip
                val port = view!!.findViewById<IpPortInputView>(R.id.ipInputView).port
                if (TextUtils.isEmpty(ip)) {
                    showToast("打印机ip地址填写错误")
                    return false
                } else if (port == -1) {
                    showToast("请填写打印机端口号")
                    return false
                }

                PrintConfigManager.setKitchenPrinterConfig(mPrinter!!.printerId, ip, port,//记录网口打印机的IP地址和端口号
                        "", "", mPrinter!!.type, view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked,
                        view!!.findViewById<CheckBox>(R.id.isPrintQrCode).isChecked)
                // Mirrors the saved config into the entity and blanks the Bluetooth fields, so the
                // record holds only the network address.
                mPrinter!!.ip = ip
                mPrinter!!.port = port
                mPrinter!!.paperWidth = if (view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked) 80 else 58
                mPrinter!!.setBluetoothAddress("")
                mPrinter!!.bluetoothName = ""
                mPrinter!!.printQrCode = view!!.findViewById<CheckBox>(R.id.isPrintQrCode).isChecked
                //保存再db
                DbHelper.savePrinter(mPrinter!!)
            }
            // With no device picked in this session the stored Bluetooth address and name are
            // kept; with none stored either, nothing is written and false is returned.
            2 -> {
                // For example, with no device picked and an empty stored address, a toast is shown
                // and false returned.
                val mac = bluetoothDevice?.address ?: mPrinter!!.bluetoothAddress
                if (TextUtils.isEmpty(mac)) {
                    showToast("请选择蓝牙打印机")
                    return false
                } else {
                    // The name comes from the same source as the address, so a stored pair is kept
                    // together unless a new device was picked.
                    val name = if (null != bluetoothDevice) bluetoothDevice!!.name else mPrinter!!.bluetoothName
                    PrintConfigManager.setKitchenPrinterConfig(mPrinter!!.printerId, "", 0,//记录蓝牙打印机的地址和名称
                            mac, name,
                            mPrinter!!.type, view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked,
                            view!!.findViewById<CheckBox>(R.id.isPrintQrCode).isChecked)
                    // A Bluetooth record stores port 0, while "none" stores -1.
                    mPrinter!!.ip = ""
                    mPrinter!!.port = 0
                    mPrinter!!.paperWidth = if (view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked) 80 else 58
                    mPrinter!!.setBluetoothAddress(mac)
                    mPrinter!!.bluetoothName = name
                    mPrinter!!.printQrCode = view!!.findViewById<CheckBox>(R.id.isPrintQrCode).isChecked
                    //保存再db
                    DbHelper.savePrinter(mPrinter!!)
                }
            }
            else -> {
                // "None" clears the IP, sets port -1 and blanks the Bluetooth address; the
                // database is written before the config here, the reverse of the other two
                // branches.
                mPrinter!!.ip = ""
                mPrinter!!.port = -1
                mPrinter!!.paperWidth = if (view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked) 80 else 58
                mPrinter!!.setBluetoothAddress("")
                mPrinter!!.printQrCode = view!!.findViewById<CheckBox>(R.id.isPrintQrCode).isChecked
                //保存再db
                DbHelper.savePrinter(mPrinter!!)
                PrintConfigManager.setKitchenPrinterConfig(mPrinter!!.printerId, "", -1,
                        "", "", mPrinter!!.type, view!!.findViewById<RadioButton>(R.id.rb80mm).isChecked,
                        view!!.findViewById<CheckBox>(R.id.isPrintQrCode).isChecked)
            }
        }
        return true
    }

    private fun initTopBar() {
        setTitle("打印机设置")
        addLeftBackImageButton()
        // The screen closes only when saveSettings returns true, so a refused input leaves the
        // user on the page with its toast.
        addTopBarRightTextButton("保存", R.id.item_right_text_id).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (saveSettings()) {
                    finish()
                }
            }

        })
        // Tests the current on-screen values without saving them.
        addTopBarRightTextButton("测试", R.id.item_right_text_id_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                testPrinter()
            }

        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Registered on the activity in onCreate and unregistered in onDestroy; the calls must
        // stay paired, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        activity?.registerReceiver(mReceiver, filter)
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        activity?.unregisterReceiver(mReceiver)
        super.onDestroy()
    }

    /**
     * Adds each device found by discovery to the current scan dialog's list and refreshes it.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action;
            if (BluetoothDevice.ACTION_FOUND == action) {
                //获取发现的蓝牙设备信息
                val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //检测适配器是否已创建
                if (this@KitchenPrinterSettingsFragment::bluetoothListAdapter.isInitialized) {
                    //扫描的蓝牙设备展示到dialog中
                    bluetoothListAdapter.addDevice(device);
                    //刷新dialog中的内容
                    bluetoothListAdapter.notifyDataSetChanged();
                }
            }

        }
    }

}
