/*
 * Lists the discount and free items of a business overview as rows of label and value. Each row
 * shows the item's name and its total, formatted through NumFormatUtil.numberRound with its
 * default precision; the adapter only displays the data and handles no input.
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

class DiscountInfoAdapter(mContext: Context) :
    BaseAdapter<BusinessOverview.DiscountFreeItem, DiscountInfoAdapter.ViewHolder>(mContext){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_overview_line, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.tv_describe.text = item.name
        holder.tv_info.text = "${NumFormatUtil.numberRound(item.total)}"
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<BusinessOverview.DiscountFreeItem, ViewHolder>.ViewHolder(itemView) {
        lateinit var tv_describe : TextView
        lateinit var tv_info: TextView
        /**
         * Both views are found once when the holder is created, so onBindViewHolder only sets
         * their text.
         */
        init {
            tv_describe = itemView.findViewById(R.id.tv_describe)
            tv_info = itemView.findViewById(R.id.tv_info)
        }

    }
}
