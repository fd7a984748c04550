/*
 * Binds a flat list of local bill summaries, one row per PsOrderListModel. Each row shows the card
 * number, the operator name and the rounded price, each behind a label. Tap and long-press
 * handling is attached once per holder by the base class's ViewHolder when the holder is created.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PsOrderListModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 * class:  PsOrderListAdapter
 * Description: 大牌本地账单 适配器
 * package: com.gm.grasp.pos.adapter
 */
class PsOrderListAdapter(mContext: Context) : BaseAdapter<PsOrderListModel, PsOrderListAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_loca_bill_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val order = item!!
        holder.tvLocaBillNum.text = "牌号：" + order.cardNum
        // A null userName shows as an empty string after the label.
        holder.tvName.text = "操作员：" + (order.userName ?: "")
        // The price is rounded by numberRound and prefixed with the full-width yuan sign.
        holder.tvPrice.text = "￥" + NumFormatUtil.numberRound(order.price)
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<PsOrderListModel, ViewHolder>.ViewHolder(itemView) {
        var tvLocaBillNum: TextView = itemView.findViewById(R.id.tvLocaBillNum)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvPrice: TextView = itemView.findViewById(R.id.tvPrice)

        /**
         * Registers the base adapter's click and long-click handlers when the holder is
         * constructed, not on each bind, so a reused holder does not add duplicate listeners.
         */
        init {
            addOnItemClickListener()
            addOnItemLongClickListener()
        }
    }
}
