/*
 * Base adapter for an ExpandableListView whose data is a list of models, each pairing one group
 * value with a list of child values. getGroupView and getChildView follow the same path: on a
 * fresh row they inflate the subclass's layout, build its holder and store it in the view tag; on
 * a recycled row they take the holder back from the tag. In both cases they then hand the holder
 * to the subclass's bind method. Group and child counts come straight from dataList, and a null
 * list or a null child list counts as zero. setAll, addAll and clear only change the list, leaving
 * any refresh to the caller.
 */
package com.gm.grasp.pos.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

/**
 * Description: ExpandableListView 的 Adapter, 泛型参数：[G] Group 中的数据类型， [C] Child 中的数据类型，
 * [VHG] Group 的 ViewHolder， [VHC] Child 的 ViewHolder, 后两个参数必须分别继承于 [BaseExListViewAdapter.ViewHolderGroup]和
 * [BaseExListViewAdapter.ViewHolderChild]
 */
abstract class BaseExListViewAdapter<G, C, VHG : BaseExListViewAdapter.ViewHolderGroup, VHC : BaseExListViewAdapter.ViewHolderChild>
(val mContext: Context) : BaseExpandableListAdapter() {
    /**
     * The setter is protected, so outside code changes the data only through setAll, addAll and
     * clear.
     */
    var dataList: ArrayList<ExDataModel<G, C>>? = null
        protected set
    protected var childList: ArrayList<View>? = null


    /**
     * One group together with its children; getChildrenCount treats null children as zero, while
     * getGroup requires a non-null group.
     */
    class ExDataModel<G, C> {
        var group: G? = null
        var childList: ArrayList<C>? = null
    }

    open class ViewHolderGroup(val itemView: View)

    open class ViewHolderChild(val itemView: View)

    /**
     * The first call adopts the argument list itself; later calls replace the contents in place,
     * keeping the same list object.
     */
    open fun setAll(dataList: ArrayList<ExDataModel<G, C>>) {
        if (this.dataList == null) {
            this.dataList = dataList
        } else {
            this.dataList!!.clear()
            this.dataList!!.addAll(dataList)
        }
    }

    /**
     * Same adoption rule as setAll, but later calls append instead of replacing.
     */
    fun addAll(dataList: ArrayList<ExDataModel<G, C>>) {
        if (this.dataList == null) {
            this.dataList = dataList
        } else {
            this.dataList!!.addAll(dataList)
        }
    }

    fun clear() {
        if (dataList != null) {
            dataList!!.clear()
        }
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var holder: VHG
        val view: View
        if (convertView == null) {
            // Inflated with parent for layout params but not attached, because the
            // ExpandableListView attaches the returned view itself.
            view = LayoutInflater.from(mContext).inflate(getGroupViewId(), parent, false)
            holder = createGroupViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // This unchecked cast holds because every row this adapter returns was tagged with a
            // holder of this type when it was created.
            holder = convertView.tag as VHG
        }
        onBindGroupViewHolder(holder, groupPosition, isExpanded)
        return view
    }

    abstract fun getGroupViewId(): Int

    abstract fun createGroupViewHolder(itemView: View): VHG

    override fun getGroup(groupPosition: Int): G {
        // Precondition: dataList is set and the model at groupPosition has a non-null group.
        return dataList!![groupPosition].group!!
    }

    abstract fun onBindGroupViewHolder(holder: VHG, groupPosition: Int, isExpanded: Boolean)

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
                              parent: ViewGroup?): View {
        var holder: VHC
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(getChildViewId(), parent, false)
            holder = createChildViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as VHC
        }
        onBindChildViewHolder(holder, groupPosition, childPosition, isLastChild)
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Example: with two models where the second has a null childList, group 0 returns its size
        // and group 1 returns 0.
        return if (dataList != null && dataList!![groupPosition].childList != null)
            dataList!![groupPosition].childList!!.size
        else
            0
    }

    abstract fun getChildViewId(): Int

    abstract fun createChildViewHolder(itemView: View): VHC

    override fun getChild(groupPosition: Int, childPosition: Int): C {
        return dataList!![groupPosition].childList!![childPosition]
    }

    abstract fun onBindChildViewHolder(holder: VHC, groupPosition: Int, childPosition: Int, isLastChild: Boolean)

    override fun getGroupCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

    /**
     * Every child row is selectable, so the list delivers child clicks.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Declaring stable ids lets the list expect getGroupId and getChildId to keep returning the
     * same id for the same item across data changes.
     */
    override fun hasStableIds(): Boolean {
        return true
    }
}
