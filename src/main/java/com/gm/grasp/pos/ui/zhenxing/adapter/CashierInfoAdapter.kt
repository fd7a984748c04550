/*
 * Shows payment entries from a list the caller passes in, one row each with the payment way name
 * and amount, and reports taps through PayMoneyClickListener. Tapping an amount passes that entry
 * and its row index to the listener. Tapping delete removes the entry from the caller's list,
 * redraws every row, then calls refreshClick so the caller can react to the shorter list.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.ui.zhenxing.adapter.model.CashierInfo

import java.util.ArrayList

/**
 * The list is used directly rather than copied, so deletions made here also change the caller's
 * list.
 */
class CashierInfoAdapter(
        val data: ArrayList<CashierInfo>,
        val payMoneyClickListener: PayMoneyClickListener
) : RecyclerView.Adapter<CashierInfoAdapter.CashierInfoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashierInfoViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.zx_layout_cashier_info_item,
                parent, false)
        return CashierInfoViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CashierInfoViewHolder, position: Int) {
        holder.tvPayWayName.text = data[position].payWayName
        holder.tvPayMoney.text = data[position].payMoney.toString()
        holder.tvPayMoney.setOnClickListener {
            payMoneyClickListener.onPayMoneyClick(data[position], position)
        }
        holder.btnDelete.setOnClickListener {
            // The entry is removed before notifyDataSetChanged so that rows rebind against the
            // shorter list. refreshClick runs last so the listener reads the updated contents.
            data.removeAt(position)
            notifyDataSetChanged()
            payMoneyClickListener.refreshClick()
        }
    }

    inner class CashierInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPayWayName = itemView.findViewById<TextView>(R.id.tvPayWayName)
        val btnDelete = itemView.findViewById<ImageButton>(R.id.btnDelete)
        val tvPayMoney = itemView.findViewById<TextView>(R.id.tvPayMoney)
    }

    interface PayMoneyClickListener {
        fun onPayMoneyClick(cashierInfo: CashierInfo, position: Int)
        fun refreshClick()
    }

}
