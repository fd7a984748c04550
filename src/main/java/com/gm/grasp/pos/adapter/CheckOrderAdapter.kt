/*
 * Renders each bill product as a selectable row showing a checkbox, the name with its standard in
 * parentheses, the quantity, an optional extras text and a waiting marker. The extras text is
 * built in one StringBuffer. A bundle gets one indented block per bundled product, holding its
 * make-way and taste lines. A single item gets a make-way line and a taste line. Tapping the row
 * or the checkbox flips isSelected on the item itself and calls notifyDataSetChanged, and binding
 * reads the checkbox state back from that flag.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil

class CheckOrderAdapter(mContext: Context) : BaseAdapter<UploadBillParam.BillProductInfo, CheckOrderAdapter.ViewHolder>(mContext) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.checkBox.isChecked = item.isSelected
        holder.tv_productName.text = "${item.productName}(${item.standardName})"
        holder.tv_Num.text = "${item.qty}"

        // Collects all make-way and taste text for the row; it stays empty when the item has no
        // options, and that hides tv_add below.
        val addStringBuffer = StringBuffer("")
        if (item.isBundle) {//套餐的做法口味
            // A null bundleProductDetails skips the whole block, so a bundle without details shows
            // no extras.
            item.bundleProductDetails?.run {
                if (!arrayIsEmpty(this)) {
                    this.forEach { bundleProduct ->
                        addStringBuffer.append("\t${bundleProduct.productName} x${NumFormatUtil.getSubNumber(bundleProduct.qty)}")
                        if (!arrayIsEmpty(bundleProduct.makeWayInfo)) {
                            addStringBuffer.append("\n\t\t做法：")
                            bundleProduct.makeWayInfo.run {
                                for (index in indices) {
                                    val info = this[index]
                                    // The price tag is added only for a price above zero; a price
                                    // of 0 shows the bare name.
                                    addStringBuffer.append("${info.makeWayName}${if (info.makeWayPrice > 0) ("[¥" + NumFormatUtil.numberRound(info.makeWayPrice) + "]") else ""}")
                                    // Comparing with size - 1 puts "、" between options but not
                                    // after the last, so three options give two separators.
                                    if (index != bundleProduct.makeWayInfo.size - 1) {
                                        addStringBuffer.append("、")
                                    }
                                }
                            }
                        }
                        if (!arrayIsEmpty(bundleProduct.tasteInfo)) {
                            addStringBuffer.append("\n\t\t口味：")
                            bundleProduct.tasteInfo.run {
                                for (index in indices) {
                                    val info = this[index]
                                    addStringBuffer.append("${info.tasteName}${if (info.tastePrice > 0) ("[¥" + NumFormatUtil.numberRound(info.tastePrice) + "]") else ""}")
                                    if (index != bundleProduct.tasteInfo.size - 1) {
                                        addStringBuffer.append("、")
                                    }
                                }
                            }
                        }
                        // Closes each bundled product's block, so the bundle text always ends with
                        // a newline.
                        addStringBuffer.append("\n")
                    }
                }
            }
        } else {//单品的做法口味
            if (!arrayIsEmpty(item.makeWayInfo)) {
                addStringBuffer.append("做法：")
                item.makeWayInfo.run {
                    for (index in indices) {
                        val info = this[index]
                        addStringBuffer.append("${info.makeWayName}${if (info.makeWayPrice > 0) ("[¥" + NumFormatUtil.numberRound(info.makeWayPrice) + "]") else ""}")
                        if (index != item.makeWayInfo.size - 1) {
                            addStringBuffer.append("、")
                        }
                    }
                }
                // Only the make-way line gets a trailing newline, so the taste line starts on its
                // own line and the text ends without a blank line.
                addStringBuffer.append("\n")
            }
            if (!arrayIsEmpty(item.tasteInfo)) {
                addStringBuffer.append("口味：")
                item.tasteInfo.run {
                    for (index in indices) {
                        val info = this[index]
                        addStringBuffer.append("${info.tasteName}${if (info.tastePrice > 0) ("[¥" + NumFormatUtil.numberRound(info.tastePrice) + "]") else ""}")
                        if (index != item.tasteInfo.size - 1) {
                            addStringBuffer.append("、")
                        }
                    }
                }
            }
        }
        // Visibility is set in both branches because holders are reused, so a row must not keep a
        // previous item's extras.
        if (addStringBuffer.isEmpty()) {
            holder.tv_add.visibility = View.GONE
        } else {
            holder.tv_add.visibility = View.VISIBLE
            holder.tv_add.text = addStringBuffer
        }
        // The waiting marker shows only for STATE_WAIT_CALL; every other state hides it.
        if (item.productAttachState == PosConstants.PsProductAttachState.STATE_WAIT_CALL) {
            holder.tv_wait.visibility = View.VISIBLE
        } else {
            holder.tv_wait.visibility = View.GONE
        }

        // The listener is set again on each bind and captures this bind's item, so a reused holder
        // toggles the item it currently shows.
        holder.itemView.setOnClickListener {
            item.isSelected = !item.isSelected
            notifyDataSetChanged()
        }
        // The checkbox takes its own clicks, so it needs the same toggle; the model flag, not the
        // checkbox's own toggle, decides what is shown after the refresh.
        holder.checkBox.setOnClickListener {
            item.isSelected = !item.isSelected
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_check_order, parent, false))
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<UploadBillParam.BillProductInfo, ViewHolder>.ViewHolder(itemView) {
        var checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
        var tv_productName = itemView.findViewById<TextView>(R.id.tv_productName)
        var tv_Num = itemView.findViewById<TextView>(R.id.tv_Num)
        var tv_wait = itemView.findViewById<TextView>(R.id.tv_wait)
        var tv_add = itemView.findViewById<TextView>(R.id.tv_add)
    }
}
