/*
 * Lists the product lines of a bill, one row each showing product name, unit and quantity. Items
 * are read through the base adapter's getItem.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail

class CheckDetailAdapter(mContext: Context): BaseAdapter<ZxBillDetail, CheckDetailAdapter.ViewHolder>(mContext) {


    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ViewHolder {
        var view: View = LayoutInflater.from(mContext).inflate(R.layout.zx_item_check_materia_detail, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each bind overwrites all three text fields, so a recycled row keeps nothing from the item it
     * showed before. The quantity is shown with plain toString and no formatting.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = getItem(position)
        holder.tv_materialName.text = item.productName
        holder.tv_unit.text = item.unit
        holder.tv_checkNum.text = item.qty.toString()
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<ZxBillDetail, ViewHolder>.ViewHolder(itemView) {
        /**
         * Views are resolved once per holder with a cast to TextView, so binding does no lookups.
         */
        var tv_materialName = itemView.findViewById(R.id.tv_materialName) as TextView
        var tv_unit = itemView.findViewById(R.id.tv_unitName) as TextView
        var tv_checkNum = itemView.findViewById(R.id.tv_checkNum) as TextView
    }
}
