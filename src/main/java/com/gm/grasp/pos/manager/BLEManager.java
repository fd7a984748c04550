/*
 * Wraps the device's default Bluetooth adapter. It reports support and on/off state, turns the
 * radio on or off directly or through the system prompt, lists bonded devices, and starts or
 * cancels discovery. The adapter is fetched once in the constructor and is null on hardware
 * without Bluetooth. Each instance method that uses the adapter checks it first and then returns
 * false, returns an empty list, or does nothing. A main-looper handler cancels discovery when it
 * receives a WHAT_STOP_SCAN message.
 */
package com.gm.grasp.pos.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 说   明：蓝牙控制类
 */

public class BLEManager{
    public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int WHAT_STOP_SCAN = 0x400;    //发送停止扫描消息的what

    private BluetoothAdapter.LeScanCallback leScanCallback;
    private ScanCallback scanCallback;
    /**
     * Bound to the main looper, so the stop runs on the UI thread. Other message codes are
     * ignored, and so is this one when there is no adapter.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == WHAT_STOP_SCAN && bluetoothAdapter != null){
                stopScanDevices();
            }
        }
    };

    private BluetoothAdapter bluetoothAdapter;

    public BLEManager() {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 判断本机是否支持蓝牙
     * @return  真：支持，假：不支持
     */
    public static boolean isBluetoothSupported(){
        // Static and queried fresh on each call, so it works before any instance exists.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * 判断蓝牙是否已开启
     * @return  开关状态
     */
    public boolean isOpen(){
        if(bluetoothAdapter != null)
            return bluetoothAdapter.isEnabled();
        return false;
    }

    /**
     * 开启蓝牙
     * @return 是否开启成功
     */
    public boolean openBLE(){
        if(bluetoothAdapter != null){
            // Returns true at once when the radio is already on. Otherwise enable() only reports
            // whether the switch-on request was accepted, not that the adapter is ready.
            if(!bluetoothAdapter.isEnabled())
                return bluetoothAdapter.enable();
            else
                return true;
        } else return false;
    }

    /**
     * 开启蓝牙
     * 此方法打开后会弹出提示框，选择后再执行onActivityResult
     * @param activity 想要获得回调的activity
     * @param requestCode   回调码
     */
    public void openBLEFromActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 关闭蓝牙
     * @return 是否关闭成功
     */
    public boolean closeBLE(){
        if(bluetoothAdapter != null){
            if(bluetoothAdapter.isEnabled())
                return bluetoothAdapter.disable();
            else
                return true;
        } else return false;
    }

    /**
     * 获取已经配对的设备列表
     * @return 已经配对的设备列表，如果为空，则返回一个新建的列表
     */
    public List<BluetoothDevice> getDeviceList() {
        // A new list is built on every call, so callers can change it freely. A missing adapter or
        // an empty bonded set yields an empty list, never null.
        List<BluetoothDevice> deviceList = new ArrayList<>();
        if (bluetoothAdapter == null) {
            return deviceList;
        }
        Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
        if (set != null && !set.isEmpty()) {
            for (BluetoothDevice dev : set) {
                deviceList.add(dev);
            }
        }
        return deviceList;
    }

    /**
     * 开始扫描设备
     * @return  是否开始搜索
     */
    public boolean startScanDevices(){
        if(bluetoothAdapter == null)
            return false;
        // Discovery runs asynchronously, and found devices arrive as system broadcasts rather than
        // through this return value.
        return bluetoothAdapter.startDiscovery();
    }


    public void stopScanDevices(){
        if(bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();
    }

    public void connectDevice(BluetoothDevice device) {

    }
}
