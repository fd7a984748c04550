/*
 * Shows a list of printer names and reports a row tap, with its position and PrinterModel, to
 * itemClickListener. The caller must assign that listener first. Taps made before then, or on rows
 * with no data, do nothing.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PrinterModel
import com.gm.grasp.pos.base.BaseAdapter

//打印机列表
class PrinterListAdapter(mContext: Context) : BaseAdapter<PrinterModel, PrinterListAdapter.ViewHolder>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_printer_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // dataList may be null, in which case the name shows empty and the click is ignored.
        val data = dataList?.get(position)
        holder.tvPrinterName.text = data?.name
        // The listener is replaced on every bind so that it captures the current row's position
        // and model.
        holder.itemView.setOnClickListener { view: View? ->
            if (this::itemClickListener.isInitialized) {
                if (data != null) {
                    itemClickListener.onClick(position, data)
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<PrinterModel, PrinterListAdapter.ViewHolder>
    .ViewHolder(itemView) {
        val tvPrinterName = itemView.findViewById<TextView>(R.id.tvPrinterName)
    }

    lateinit var itemClickListener: ItemClickListener

    interface ItemClickListener {
        fun onClick(postion: Int, model: PrinterModel)
    }
}
