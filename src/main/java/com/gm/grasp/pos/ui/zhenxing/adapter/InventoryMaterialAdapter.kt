/*
 * Shows editable inventory rows for MaterialListBean items: name, unit, stock quantity and a
 * SelectQuantityView that edits the item's inputQty in place. The quantity view is bounded from 0
 * to qty rounded by numberRound(…, 2), and its listener writes changes back into the bean, so the
 * data list itself holds what was entered. Items whose code is "804004" get line_1 hidden and the
 * quantity view locked. The delete button removes the item from dataList and redraws all rows. The
 * entry button passes the bound position to onItemClickListener.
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

/**
 * 物料适配器
 */
class InventoryMaterialAdapter(mContext: Context) : BaseAdapter<MaterialInformation.MaterialListBean, InventoryMaterialAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.zx_layout_inventory_material_item, viewGroup, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val inventoryMaterial = getItem(position)
        holder.tvMaterialName.text = inventoryMaterial.materialName
        holder.tvUnitName.text = "单位: ${inventoryMaterial.unitName}"
        holder.tvOriginalCount.text = "数量: ${inventoryMaterial.qty}"
        // Holders are recycled, so both branches set line_1's visibility and both flags; otherwise
        // a locked row's state would carry over to whatever item reuses the holder.
        if (inventoryMaterial.code == "804004") {
            holder.line_1.visibility = View.GONE
            holder.materialQtyView.apply {
                //是否可以更改
                setChangeEnable(false)
                //是否支持点击
                setEnableClick(false)
            }

        } else {
            holder.line_1.visibility = View.VISIBLE
            holder.materialQtyView.apply {
                setChangeEnable(true)
                setEnableClick(true)
            }

        }
        holder.materialQtyView.apply {
            //最小值设为0
            setMin(0.0)
            //设置最大值（库存数量）
            setMax(NumFormatUtil.numberRound(inventoryMaterial.qty, 2))
            //设置当前值
            setQuantity(NumFormatUtil.numberRound(inventoryMaterial.inputQty, 2))
            // A new listener is built on each bind and captures this item and its position at bind
            // time.
            setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
                override fun onChanged(quantity: Double) {
                    // The value is written straight into the bean without a notify, since the
                    // quantity view already shows it.
                    inventoryMaterial.inputQty = quantity
                }

                override fun isMax() {
                    // Only a toast appears here; inputQty is not changed on this path.
                    T.showShortToast(this@InventoryMaterialAdapter.mContext, "超过库存数量")
                }

                override fun isMin() {
                    // The bean is reset to 0.0 and the row is rebound through notifyItemChanged,
                    // so the view redraws from the reset value.
                    inventoryMaterial.inputQty = 0.0
                    notifyItemChanged(position)
                }
            })
        }
        //删除
        holder.btnDelete.setOnClickListener { v ->
            dataList?.removeAt(position)
            // Every row is rebound, so the positions captured by the delete, entry and quantity
            // listeners match the shorter list. For example, after removing index 2 of 5, the
            // former index 3 is rebound as position 2.
            notifyDataSetChanged()
        }
        // If no onItemClickListener is set, tapping this button throws NullPointerException
        // instead of doing nothing.
        holder.btnEntry.setOnClickListener({v ->
            this.onItemClickListener?.let {
                it.onItemClick(position)
            }?:throw NullPointerException()

        })

    }

    inner class ViewHolder(itemView: View) : BaseAdapter<MaterialInformation.MaterialListBean, ViewHolder>.ViewHolder(itemView) {
        val tvMaterialName: TextView = itemView.findViewById(R.id.tvMaterialName)
        val tvUnitName: TextView = itemView.findViewById(R.id.tvUnitName)
        val tvOriginalCount: TextView = itemView.findViewById(R.id.tvOriginalCount)
        val materialQtyView: SelectQuantityView = itemView.findViewById(R.id.materialQtyView)
        val btnDelete: Button = itemView.findViewById(R.id.btnDelete)
        val btnEntry: Button = itemView.findViewById(R.id.btnEntry)
        val line_1: ConstraintLayout = itemView.findViewById(R.id.line_1)
    }
}
