/*
 * Fills a grid of bill summary cells by pairing a fixed label chosen by position with the string
 * at the same index in the data list.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter

class BillInfoAdapter(mContext:Context):BaseAdapter<String,BillInfoAdapter.ViewHolder>(mContext){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false applies the item's XML layout params, while
        // the RecyclerView still attaches the view itself.
        val view=LayoutInflater.from(mContext).inflate(R.layout.item_overview_gride,parent,false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Positions 0 to 6 get the labels for order count, turnover, amount received, discount,
        // guest count, average per order and average per guest. Beyond 6 no label is set here.
        when(position){
            0->holder.tv_describe.text="订单数量"
            1->holder.tv_describe.text="流水金额"
            2->holder.tv_describe.text="实收金额"
            3->holder.tv_describe.text="优惠金额"
            4->holder.tv_describe.text="客人数量"
            5->holder.tv_describe.text="单均金额"
            6->holder.tv_describe.text="人均金额"

        }
        // The value comes from the same index, so list order must match label order; for example,
        // index 1 must hold the turnover.
        holder.tv_info.text=getItem(position)

    }
    inner class ViewHolder(itemView: View) : BaseAdapter<String, ViewHolder>.ViewHolder(itemView) {
        var tv_describe:TextView=itemView.findViewById(R.id.tv_describe)
        var tv_info:TextView=itemView.findViewById(R.id.tv_info)
    }

}
