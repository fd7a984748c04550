/*
 * Shows each material entry as a row with its name, unit price and stock quantity, and lets the
 * user pick an input quantity with a SelectQuantityView that ranges from 0 to the stock quantity
 * rounded to two places. The picked quantity is written back into the bound entry's inputQty, so
 * the adapter's list itself carries the user's edits. Entries with one particular code hide a
 * section of the row, switch off change and click on the quantity view, and show the full stock
 * instead of inputQty. Each row also has a delete button that removes its entry and an entry
 * button that passes the row position to the adapter's item click listener.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.widget.SelectQuantityView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T

class DailyMaterialAdapter : BaseAdapter<MaterialInformation.MaterialListBean, DailyMaterialAdapter.ViewHolder> {

    constructor(mContext: Context) : super(mContext)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DailyMaterialAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.zx_layout_inventory_material_item, viewGroup, false))
    }

    override fun onBindViewHolder(holder: DailyMaterialAdapter.ViewHolder, position: Int) {
        val inventoryMaterial = getItem(position)
        holder.tvMaterialName.text = inventoryMaterial.materialName
        holder.tvUnitName.text = "单价: ${inventoryMaterial.productPrice}/${inventoryMaterial.unitName}"
        holder.tvOriginalCount.text = "数量: ${inventoryMaterial.qty}"
        // Both branches set the section visibility and the quantity view flags, because a recycled
        // holder would otherwise keep the state of the last row it showed.
        if ("804004" == inventoryMaterial.code) {
            holder.line_1.visibility = View.GONE;
            holder.materialQtyView.setChangeEnable(false)
            holder.materialQtyView.setEnableClick(false)

        } else {
            holder.line_1.visibility = View.VISIBLE;
            holder.materialQtyView.setChangeEnable(true)
            holder.materialQtyView.setEnableClick(true)

        }
        // The upper bound follows the stock, so a qty of 3.456 gives a maximum of 3.46 and the
        // user can never pick more than the rounded stock.
        holder.materialQtyView.setMin(0.0)
        holder.materialQtyView.setMax(NumFormatUtil.numberRound(inventoryMaterial.qty, 2))

        // The same code check as above picks the starting value: those entries start at the full
        // stock, and all others start at what the user entered before.
        if ("804004" == inventoryMaterial.code) {
            holder.materialQtyView.setQuantity(NumFormatUtil.numberRound(inventoryMaterial.qty, 2))

        } else {
            holder.materialQtyView.setQuantity(NumFormatUtil.numberRound(inventoryMaterial.inputQty, 2))

        }



        // A new listener is set on every bind, so edits always go to the entry now bound to this
        // holder and not to one it showed earlier.
        holder.materialQtyView.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
            override fun onChanged(quantity: Double) {
                inventoryMaterial.inputQty = quantity
            }

            override fun isMax() {
                T.showShortToast(mContext, "超过库存数量")
            }

            // Reaching the minimum stores 0.0 and rebinds the row so the view shows the reset
            // value.
            override fun isMin() {
                inventoryMaterial.inputQty = 0.0
                notifyItemChanged(position)
            }
        })



        holder.btnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Removes by the position captured when the row was bound, then refreshes the
                // whole list.
                dataList?.removeAt(position)
                notifyDataSetChanged()
            }
        })

        holder.btnEntry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The listener must be set before a click, because the non-null assertion throws
                // if it is null.
                onItemClickListener!!.onItemClick(position)
            }
        })

    }


    /**
     * Looks up every child view once, when the holder is built, so binding only sets values.
     */
    inner class ViewHolder : BaseAdapter<MaterialInformation.MaterialListBean, DailyMaterialAdapter.ViewHolder>.ViewHolder {
        val tvMaterialName: TextView
        val tvUnitName: TextView
        val tvOriginalCount: TextView
        val materialQtyView: SelectQuantityView
        val btnDelete: Button
        val btnEntry: Button
        val line_1: ConstraintLayout

        constructor(itemView: View) : super(itemView) {
            tvMaterialName = itemView.findViewById(R.id.tvMaterialName) as TextView
            tvUnitName = itemView.findViewById(R.id.tvUnitName) as TextView
            tvOriginalCount = itemView.findViewById(R.id.tvOriginalCount) as TextView
            materialQtyView = itemView.findViewById(R.id.materialQtyView) as SelectQuantityView
            btnDelete = itemView.findViewById(R.id.btnDelete) as Button
            btnEntry = itemView.findViewById(R.id.btnEntry) as Button
            line_1 = itemView.findViewById(R.id.line_1) as ConstraintLayout

        }
    }
}
