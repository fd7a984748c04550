/*
 * Binds a two-level expandable list in which both the groups and their children are
 * MaterialCategoryListBean items, each drawn from a category list layout. The base adapter
 * supplies getGroup, getChild and mContext, and it calls the create and bind hooks defined here.
 * Expanded groups get a tinted background and selected children get the main text color, so a
 * change to expansion or isSelected shows only after the rows are bound again.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation

class MaterialGroupAdapter(context: Context) : BaseExListViewAdapter<MaterialInformation.MaterialCategoryListBean,MaterialInformation.MaterialCategoryListBean,MaterialGroupAdapter.CategoryGroupViewHolder,MaterialGroupAdapter.CategoryChildViewHolder>(context) {
    /**
     * Both branches set a color, so a recycled row never keeps the background of the group it
     * showed before.
     */
    override fun onBindGroupViewHolder(holder: CategoryGroupViewHolder, groupPosition: Int, isExpanded: Boolean) {
        val item = getGroup(groupPosition)
        holder.tvGroupName.text = item.name

        if (isExpanded) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_color_1))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white))
        }
    }

    /**
     * Only isSelected on the child bean decides its color. This adapter reads that flag but never
     * changes it.
     */
    override fun onBindChildViewHolder(holder: CategoryChildViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val item = getChild(groupPosition, childPosition)
        holder.tvChildName.text = item.name

        if (item.isSelected) {
            holder.tvChildName.setTextColor(ContextCompat.getColor(mContext,R.color.main_color_1))
        } else {
            holder.tvChildName.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_4))
        }
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_home_prod_category_child_list_item
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_home_prod_category_group_list_item
    }

    /**
     * Ids are the bean id widened to Long, so two categories that share an id also share a group
     * id.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).id.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id.toLong()
    }

    override fun createGroupViewHolder(itemView: View): CategoryGroupViewHolder {
        return CategoryGroupViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): CategoryChildViewHolder {
        return CategoryChildViewHolder(itemView)
    }

    class CategoryGroupViewHolder(itemView: View) : ViewHolderGroup(itemView) {
        var tvGroupName: TextView = itemView.findViewById(R.id.tvGroupName)
    }

    class CategoryChildViewHolder(itemView: View) : ViewHolderChild(itemView) {
        var tvChildName: TextView = itemView.findViewById(R.id.tvChildName)
    }


}
