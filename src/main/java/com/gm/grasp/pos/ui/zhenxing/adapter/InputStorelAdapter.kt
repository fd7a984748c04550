/*
 * Lists purchase bills (ZxBill) one per row, showing total money, bill code and a formatted
 * purchase date. Rows come from zx_item_input_store. Each ViewHolder calls the base class's
 * addOnItemClickListener when it is constructed, so clicks are wired once per holder rather than
 * on every bind.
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

/**
 * InputStorelAdapter
 *
 * 商品采购列表适配器
 */
class InputStorelAdapter(
        mContext: Context
) : BaseAdapter<ZxBill, InputStorelAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return LayoutInflater.from(mContext)
                .inflate(R.layout.zx_item_input_store, parent, false)
                .let {
                    ViewHolder(it)
                }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).apply {
            holder.tv_amount.text = totalMoney.toString()
            holder.tv_orderName.text = billCode
            // The billDate string goes through three steps: it is parsed by parseDataTime5,
            // divided by 1000 before parseSecTime, and the result is formatted by
            // getFormatDayDateTime under the 采购日期 label.
            holder.tv_time.text = "采购日期 : ${DateTimeUtil.getFormatDayDateTime(DateTimeUtil.parseSecTime(DateTimeUtil.parseDataTime5(billDate) / 1000))}"
        }

    }

    inner class ViewHolder(
            itemView: View
    ) : BaseAdapter<ZxBill, InputStorelAdapter.ViewHolder>.ViewHolder(itemView) {

        var tv_orderName: TextView = itemView.findViewById(R.id.tv_orderName)
        var tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)

        /**
         * Running this in init registers the click handling once per holder, so recycling a holder
         * does not add it again.
         */
        init {
            addOnItemClickListener()
        }
    }
}
