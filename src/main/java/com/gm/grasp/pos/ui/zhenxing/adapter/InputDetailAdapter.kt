/*
 * Binds each ZxBillDetail of a purchase bill to one row of zx_item_input_detail, showing name,
 * unit, quantity, unit price and line total. onCreateViewHolder inflates the row and the
 * ViewHolder looks up its five TextViews once. onBindViewHolder then fills them from
 * getItem(position). Unlike the bill list adapter, this ViewHolder never calls
 * addOnItemClickListener.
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
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 * InputDetailAdapter
 *
 * 采购商品清单适配器
 */
class InputDetailAdapter(
        mContext: Context
) : BaseAdapter<ZxBillDetail, InputDetailAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout is inflated against parent with attachToRoot false, so it gets the
        // RecyclerView's layout params while the RecyclerView still does the attaching itself.
        return LayoutInflater.from(mContext)
                .inflate(R.layout.zx_item_input_detail, parent, false)
                .let {
                    ViewHolder(it)
                }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).apply {
            holder.tv_materialName.text = productName
            holder.tv_unit.text = unit
            holder.tv_Num.text = qty.toString()
            // Only the unit price goes through NumFormatUtil, with an argument of 4, and gets the
            // 元 suffix. Quantity and total use plain toString and carry no unit.
            holder.tv_price.text = NumFormatUtil.normalFormatToF(salePrice, 4) + "元"
            holder.tv_total.text = saleTotal.toString()
        }
    }

    inner class ViewHolder(
            itemView: View
    ) : BaseAdapter<ZxBillDetail, ViewHolder>.ViewHolder(itemView) {

        var tv_materialName: TextView = itemView.findViewById(R.id.tv_materialName)
        var tv_unit: TextView = itemView.findViewById(R.id.tv_unit)
        var tv_Num: TextView = itemView.findViewById(R.id.tv_Num)
        var tv_price: TextView = itemView.findViewById(R.id.tv_price)
        var tv_total: TextView = itemView.findViewById(R.id.tv_total)
    }
}
