/*
 * Base for a list of text rows with checkboxes, where subclasses supply each label and callers
 * read choices from a map of position to checked state. Box changes update that map; in
 * single-check mode checking a row first clears and redraws the one checked before. Binds only
 * copy the map into the box, guarded so the listener does not echo them back.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.gm.grasp.pos.R

abstract class CheckListDialogAdapter<T>(var mContext: Context, var mDataList: ArrayList<T>, var isSingleCheck: Boolean) : RecyclerView.Adapter<CheckListDialogAdapter<T>.ViewHolder>() {

    /**
     * Keyed by adapter position, not by item, so it stays right only while mDataList keeps its
     * order; untouched positions have no entry and show unchecked.
     */
    private val selectMap: HashMap<Int, Boolean> = HashMap<Int, Boolean>()

    /**
     * Last position checked in single-check mode; -1 means none yet.
     */
    private var selectedPos = -1

    /**
     * True while a bind sets the box, so the change listener leaves the state alone.
     */
    private var isBinding = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_grasp_select_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val any = mDataList[position]
        holder.text.text = getItemText(any)
        isBinding = true
        if (selectMap.containsKey(position)){
            holder.checkBox.isChecked = selectMap[position]!!
        }else{
            holder.checkBox.isChecked = false
        }
        isBinding = false
    }

    abstract fun getItemText(obj: T): String

    fun getItem(position: Int): T {
        return mDataList[position]
    }

    /**
     * Returns the live map, which also holds false entries for unchecked rows, so callers must
     * test the values.
     */
    fun getSelectedPosMap(): HashMap<Int, Boolean> {


        return selectMap
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var text: TextView = itemView.findViewById<View>(R.id.text) as TextView
        var checkBox: CheckBox = itemView.findViewById<View>(com.gm.grasp.pos.zx.R.id.checkBox) as CheckBox

        init {
            itemView.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isBinding) return@setOnCheckedChangeListener
                if (isSingleCheck&&isChecked){
                    if (selectedPos>=0&&selectedPos<mDataList.size){
                        if (selectMap.containsKey(selectedPos)) {
                            selectMap[selectedPos] = false
                            notifyItemChanged(selectedPos)
                        }
                    }
                    // layoutPosition is read at change time, so a recycled holder records under
                    // the row it shows now.
                    selectedPos = this.layoutPosition
                }
                selectMap[this.layoutPosition] = isChecked
            }
        }


    }


}
