/*
 * Runs the settings screen for a Bluetooth label printer. A checkbox turns label printing on or
 * off and shows or hides the paper-width and device rows. Tapping the device row opens a scan
 * dialog, and the top bar has Save and Test buttons. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, adds devices found during discovery to the adapter behind the
 * scan dialog. The chosen device is kept in bluetoothDevice, which saveSettings stores through
 * PrintConfigManager; testPrinter uses it, or else the saved labelAddress, to send a fixed sample
 * label over an RFCOMM socket.
 */
package com.gm.grasp.pos.ui.labelprintersetting

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BleListAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.BLEManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.print.config.PrintConfig
import com.gm.grasp.pos.print.config.PrintConfigManager
import com.gm.grasp.pos.utils.viewutil.T
import java.io.IOException
import java.io.OutputStream

class LabelPrinterSettingFragment : BaseFragment<LabelPrinterSettingContract.Presenter>(), LabelPrinterSettingContract.View {

    /**
     * Loaded in initView. It supplies the saved label name shown on screen and the fallback
     * address testPrinter uses when no device has been picked in this session.
     */
    private var printConfig: PrintConfig? = null
    /**
     * Created only in initBleDeviceList, which initView skips when Bluetooth is unsupported, so
     * the receiver checks isInitialized before touching it.
     */
    private lateinit var mBleListAdapter: BleListAdapter
    /**
     * Set when the user picks a row in the scan dialog, or by testPrinter when a paired device
     * matches the saved address; null means no device has been chosen or resolved yet.
     */
    var bluetoothDevice: BluetoothDevice? = null

    /**
     * The BroadcastReceiver that listens for discovered devices and
     * adds them to the device list
     */
    private val mReceiver = object : BroadcastReceiver()  {

        // Suppresses the deprecation warning for the single-argument getParcelableExtra used
        // below.
        @Suppress("DEPRECATION")
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND == action) {
                // Get the BluetoothDevice object from the Intent
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // Discovery broadcasts can arrive before initView builds the adapter, or when it
                // is never built; such devices are dropped.
                if(::mBleListAdapter.isInitialized) {
                    mBleListAdapter.addDevice(device)
                    mBleListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getPresenter(): LabelPrinterSettingContract.Presenter? {
        // Each call constructs a new presenter instance.
        return LabelPrinterSettingPresenter()
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_label_printer_setting
    }

    override fun initData() {

    }

    /**
     * The top bar and checkbox are set up before the Bluetooth check, so they still work on
     * devices without Bluetooth; there, the early return leaves mBleListAdapter uninitialized.
     */
    override fun initView() {
        initTopBar()
        initLabelEnable()
        printConfig = PrintConfigManager.loadPrintConfig()
        // Shows the saved label printer name, or an empty string when no config was loaded.
        view!!.findViewById<TextView>(R.id.tvSelPrinter).text = if (printConfig != null) printConfig?.labelName else ""
        if(!BLEManager.isBluetoothSupported()){
            showToast("设备不支持蓝牙")
            return
        }

        initBleDeviceList()
    }

    private fun initLabelEnable() {
        // The stored state is applied before the listener is attached, so this assignment does not
        // write the setting back.
        view!!.findViewById<CheckBox>(R.id.isPrintLabel).isChecked = SettingsManager.printableLabel()
        if (view!!.findViewById<CheckBox>(R.id.isPrintLabel).isChecked) {
            view!!.findViewById<RelativeLayout>(R.id.rlPaperWidth).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.rlBluetoothDevice).visibility = View.VISIBLE
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rlPaperWidth).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.rlBluetoothDevice).visibility = View.GONE
        }

        view!!.findViewById<CheckBox>(R.id.isPrintLabel).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Each toggle is saved at once, separately from the Save button.
                SettingsManager.setPrintableLabel(isChecked)
                if (isChecked) {
                    view!!.findViewById<RelativeLayout>(R.id.rlPaperWidth).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.rlBluetoothDevice).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<RelativeLayout>(R.id.rlPaperWidth).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.rlBluetoothDevice).visibility = View.GONE
                }
            }
        })
    }

    private fun initTopBar() {
        setTitle("标签打印机设置")
        addLeftBackImageButton()
        addTopBarRightTextButton("保存", R.id.item_right_text_id).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // saveSettings always returns true, so Save always closes the screen.
                if (saveSettings()) {
                    finish()
                }
            }
        })

        addTopBarRightTextButton("测试", R.id.item_right_text_id_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
               testPrinter()

            }
        })
    }

    private fun saveSettings(): Boolean {
        // Only a device picked or resolved in this session is stored; with none, the saved printer
        // stays as it was.
        bluetoothDevice?.apply {
            PrintConfigManager.setLabelPrinter(bluetoothDevice!!.address, bluetoothDevice!!.name)
        }
        return true
    }


    private fun initBleDeviceList(){
        mBleListAdapter = BleListAdapter(mContext!!)
        view!!.findViewById<RelativeLayout>(R.id.rlBluetoothDevice).setOnClickListener(object : View.OnClickListener{
            @SuppressLint("UseRequireInsteadOfGet")
            override fun onClick(v: View?) {
                // From API 23, discovery needs coarse location. If it is not granted, the
                // permission is requested and this click ends without scanning.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Android M Permission check
                    if (mContext!!.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION), 200)
                        return
                    }
                }

                val bleManager = BLEManager()
                // A failed start only shows a toast; the dialog still opens and lists whatever the
                // adapter already holds.
                if (!bleManager.startScanDevices()) {
                    showToast("扫描失败，请重启蓝牙")
                }

                AlertDialog.Builder(mContext).setTitle("蓝牙扫描")
                    .setAdapter(mBleListAdapter, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // Picking a row closes the dialog, shows the device name, records the
                            // device and at once sends it a test label.
                            val item = mBleListAdapter.getItem(which)
                            dialog!!.dismiss()
                            view!!.findViewById<TextView>(R.id.tvSelPrinter).text = item!!.name
                            bluetoothDevice = item
                            testPrinter()
                        }
                    })
                    .setPositiveButton("关闭", object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog!!.dismiss()
                        }
                    })
                    .setOnDismissListener(object : DialogInterface.OnDismissListener{
                        override fun onDismiss(dialog: DialogInterface?) {
                            // Closing the dialog by any means stops the scan started above.
                            bleManager.stopScanDevices()
                        }
                    })
                    .show().setOnDismissListener(object : DialogInterface.OnDismissListener{
                        override fun onDismiss(dialog: DialogInterface?) {
                            bleManager.stopScanDevices()
                        }
                    })

            }
        })
    }

    /**
     * Target priority is the device chosen in this session, then the saved labelAddress. The
     * sample label is sent on the calling thread.
     */
    fun testPrinter() {
        var address: String
        // For example, with bluetoothDevice null and labelAddress null or "", it toasts and
        // returns here.
        if(bluetoothDevice==null && printConfig?.labelAddress.isNullOrEmpty()){
            showToast("请选择蓝牙打印机")
            return
        }

        if (bluetoothDevice != null) {
            address = bluetoothDevice!!.address
        } else {
            address = "${printConfig?.labelAddress!!}"
        }
        if(!BLEManager.isBluetoothSupported()){
            T.showLongToast(PosApp.app, "设备不支持蓝牙")
        }
        val bleManager = BLEManager()
        //检查是否已经打开蓝牙
        if (!bleManager.isOpen()) {
            bleManager.openBLE()
        }

        // Only devices returned by getDeviceList are searched. If none has the address,
        // bluetoothDevice stays null and the !! on the socket call throws inside the try, which
        // the catch reports with the failure toast.
        if(bluetoothDevice == null) {
            // find the paired device matching the saved address
            var blueToothDeviceList : List<BluetoothDevice>? = bleManager.getDeviceList()
            if(blueToothDeviceList != null && !blueToothDeviceList.isEmpty()) {
                for (device in blueToothDeviceList) {
                    if (device.address == address) {
                        bluetoothDevice = device
                        break
                    }
                }
            }
        }

        //蓝牙连接
        var os: OutputStream? = null
        var socket: BluetoothSocket? = null
        try {
            // connect() blocks until the insecure RFCOMM link on BLEManager.MY_UUID is up, or
            // throws.
            socket = bluetoothDevice!!.createInsecureRfcommSocketToServiceRecord(BLEManager.MY_UUID)
            os = socket
                    .let {
                        it.connect()
                        it.outputStream!!
                    }

            // The fixed sample label sets page size and gap and clears the buffer. It then places
            // five text lines at y = 30, 60, 90, 120 and 150 and prints one copy.
            var code = "SIZE 40 mm, 30 mm\n" +
                    "GAP 2 mm\n" +
                    "CLS\n" +
                    "TEXT 30,30,\"TSS24.BF2\",0,1,1,\" 牌号：001\"\n" +
                    "TEXT 30,60,\"TSS24.BF2\",0,1,1,\" 序号：1-1\"\n" +
                    "TEXT 30,90,\"TSS24.BF2\",0,1,1,\" 面\"\n" +
                    "TEXT 30,120,\"TSS24.BF2\",0,1,1,\" ￥10\"\n" +
                    "TEXT 30,150,\"TSS24.BF2\",0,1,1,\" 2017-12-9\"\n" +
                    "PRINT 1\n"
            // The script is encoded as GB2312, so its non-ASCII text is sent as GB2312 bytes.
            os!!.write(code.toByteArray(charset("gb2312")))
            os!!.flush()
        } catch (e : Exception){
            e.printStackTrace()
            T.showLongToast(PosApp.app, "标签打印失败")
        }finally {
            // The stream and the socket are closed here; an IOException on close is just logged.
            os?.let {
                try {
                    it.close()
                }catch (e : IOException){
                    e.printStackTrace()
                }
            }
            // Each close has its own try, so a failure closing the stream still lets the socket
            // close.
            socket?.let {
                try {
                    it.close()
                }catch (e : IOException){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The receiver is registered on the host activity and unregistered in onDestroy, so it listens
     * for the fragment's whole lifetime, not only while the scan dialog is open.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val filterFound = IntentFilter(BluetoothDevice.ACTION_FOUND)
        activity?.let { it.registerReceiver(mReceiver, filterFound)}

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        activity?.let { it.unregisterReceiver(mReceiver)}
        super.onDestroy()
    }


    companion object {
        /**
         * Attaches an empty arguments Bundle; nothing in this class reads it.
         */
        fun newInstance(): LabelPrinterSettingFragment {
            val labelPrinterSettingFragment = LabelPrinterSettingFragment()
            val bundle = Bundle()
            labelPrinterSettingFragment.setArguments(bundle)
            return labelPrinterSettingFragment
        }
    }

}
