/*
 * Shows table areas in a single-choice list whose highlighted row is tracked by mSelectPosition,
 * starting at the first row. A tap on a different row moves the index and asks the adapter to
 * rebind the old and new rows, so onBindViewHolder repaints both. The new index is then reported
 * to onItemSelectedListener. selectedItem and initSelected read and reset that index against the
 * current data.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.TableAreaModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.utils.arrayIsEmpty

class TableAreaListAdapter(mContext: Context) : BaseAdapter<TableAreaModel, TableAreaListAdapter.ViewHolder?>(mContext) {
    private var mSelectPosition = 0
    var onItemSelectedListener: OnItemSelectedListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_table_area_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = dataList!![position]!!
        holder.tvTableArea.text = model.name
        if (position == mSelectPosition) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_color_1))
            holder.tvTableArea.setTextColor(Color.WHITE)
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.tvTableArea.setTextColor(ContextCompat.getColor(mContext, R.color.main_color_1))
        }
    }

    val selectedItem: TableAreaModel?
        get() = if (!arrayIsEmpty(dataList)) {
            // Null when the list is empty or the index is out of range, e.g. -1 after initSelected
            // on an empty list.
            if (mSelectPosition >= 0 && mSelectPosition < itemCount) dataList!![mSelectPosition] else null
        } else null

    fun initSelected() {
        // Resets the highlight to the first row, or to -1 when there is no data so that no row
        // matches.
        mSelectPosition = if (!arrayIsEmpty(dataList)) 0 else -1
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<TableAreaModel, ViewHolder?>.ViewHolder(itemView) {
        var tvTableArea: TextView

        init {
            tvTableArea = itemView.findViewById(R.id.tvTableArea)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Tapping the row that is already selected does nothing. For example, with row
                    // 0 selected, tapping row 3 sets i to 0, rebinds rows 0 and 3, and reports 3.
                    if (mSelectPosition != layoutPosition) {
                        val i = mSelectPosition
                        mSelectPosition = layoutPosition
                        notifyItemChanged(i)
                        notifyItemChanged(mSelectPosition)
                        onItemSelectedListener?.onItemSelected(mSelectPosition)
                    }
                }
            })
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }
}
