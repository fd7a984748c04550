/*
 * Lists bills, one row each with the bill code, total money and a labelled date. Each row is made
 * clickable through the base adapter.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBill
import com.gm.grasp.pos.utils.common.DateTimeUtil

class CheckMaterialAdapter(mContext: Context): BaseAdapter<ZxBill, CheckMaterialAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ViewHolder {
        var view: View = LayoutInflater.from(mContext).inflate(R.layout.zx_item_check_material, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = getItem(position)
        holder.tv_amount.text = item.totalMoney.toString()
        holder.tv_orderName.text = item.billCode
        // The bill date string passes through three helpers in turn. parseDataTime5 parses it, the
        // result is divided by 1000 before parseSecTime, and getFormatDayDateTime produces the
        // text shown after the fixed label.
        var date = DateTimeUtil.getFormatDayDateTime(DateTimeUtil.parseSecTime(DateTimeUtil.parseDataTime5(item.billDate) / 1000))
        holder.tv_checkTime.text = "采购日期 : " + date
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<ZxBill, ViewHolder>.ViewHolder(itemView) {
        var tv_orderName = itemView.findViewById(R.id.tv_orderName) as TextView
        var tv_amount = itemView.findViewById(R.id.tv_amount) as TextView
        var tv_checkTime = itemView.findViewById(R.id.tv_checkTime) as TextView

        /**
         * Item click handling from the base adapter is registered once, when the holder is
         * created, rather than on every bind.
         */
        init {
            addOnItemClickListener()
        }
    }
}
