/*
 * Shows one row per returned-material bill (ZxBackBill) with its bTypeName, total money, bill code
 * and a day-formatted bill date. Whole rows are made clickable through the base adapter's
 * item-click support, which each holder registers once when it is created.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBackBill
import com.gm.grasp.pos.utils.common.DateTimeUtil

class ReturnMaterialAdapter(mContext: Context) : BaseAdapter<ZxBackBill, ReturnMaterialAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.zx_item_return_material, parent, false)
        return ViewHolder(view)
    }


      override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.tv_unit.text = item.bTypeName
        holder.tv_amount.text = item.totalMoney.toString()
        holder.tv_orderName.text = item.billCode
        // The result of parseDataTime5 is divided by 1000 before parseSecTime, so that value is
        // treated as being in a unit 1000 times finer than what parseSecTime expects.
        var day = DateTimeUtil.getFormatDayDateTime(DateTimeUtil.parseSecTime(DateTimeUtil.parseDataTime5(item.billDate)/1000))
        holder.tv_date.text = day
    }


    inner class ViewHolder(itemView: View) : BaseAdapter<ZxBackBill, ReturnMaterialAdapter.ViewHolder>.ViewHolder(itemView) {
        var tv_orderName: TextView = itemView.findViewById(R.id.tv_orderName)
        var tv_unit: TextView = itemView.findViewById(R.id.tv_unit)
        var tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
        var tv_date = itemView.findViewById<TextView>(R.id.tv_date)

        /**
         * This registers the row click once per holder at creation, not on each bind.
         */
        init {
            addOnItemClickListener()
        }
    }
}
