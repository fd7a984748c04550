/*
 * Backs a plain list of Bluetooth devices. Each row shows the bond state as colored text, plus the
 * MAC address and name. Rows are recycled through a ViewHolder stored in the view's tag. addDevice
 * ignores devices without an address or whose address is already listed, while addDevices appends
 * as given. Neither method notifies the list, so callers refresh it themselves after adding.
 */
package com.gm.grasp.pos.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gm.grasp.pos.R

class BleListAdapter(mContext: Context) : BaseAdapter() {
    var mContext: Context
    private var dataList: ArrayList<BluetoothDevice>

    init {
        this.mContext = mContext
        dataList = ArrayList()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view : View
        var holder : ViewHolder
        // A new row is inflated without attaching it to the parent, and its holder is saved in the
        // tag. A recycled row gets its holder back from that tag.
        if(null == convertView){
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_ble_device_list_item,parent,false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val item = getItem(position)
        // For a bond state other than the three below, the status text stays empty and the text
        // color is left as it was.
        var status = ""
        when(item.bondState){
            BluetoothDevice.BOND_NONE -> {
                holder.tvStatus.setTextColor(Color.parseColor("#000000"))
                status = "未配对"
            }
            BluetoothDevice.BOND_BONDING -> {
                holder.tvStatus.setTextColor(Color.parseColor("#0000ff"))
                status = "正在配对"
            }
            BluetoothDevice.BOND_BONDED -> {
                holder.tvStatus.setTextColor(Color.parseColor("#00ff00"))
                status = "已配对"
            }
        }
        holder.tvStatus.text = status
        holder.tvMacAddr.text = item.address
        holder.tvName.text = item.name
        return view
    }

    /**
     * Skips devices with an empty address and devices whose address string equals one already
     * listed. The return inside forEach exits addDevice itself, so a second scan result for the
     * same address is dropped.
     */
    fun addDevice(device : BluetoothDevice){
        if(TextUtils.isEmpty(device.address)){
            return
        }
        dataList.forEach {
            if(device.address.equals(it.address)){
                return
            }
        }
        this.dataList.add(device)
    }

    /**
     * Appends every device without the empty-address or duplicate checks done by addDevice.
     */
    fun addDevices(devices : List<BluetoothDevice>){
        this.dataList.addAll(devices)
    }

    override fun getItem(position: Int): BluetoothDevice {
        return dataList[position]
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * The id is just the position, so it changes when earlier devices are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(itemView : View) {
        var itemView : View
        var tvName : TextView
        var tvStatus : TextView
        var tvMacAddr : TextView
        init {
            this.itemView = itemView
            this.tvName = this.itemView.findViewById(R.id.tvName)
            this.tvStatus = this.itemView.findViewById(R.id.tvStatus)
            this.tvMacAddr = this.itemView.findViewById(R.id.tvMacAddr)
        }
    }
}
