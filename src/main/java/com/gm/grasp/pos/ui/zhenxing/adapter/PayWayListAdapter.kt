/*
 * Shows the available payment ways as a checkable list and toggles isSelected on the PayWay
 * objects in the list passed in. The caller sees the choices by reading that same list. More than
 * one way can be selected at once, because a tap flips only its own row.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay

import java.util.ArrayList

class PayWayListAdapter(val data: ArrayList<PayWay>) : RecyclerView.Adapter<PayWayListAdapter.PayWayListViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PayWayListViewHolder {
        val layoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.zx_layout_pay_way_item, viewGroup, false)
        return PayWayListViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PayWayListViewHolder, position: Int) {
        holder.tvPayWayName.text=data[position].name
        holder.checkBox.isChecked=data[position].isSelected

        // A tap on the row or on the CheckBox flips the flag and calls notifyItemChanged. The
        // rebind then sets the box to match the bean.
        holder.itemView.setOnClickListener {
            data[position].isSelected=!data[position].isSelected
            notifyItemChanged(position)
        }
        holder.checkBox.setOnClickListener {
            data[position].isSelected=!data[position].isSelected
            notifyItemChanged(position)
        }
    }

    inner class PayWayListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPayWayName = itemView.findViewById<TextView>(R.id.tvPayWayName)
        val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
    }
}
