/*
 * Adapter that shows locally held bills as list rows, one per LocalBillListModel, with the card
 * number, operator name and price formatted by NumFormatUtil.numberRound. Each row's holder turns
 * on the base adapter's click and long-click listeners.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.LocalBillListModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.utils.common.NumFormatUtil

class LocalBillListAdapter(mContext: Context) : BaseAdapter<LocalBillListModel, LocalBillListAdapter.ViewHolder>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_loca_bill_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem must return a model for every bound position, or the non-null assertion throws.
        // A null operator name shows as an empty value after the label.
        val model = getItem(position)!!
        holder.tvLocaBillNum.text = "牌号：${model.cardNum}"
        holder.tvName.text = "操作员：${model.name ?: ""}"
        holder.tvPrice.text = "￥${NumFormatUtil.numberRound(model.price)}"
    }

    /**
     * Enables both click and long-click handling at creation, so every row can fire either event.
     */
    inner class ViewHolder(itemView: View) : BaseAdapter<LocalBillListModel, ViewHolder>.ViewHolder(itemView){
        var tvLocaBillNum: TextView = itemView.findViewById<TextView>(R.id.tvLocaBillNum)
        var tvName: TextView = itemView.findViewById<TextView>(R.id.tvName)
        var tvPrice: TextView = itemView.findViewById<TextView>(R.id.tvPrice)

        init {
            addOnItemClickListener()
            addOnItemLongClickListener()
        }
    }
}
