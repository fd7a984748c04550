/*
 * Shows a list of strings as selectable cells, with one cell at a time highlighted. The chosen
 * index is kept in selectedPosition and the painted view in lastSelectedView. A click records the
 * index, repaints through updateSelectedState, then tells the registered OnItemSelectedListener.
 * Highlighting is done by restyling views directly rather than by notifying the adapter of item
 * changes.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter

class StartTableDialogAdapter(mContext: Context) : BaseAdapter<String, StartTableDialogAdapter.ViewHolder?>(mContext) {
    private var onItemSelectedListener: OnItemSelectedListener? = null
    private lateinit var lastSelectedView: View
    /**
     * -1 means no cell is selected yet, so no bound position matches it.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_table_dialog_person_num_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvPersonNum.text = dataList!![position]
        // Holders are recycled, so each bind sets one of the two states: the selected row is
        // repainted and remembered, and every other row gets the unchecked look.
        if (position == selectedPosition) {
            updateSelectedState(holder.itemView)
        } else {
            holder.itemView.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_shape_table_dialog_unchecked)
            holder.tvPersonNum.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_color_5))
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position captured at bind time is stored. For example, tapping row 2 while
                // row 0 was highlighted repaints row 0's view unchecked and row 2's view checked,
                // then reports 2.
                selectedPosition = position
                v?.let { it1 -> updateSelectedState(it1) }
                onItemSelectedListener?.onItemSelected(position)
            }
        })
    }

    private fun updateSelectedState(view: View) {
        // Skipped on the first selection, before any view has been painted as checked.
        if (this::lastSelectedView.isInitialized) {
            lastSelectedView.background = ContextCompat.getDrawable(lastSelectedView.context, R.drawable.bg_shape_table_dialog_unchecked)
            lastSelectedView.findViewById<TextView>(R.id.tvPersonNum).setTextColor(ContextCompat.getColor(lastSelectedView.context, R.color.text_color_5))
        }
        view.background = ContextCompat.getDrawable(view.context, R.drawable.bg_shape_table_dialog_checked)
        view.findViewById<TextView>(R.id.tvPersonNum).setTextColor(ContextCompat.getColor(view.context, R.color.white))
        lastSelectedView = view
    }

    fun setOnSelectedListener(listener: OnItemSelectedListener) {
        onItemSelectedListener = listener
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<String, ViewHolder?>.ViewHolder(itemView) {
        var tvPersonNum: TextView = itemView.findViewById(R.id.tvPersonNum)

    }

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }
}
