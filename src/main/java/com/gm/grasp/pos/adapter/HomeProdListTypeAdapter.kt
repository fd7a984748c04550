/*
 * Drives an expandable category menu made of CategoryGroup groups and CategoryChild children. This
 * subclass supplies BaseExListViewAdapter with its two layout ids, its holder factories and its
 * bind steps. Binding only sets text and colours: an expanded group gets a tinted background and a
 * selected child gets the accent text colour. Every other case sets a fallback colour, so a row's
 * look depends only on its current item. Group and child ids are the categories' typeId values,
 * not positions.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.base.BaseExListViewAdapter

class HomeProdListTypeAdapter(context: Context) :
    BaseExListViewAdapter<CategoryGroup, CategoryChild, HomeProdListTypeAdapter.CategoryGroupViewHolder, HomeProdListTypeAdapter.CategoryChildViewHolder>(
        context
    ) {
    override fun onBindGroupViewHolder(holder: CategoryGroupViewHolder, groupPosition: Int, isExpanded: Boolean) {
        val group = getGroup(groupPosition)
        holder.tvGroupName.text = group.typeName
        // isExpanded is passed in on each bind call, so the background follows the group's open
        // state at that moment.
        if (isExpanded) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_color_1))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        }

    }

    override fun onBindChildViewHolder(
        holder: CategoryChildViewHolder,
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean
    ) {
        val item = getChild(groupPosition, childPosition)

        holder.tvChildName.text = item.typeName
        // The highlight reads isSelected at bind time, so changing the flag on the model alters
        // this row only when the row is next bound.
        if (item.isSelected) {
            holder.tvChildName.setTextColor(ContextCompat.getColor(mContext, R.color.main_color_1))
        } else {
            holder.tvChildName.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_4))
        }
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Ids come from the category data, so a category keeps the same id even if the groups
        // change order.
        return getGroup(groupPosition).typeId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).typeId
    }

    override fun createGroupViewHolder(itemView: View): CategoryGroupViewHolder {
        return CategoryGroupViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): CategoryChildViewHolder {
        return CategoryChildViewHolder(itemView)
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_home_prod_category_child_list_item
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_home_prod_category_group_list_item
    }

    class CategoryGroupViewHolder(itemView: View) : ViewHolderGroup(itemView) {
        var tvGroupName: TextView = itemView.findViewById(R.id.tvGroupName)
    }

    class CategoryChildViewHolder(itemView: View) : ViewHolderChild(itemView) {
        var tvChildName: TextView = itemView.findViewById(R.id.tvChildName)
    }
}
