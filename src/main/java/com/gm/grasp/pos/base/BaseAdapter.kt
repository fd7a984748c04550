/*
 * Base RecyclerView adapter that holds the row data in one nullable list and forwards row clicks
 * to optional listeners. The data methods only change the list and do not call any notify method,
 * so callers must refresh the view themselves. Holders wire clicks through their add methods,
 * which look up the adapter's listeners when the click happens.
 */
package com.gm.grasp.pos.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * @param <D> bean 类型
 * @param <VH> ViewHolder
 */
abstract class BaseAdapter<D, VH : BaseAdapter<D, VH>.ViewHolder?>(val mContext: Context) : RecyclerView.Adapter<VH>() {
    /**
     * Null until data is supplied; getItemCount treats null as zero rows.
     */
    var dataList: ArrayList<D>? = null

    @JvmField
    var onItemClickListener: OnItemClickListener? = null
    @JvmField
    var onItemLongClickListener: OnItemLongClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        onItemLongClickListener = listener
    }

    /**
     * The given list is cast, not copied, so later changes made through this adapter also change
     * the caller's list.
     */
    constructor(context: Context, dataList: List<D>) : this(context) {
        this.dataList = dataList as ArrayList<D>
    }

    override fun getItemCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

    /**
     * With no list yet, the argument itself is adopted; otherwise its elements are appended to the
     * existing list.
     */
    fun addDataList(dataList: List<D>) {
        if (this.dataList == null) {
            this.dataList = dataList as ArrayList<D>
        } else {
            this.dataList!!.addAll(dataList)
        }
    }

    /**
     * Once a list exists, its contents are replaced in place, so the same list object stays in
     * use.
     */
    fun setDataList(dataList: List<D>) {
        if (this.dataList == null) {
            this.dataList = dataList as ArrayList<D>
        } else {
            if (!this.dataList!!.isEmpty()) {
                this.dataList!!.clear()
            }
            this.dataList!!.addAll(dataList)
        }
    }

    fun addData(data: D) {
        if (dataList == null) {
            dataList = ArrayList()
        }
        dataList!!.add(data)
    }

    /**
     * Removes only the first equal element and does nothing if the element is absent.
     */
    fun deleteData(data: D) {
        if (dataList == null) {
            dataList = ArrayList()
        }
        dataList!!.remove(data)
    }

    open fun clear() {
        if (dataList != null) {
            dataList!!.clear()
        }
    }

    /**
     * Precondition: data must be set and position must be within 0 until getItemCount().
     */
    open fun getItem(position: Int): D {
        return dataList!![position]
    }

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(position: Int)
    }

    /**
     * Declared inner so it can reach the adapter's listener fields; clicks reach a listener only
     * after the matching add method is called on the holder.
     */
    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun addOnItemClickListener() {
            // The listener is read at click time, so setting it after binding still takes effect;
            // layoutPosition is the reported index.
            itemView.setOnClickListener { v ->
                onItemClickListener?.onItemClick(layoutPosition)
            }
        }

        fun addOnItemLongClickListener() {
            itemView.setOnLongClickListener { v ->
                onItemLongClickListener?.onItemLongClick(layoutPosition)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }
    }
}
