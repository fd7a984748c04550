/*
 * Fills overview rows for received payments, one row for each PaymentSummaryListBean in the base
 * BaseAdapter's data. Each row shows the payment name and its total.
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
 * 实收金额的适配器
 */
class IncomeInfoAdapter(mContext: Context) :
        BaseAdapter<BusinessOverview.PaymentSummaryListBean, IncomeInfoAdapter.ViewHolder>(
                mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeInfoAdapter.ViewHolder {
        // Every row uses the item_overview_line layout, which has a describe field and an info
        // field.
        var v = LayoutInflater.from(mContext).inflate(R.layout.item_overview_line, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: IncomeInfoAdapter.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.tv_describe.text = item.payment
        // The total is shown after NumFormatUtil.numberRound, not as the raw value held in the
        // bean.
        holder.tv_info.text = NumFormatUtil.numberRound(item.total).toString()
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<BusinessOverview.PaymentSummaryListBean, ViewHolder>.ViewHolder(
            itemView) {

        var tv_describe: TextView = itemView.findViewById(R.id.tv_describe)
        var tv_info: TextView = itemView.findViewById(R.id.tv_info)
    }
}
