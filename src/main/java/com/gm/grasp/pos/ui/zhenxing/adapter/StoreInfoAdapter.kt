/*
 * Lists stores, filling each row with the store's name, code and pinyin code behind Chinese
 * labels. Whole rows are made clickable through the base adapter's item-click support.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo

/**
 * 店铺信息列表
 */
class StoreInfoAdapter(mContext: Context) :
    BaseAdapter<StoreInfo, StoreInfoAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.zx_item_store_info, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Each value is embedded in a fixed label via a string template, so the text view shows
        // the label followed by the value.
        holder.tvStoreName.text = "店铺名称 : ${item.name}"
        holder.tvStoreCode.text = "店铺编码 : ${item.code}"
        holder.tvStorePYCode.text = "店铺拼音码 : ${item.pyCode}"
    }


    inner class ViewHolder(itemView: View) : BaseAdapter<StoreInfo, StoreInfoAdapter.ViewHolder>.ViewHolder(itemView) {
        var tvStoreName: TextView
        var tvStoreCode: TextView
        var tvStorePYCode: TextView
        /**
         * addOnItemClickListener runs once per holder, before the three text views are looked up.
         * Those lookups must succeed in the zx_item_store_info layout, because the fields are
         * non-null TextViews.
         */
        init {
            addOnItemClickListener()
            tvStoreName = itemView.findViewById(R.id.tvStoreName)
            tvStoreCode = itemView.findViewById(R.id.tvStoreCode)
            tvStorePYCode = itemView.findViewById(R.id.tvStorePYCode)
        }
    }
}
