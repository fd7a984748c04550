/*
 * Shows transfer-out bills as list rows and opens a detail screen when a row is tapped.
 * onCreateViewHolder inflates each row, and the ViewHolder finds its four TextViews once.
 * onBindViewHolder then fills them with the bill code, total quantity, the date part of billDate
 * and a store label that depends on type. The same type value, the bill's billNumberId and the
 * whole bill are passed as extras to SwitchOutDetailActivity.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.switchout.SwitchOutDetailActivity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutBill

class SwitchBillAdapter : BaseAdapter<SwitchOutBill, SwitchBillAdapter.ViewHolder> {

    /**
     * Picks the store label prefix: 1 gives one label and any other value gives the other. It is
     * also passed on to the detail screen.
     */
    var type = 0

    constructor(mContext: Context, type: Int) : super(mContext) {
        this.type = type
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = getItem(position)
        holder.tv_orderName.text = info.billCode
        // Only the text before the first space is shown, so a value of the form "D T" displays
        // "D". If there is no space, the whole string is shown.
        val split = info.billDate.split(" ")
        holder.tv_amount.text = info.totalQty.toString()
        holder.tv_time.text = "转出日期 : " + split[0]
        if (type == 1) {
            holder.tv_store.text = "转入门店 : " + info.storeName
        } else {
            holder.tv_store.text = "转货门店 : " + info.storeName
        }
        // The click listener is set again on every bind, so each tap uses the bill at this row's
        // latest bind.
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, SwitchOutDetailActivity::class.java)
            intent.putExtra("type" , type)
            intent.putExtra("billNumber" , info.billNumberId)
            // putExtra only accepts the whole bill object if SwitchOutBill is Serializable or
            // Parcelable.
            intent.putExtra("productDetail" , info)
            mContext.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.zx_item_switch_bill,
                        parent,
                        false
                )
        )
    }

    inner class ViewHolder : BaseAdapter<SwitchOutBill, ViewHolder>.ViewHolder {

        var tv_orderName: TextView
        var tv_amount: TextView
        var tv_time: TextView
        var tv_store: TextView


        constructor(itemView: View) : super(itemView) {
            tv_orderName = itemView.findViewById(R.id.tv_orderName)
            tv_amount = itemView.findViewById(R.id.tv_amount)
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_store = itemView.findViewById(R.id.tv_store)


            addOnItemClickListener()
        }

    }
}
