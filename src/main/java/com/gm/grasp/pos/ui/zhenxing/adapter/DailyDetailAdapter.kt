/*
 * Lists stock-check detail lines, one row each with the material name, the quantity difference,
 * the unit price and the money value of that difference. CalculateUtil does the subtraction and
 * multiplication.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.InvenEntity
import com.gm.grasp.pos.utils.common.CalculateUtil

class DailyDetailAdapter(mContext: Context): BaseAdapter<InvenEntity.StockCheckDetailListsBean, DailyDetailAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ViewHolder {
        var view: View = LayoutInflater.from(mContext).inflate(R.layout.zx_item_daily_detail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = getItem(position)
        holder.tv_name.text = item.materialName
        // quantity shown is the difference between stock and counted quantity
        holder.tv_qty.text = CalculateUtil.sub(item.stockQty, item.checkQty).toString()
        holder.tv_price.text = item.productPrice.toString()
        // The amount multiplies the same stock-minus-counted difference by productPrice. For
        // example, stockQty 10, checkQty 7 and productPrice 2.5 give a shown quantity of 3 and an
        // amount of 7.5. A count above stock makes both values negative.
        holder.tv_amount.text = CalculateUtil.mul(CalculateUtil.sub(item.stockQty, item.checkQty), item.productPrice).toString()
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<InvenEntity.StockCheckDetailListsBean, ViewHolder>.ViewHolder(itemView) {
        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        var tv_qty = itemView.findViewById<TextView>(R.id.tv_qty)
        var tv_price = itemView.findViewById<TextView>(R.id.tv_price)
        var tv_amount = itemView.findViewById<TextView>(R.id.tv_amount)
    }
}
