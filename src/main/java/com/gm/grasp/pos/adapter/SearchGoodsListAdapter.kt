/*
 * Shows DbProduct entries as a search result list, one inflated item per product with its name in
 * name_text. Each holder registers the base class item click handling when it is created, and
 * binding touches only the name and price views.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.db.entity.DbProduct

class SearchGoodsListAdapter(context: Context?) : BaseAdapter<DbProduct, SearchGoodsListAdapter.ViewHolder?>(context!!) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_search_goods_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: DbProduct = getItem(position)
        holder.tvName?.text = model.name.toString()
        // Price is blanked on every bind so a recycled row never keeps text from the product it
        // showed before.
        holder.tvPrice?.text = ""
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<DbProduct, ViewHolder?>.ViewHolder(itemView) {
        var tvName: TextView? = itemView.findViewById(R.id.name_text)
        var tvAttr: TextView? = itemView.findViewById(R.id.attr_text)
        var tvPrice: TextView? = itemView.findViewById(R.id.price_text)

        init {
            addOnItemClickListener()
        }
    }
}
