/*
 * Shows the lines of a takeout order. Each row holds a title made of the product name, its
 * optional spec and its count, a price, and an extra text block. For bundles, the extra block
 * lists every component on its own lines, each followed by its makeWay when that is set. For
 * single products, the extra block shows makeWay with its square brackets removed.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.net.http.entity.TakeOutDetailEntity
import com.gm.grasp.pos.utils.common.NumFormatUtil

class TakeOutDetailAdapter(mContext: Context) :
    BaseAdapter<TakeOutDetailEntity, TakeOutDetailAdapter.ViewHolder>(mContext) {

    /**
     * The views are found in property initializers, so the lookup happens once when the holder is
     * built.
     */
    inner class ViewHolder(itemView: View) : BaseAdapter<TakeOutDetailEntity, TakeOutDetailAdapter.ViewHolder>.ViewHolder(itemView) {

        var tv_productName = itemView.findViewById<TextView>(R.id.tv_productName)
        var tv_price = itemView.findViewById<TextView>(R.id.tv_price)
        var tv_addText = itemView.findViewById<TextView>(R.id.tv_addText)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(mContext).inflate(
            R.layout.item_takeoutdetail_prodcut, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = getItem(position)

        // With productName "Tea", standardName "Large" and count c, the title is "Tea(Large)  x"
        // followed by NumFormatUtil.getSubNumber(c); an empty spec drops the brackets.
        if (TextUtils.isEmpty(item.standardName))
            holder.tv_productName.text = "${item.productName}  x${NumFormatUtil.getSubNumber(item.count)}"
        else
            holder.tv_productName.text = "${item.productName}(${item.standardName})  x${NumFormatUtil.getSubNumber(item.count)}"

        // Every appended component line ends with "\n", so the text keeps a trailing newline.
        var addStr = StringBuffer("")
        if (item.isBundle) {
            item.bundleDetailList.forEach {
                it.run {
                    if (!TextUtils.isEmpty(it.standardName)) {
                        addStr.append(
                            "${productName}(${standardName})  x${NumFormatUtil.getSubNumber(
                                count
                            )}"
                        ).append("\n")
                    } else {
                        addStr.append("${productName}  x${NumFormatUtil.getSubNumber(count)}")
                            .append("\n")
                    }
                    //口味
                    if (!TextUtils.isEmpty(makeWay)) {
                        // A non-empty makeWay gets its own line right under the component it
                        // belongs to.
                        addStr.append("${makeWay}").append("\n")
                    }
                }
            }

            holder.tv_addText.text = addStr
        } else {
            // Only the bracket characters are removed, so "[spicy][no onion]" becomes "spicyno
            // onion".
            holder.tv_addText.text = item.makeWay.replace("[", "").replace("]", "")
        }
        holder.tv_price.text = "\u00A5${NumFormatUtil.numberRound(item.price, 2)}"
    }
}
