/*
 * Lists products that exceed an estimate, with one row per Triple of product id, SKU id and
 * multiple, read straight from the constructor's list. Row ids are the positions themselves. Each
 * row is a newly inflated view whose name comes from DbHelper and whose status text shows the
 * multiple.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.db.DbHelper

class EstimatedProductAdapter(
    var mContext: Context,
    private val outnumberProductList: ArrayList<Triple<Long, Long, Double>>
//    1.productid，2skuid，3x倍)
) : BaseAdapter() {
    override fun getView(postion: Int, convertView: View?, parent: ViewGroup?): View {
        val data = outnumberProductList[postion]
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_ble_device_list_item, parent, false)
        val viewHolder = ViewHolder(view)
        // The product must exist in DbHelper, because a null lookup throws here.
        viewHolder.tvName.text =  DbHelper.getProductById(data.first)!!.name
        // toInt drops the fraction, so a multiple of 2.7 is shown as 超过2份.
        viewHolder.tvStatus.text = "超过${data.third.toInt()}份"
        return view
    }


    override fun getItem(postion: Int): Any {
        return outnumberProductList[postion]
    }

    override fun getItemId(postion: Int): Long {
        return postion.toLong()
    }

    override fun getCount(): Int {
        return outnumberProductList.size
    }


    inner class ViewHolder(val itemView: View) {
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        var tvMacAddr: TextView = itemView.findViewById(R.id.tvMacAddr)

        init {
            // The row layout has a third text field that this list never fills, so it is hidden.
            tvMacAddr.visibility = View.GONE
        }
    }
}
