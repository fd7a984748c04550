/*
 * Lists each bill summary row as its source name beside its total, the total passed through
 * NumFormatUtil.numberRound before display, one inflated item_overview_line per entry from the
 * BaseAdapter's data.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.net.http.entity.BusinessOverview
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 *@reason： 渠道概览Adapter
 *
 */

class ChannelInfoAdapter(mContext: Context) :
    BaseAdapter<BusinessOverview.BillSummaryListBean, ChannelInfoAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_overview_line,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listBean = getItem(position)
        holder.tv_describe.text = listBean.source
        // The rounded value is shown through toString, with no currency or fixed digit formatting
        // added here.
        holder.tv_info.text = NumFormatUtil.numberRound(listBean.total).toString()
    }

    /**
     * Looks up both text views once when the holder is built, so binds only set text.
     */
    inner class ViewHolder(itemView: View) :
        BaseAdapter<BusinessOverview.BillSummaryListBean, ViewHolder>.ViewHolder(itemView) {

        var tv_describe: TextView
        var tv_info: TextView

        init {
            tv_describe = itemView.findViewById<TextView>(R.id.tv_describe)
            tv_info = itemView.findViewById<TextView>(R.id.tv_info)

        }
    }
}
