/*
 * Shows the bill-detail bottom menu as tappable entries, each drawn from a BillDetailBottomMenu
 * item with its icon and name. onCreateViewHolder inflates the entry layout, and onBindViewHolder
 * fills it from the data list at that position and attaches a click handler. The handler passes
 * the entry's action to the matching ItemClickListener method. Taps only reach a listener once
 * setItemClickListener has been called.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.BillDetailBottomMenu
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.PosConstants.BillDetailMenuAction

class BillDetailBottomMenuAdapter(context: Context) :
    BaseAdapter<BillDetailBottomMenu, BillDetailBottomMenuAdapter.ViewHolder>(context) {
    /**
     * Stays uninitialized until setItemClickListener runs; the click handler checks isInitialized
     * first, so early taps raise no exception.
     */
    private lateinit var itemClickListener: ItemClickListener

    override fun onCreateViewHolder(viewGroup: ViewGroup, postion: Int): ViewHolder {
        // Inflating with a null root means the layout_ attributes on the XML root are not applied
        // against a parent.
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_table_detail_bottom_menu, null)
        return ViewHolder(view)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, postion: Int) {
        // The !! throws if the data list is null; the position must also be within its size.
        val menuMode = dataList!![postion]
        viewHolder.ivMenu.setImageResource(menuMode.drawableId)
        viewHolder.tvMenuName.text = menuMode.name

        // The listener property is read when the tap happens, not at bind time, so a listener set
        // after binding still gets taps.
        viewHolder.itemView.setOnClickListener {
            // Clicks before a listener is set are ignored
            if (::itemClickListener.isInitialized) {
                // Each action maps to one listener method, e.g. MORE_MEUN calls showMoreMenu and
                // DISH_URGENT calls pushDish; an action not matched here makes no call.
                when (menuMode.action) {
                    BillDetailMenuAction.ADD_DISH -> itemClickListener.addDish()
                    BillDetailMenuAction.REFUND_DISH -> itemClickListener.refundDish()
                    BillDetailMenuAction.GIFT_DISH -> itemClickListener.giftDish()
                    BillDetailMenuAction.DISCOUNT -> itemClickListener.doDiscount()
                    BillDetailMenuAction.MORE_MEUN -> itemClickListener.showMoreMenu()
                    BillDetailMenuAction.SPECIAL_PRICE -> itemClickListener.doSpecialPrice()
                    BillDetailMenuAction.EXCHANGE_TABLE -> itemClickListener.exchangeTable()
                    BillDetailMenuAction.MERGE_TABLE -> itemClickListener.mergeTable()
                    BillDetailMenuAction.DELETE_TABLE -> itemClickListener.deleteTable()
                    BillDetailMenuAction.WAIT_CALL -> itemClickListener.waitCall()
                    BillDetailMenuAction.CALL_UP -> itemClickListener.callUp()
                    BillDetailMenuAction.DISH_URGENT -> itemClickListener.pushDish()
                    BillDetailMenuAction.REMARK -> itemClickListener.remark()
                    BillDetailMenuAction.ISCANPAY -> itemClickListener.isCanPay()
                    BillDetailMenuAction.SYNC_TABLE -> itemClickListener.syncTable()
                }
            }
        }
    }

    /**
     * Has one callback for each action handled in the click switch, so a class using this menu
     * must implement all of them.
     */
    interface ItemClickListener {
        fun addDish()
        fun refundDish()
        fun giftDish()
        fun doDiscount()
        fun doSpecialPrice()
        fun exchangeTable()
        fun mergeTable()
        fun deleteTable()
        fun waitCall()
        fun callUp()
        fun pushDish()
        fun remark()
        fun isCanPay()
        fun syncTable()
        fun showMoreMenu()
    }

    /**
     * Looks up the icon and label views once per holder, so binding does not search the view tree
     * again.
     */
    inner class ViewHolder(itemView: View) : BaseAdapter<BillDetailBottomMenu, ViewHolder>.ViewHolder(itemView) {
        val ivMenu = itemView.findViewById<ImageView>(R.id.ivMenu)
        val tvMenuName = itemView.findViewById<TextView>(R.id.tvMenuName)
    }
}
