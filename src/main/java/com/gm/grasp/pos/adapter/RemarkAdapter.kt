/*
 * Lists plain strings as tappable rows, inflating the pay-method item layout and writing each
 * string into its tvPayName text view; click handling is set up through the base class's
 * addOnItemClickListener as each holder is built.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter

class RemarkAdapter(mContext: Context) : BaseAdapter<String, RemarkAdapter.ViewHolder>(mContext) {
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RemarkAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_pay_method_list_item, parent, false))
    }

    override fun onBindViewHolder(
            holder: RemarkAdapter.ViewHolder,
            position: Int
    ) {
        // The string at this position is shown as is, with no formatting.
        holder.remark.text = getItem(position)
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<String, RemarkAdapter.ViewHolder>.ViewHolder(itemView) {
        var remark: TextView = itemView.findViewById(R.id.tvPayName)

        init {
            addOnItemClickListener()
        }
    }


}
