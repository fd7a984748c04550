/*
 * Shows a list of FunctionEntrance items by name and passes the tapped item to an optional click
 * listener. The list is kept by reference, and the item count follows its current size, so a
 * caller that changes the list must notify the adapter itself. Binding only sets the name text and
 * the click handler; no other state is kept.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.ui.zhenxing.adapter.model.FunctionEntrance
import com.evralio.cocovideo.base.RecyclerOnItemClickListener

import java.util.ArrayList

class FunctionEntranceAdapter : RecyclerView.Adapter<FunctionEntranceAdapter.FunEntranceViewHolder> {
    val data: ArrayList<FunctionEntrance>
    val itemClickListener: RecyclerOnItemClickListener<FunctionEntrance>?

    constructor(data: ArrayList<FunctionEntrance>, itemClickListener: RecyclerOnItemClickListener<FunctionEntrance>?) {
        this.data = data
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FunEntranceViewHolder {
        return FunEntranceViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.zx_layout_function_entrance_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: FunEntranceViewHolder, position: Int) {
        holder.tv_funName.text = data.get(position).name
        // The handler is set again on each bind and captures this position, so a recycled row
        // reports the item it now shows.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // With no listener, a tap does nothing.
                if(itemClickListener!=null){
                    itemClickListener!!.onClick(data.get(position))
                }
            }
        })
    }

    /**
     * Finds the name view once, when the holder is built.
     */
    inner class FunEntranceViewHolder : RecyclerView.ViewHolder {
        val tv_funName: TextView

        constructor(itemView:View):super(itemView){
            tv_funName =itemView.findViewById(R.id.tv_funName)

        }
    }

}
