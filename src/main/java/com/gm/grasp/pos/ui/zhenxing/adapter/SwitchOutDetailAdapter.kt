/*
 * Shows the product lines of one allocation bill as read-only rows of name, quantity and unit.
 * onCreateViewHolder inflates each row, the ViewHolder finds its three TextViews once, and
 * onBindViewHolder only copies text.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutEntity

class SwitchOutDetailAdapter : BaseAdapter<SwitchOutEntity.BranchAllocationBillItemsBean, SwitchOutDetailAdapter.ViewHolder> {

    constructor(mContext: Context) : super(mContext) {
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.tv_name.text = item.productName
        // Quantity is shown with plain toString, not rounded to two places as SwitchMateAdapter
        // does.
        holder.tv_qty.text = item.qty.toString()
        holder.tv_unit.text = item.unit

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.zx_item_switch_detail,
                        parent,
                        false
                )
        )
    }

    /**
     * The views are looked up once when the holder is created. Rebinding a recycled row only
     * changes the text, with no click handling.
     */
    inner class ViewHolder : BaseAdapter<SwitchOutEntity.BranchAllocationBillItemsBean, ViewHolder>.ViewHolder {

        var tv_name: TextView
        var tv_qty: TextView
        var tv_unit: TextView


        constructor(itemView: View) : super(itemView) {
            tv_name = itemView.findViewById(R.id.tv_name)
            tv_qty = itemView.findViewById(R.id.tv_qty)
            tv_unit = itemView.findViewById(R.id.tv_unit)

        }

    }
}
