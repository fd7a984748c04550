/*
 * Abstract adapter listing point gifts, each with its coupon names and a check box. It works in
 * single-select or multi-select mode. Check states live in selectMap, keyed by list position, and
 * are exposed through selectedPosMap. Subclasses implement onItemSelected, which runs only when a
 * box becomes checked. isBinding mutes the check listener while onBindViewHolder restores a row's
 * state. In single mode, checking a row unchecks the previously selected row and refreshes it.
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
import com.gm.grasp.pos.net.http.entity.PointGift

abstract class PointChangeDialogAdapter(var mContext: Context,
                                        var mDataList: ArrayList<PointGift>, var isSingleCheck: Boolean) : RecyclerView.Adapter<PointChangeDialogAdapter.ViewHolder>() {

    /**
     * A missing key means unchecked.
     */
    private val selectMap = HashMap<Int, Boolean>()
    /**
     * -1 means nothing has been selected yet in single-select mode.
     */
    private var selectedPos = -1
    private var isBinding = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_pointgift_select_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mDataList[position]
        holder.text.text = bean.name
        val builder = StringBuilder()
        // Each coupon name is followed by a space, so coupons A and B display as "A B ".
        for (couponBean in bean.gift) {
            builder.append(couponBean.couponName+" ")
        }
        holder.tv_gift.text = builder
        isBinding = true
        if (selectMap.containsKey(position)) {
            holder.checkBox!!.isChecked = selectMap[position]!!
        } else {
            // Without this reset, a recycled holder would keep another row's check state.
            holder.checkBox!!.isChecked = false
        }
        isBinding = false

    }

    /**
     * Returns the adapter's own map, so changes made by a caller alter what later binds display.
     */
    val selectedPosMap: HashMap<Int, Boolean>
        get() = selectMap

    abstract fun onItemSelected(pos: Int)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var text: TextView
        var tv_gift: TextView
        var checkBox: CheckBox

        init {
            text = itemView.findViewById<View>(R.id.text) as TextView
            checkBox = itemView.findViewById<View>(com.gm.grasp.pos.zx.R.id.checkBox) as CheckBox
            tv_gift = itemView.findViewById<View>(R.id.tv_giftDetail) as TextView

            // A tap anywhere on the row toggles the box, which fires the same listener as tapping
            // the box itself.
            itemView.setOnClickListener { checkBox.isChecked = !checkBox.isChecked }

            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isBinding) return@setOnCheckedChangeListener
                // 单选
                if (isSingleCheck) {
                    if (isChecked) {//选中时，将上个选中的取消
                        if (selectedPos >= 0 && selectedPos < mDataList.size && selectMap.containsKey(selectedPos)) {
                            selectMap[selectedPos] = false
                            // The rebind this triggers runs with isBinding set, so the old row's
                            // box unchecks without re-entering this listener. For example, with
                            // row 2 selected, checking row 5 leaves {2=false, 5=true} and
                            // selectedPos=5.
                            notifyItemChanged(selectedPos)
                        }
                        selectedPos = layoutPosition//记录这次选中的
                    }
                }
                // Unchecking stores false, but in single mode selectedPos keeps pointing at that
                // row.
                selectMap[layoutPosition] = isChecked
                if (isChecked) onItemSelected(layoutPosition)
            }
        }
    }
}
