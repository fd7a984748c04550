/*
 * Shows each credit customer as a row with a labelled name, a labelled customer code and the
 * available credit amount.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.net.http.entity.CreditUser
import java.text.DecimalFormat

class CreditAdapter(mContext: Context) : BaseAdapter<CreditUser, CreditAdapter.ViewHolder>(mContext) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).let { item ->
            holder.tv_name.text = "客户姓名 : ${item.name}"
            // "#,##0.00" groups thousands and keeps two decimals, so 12345.6 shows as "12,345.60"
            // and 0 shows as "0.00".
            holder.tv_enableMoney.text = DecimalFormat("#,##0.00").format(item.creditAvailable)
            holder.tv_userCode.text = "客户编号 : ${item.code}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_credit_info, parent, false))
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<CreditUser, ViewHolder>.ViewHolder(itemView) {
        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        var tv_enableMoney = itemView.findViewById<TextView>(R.id.tv_enableMoney)
        var tv_userCode = itemView.findViewById<TextView>(R.id.tv_userCode)

        /**
         * Item clicks are registered once, when the holder is created, rather than on every bind.
         */
        init {
            addOnItemClickListener()
        }
    }
}
