/*
 * Shows a checkable list of materials, each labeled name/unit, and keeps the choice on each
 * MaterialListBean itself. Whoever holds the list reads the selections straight from the
 * isSelected flags.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation

import java.util.ArrayList

/**
 * The JvmName on the property setter stops it clashing on the JVM with the explicit setData
 * function below, which has the same signature.
 */
class MaterialSelectAdapter(@set:JvmName("setDataProp") var data: ArrayList<MaterialInformation.MaterialListBean>) : RecyclerView.Adapter<MaterialSelectAdapter.MaterialSelectViewHolder>() {
    /**
     * Only swaps the list reference. Nothing here notifies the RecyclerView, so rows are not
     * redrawn until a notify call is made.
     */
    fun setData(data: ArrayList<MaterialInformation.MaterialListBean>) {
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialSelectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.zx_layout_material_select_item, parent, false)
        return MaterialSelectViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MaterialSelectViewHolder, position: Int) {
        // For example, materialName Flour and unitName kg show as Flour/kg.
        holder.tvMaterialName.text = data[position].materialName+"/"+data[position].unitName
        holder.checkBox.isChecked = data[position].isSelected

        holder.itemView.setOnClickListener {
            data[position].isSelected=!data[position].isSelected
            notifyItemChanged(position)
        }
        // A tap on the CheckBox flips the box at once. The bean flag is then flipped, and the
        // rebind sets the box from the flag, so the two stay in step.
        holder.checkBox.setOnClickListener {
            data[position].isSelected=!data[position].isSelected
            notifyItemChanged(position)
        }
    }

    inner class MaterialSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMaterialName = itemView.findViewById<TextView>(R.id.tvMaterialName)
        val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
    }
}
