/*
 * Single-choice category list. Each row shows a MaterialCategoryListBean's name, with a background
 * of bg_color_6 when isSelected and bg_color_3 otherwise. Tapping a row marks as selected only the
 * categories whose id equals the tapped one, reports the position and id to the
 * CategoryClickListener passed in, and redraws all rows so the highlight moves. The selection is
 * stored in the beans of data, not in the adapter.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation

/**
 * data is a public var that getItemCount and binding read directly; replacing or editing it does
 * not refresh the list by itself.
 */
class MaterialCategoryAdapter(var data: ArrayList<MaterialInformation.MaterialCategoryListBean>, val categoryClickListener: CategoryClickListener) : RecyclerView.Adapter<MaterialCategoryAdapter.CategoryViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.zx_layout_material_category_item, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.tvCategoryName.text = data[position].name
        holder.itemView.setOnClickListener({
            // Selection is matched by id, not position: if two categories share id 7, tapping
            // either one highlights both.
            for (category in data) {
                category.isSelected = (category.id == data[position].id)
            }
            categoryClickListener.onCategoryClick(position,data[position].id)
            // A full refresh is needed because the previously selected row must also lose its
            // highlight.
            notifyDataSetChanged()
        })
        // Both branches set the color because recycled holders would otherwise keep the previous
        // item's background.
        if (data[position].isSelected) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.bg_color_6))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.bg_color_3))

        }

    }


    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvCategoryName: TextView = itemView.findViewById(R.id.tvCategoryName)

    }

    interface CategoryClickListener {
        fun onCategoryClick(position: Int, categoryId: Long)

    }
}
