/*
 * Shows each table as a card whose background, texts and colors depend on usedState: 1 is free, 2
 * is in use and 3 is selected. onBindViewHolder picks one of three private style methods, and that
 * method writes into the cached views of a ViewHolder. Because holders are recycled, every style
 * method sets the background and the texts it shows. Any other usedState value leaves the holder
 * as the last bound item left it. In the free and in-use styles, a reservation with state 0 adds a
 * "[预]" line with the reserver's name cut to four characters.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.TableModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 * 桌台列表
 */
class TableListAdapter(context: Context) : BaseAdapter<TableModel, TableListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        position: Int
    ): TableListAdapter.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_table_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: TableListAdapter.ViewHolder, position: Int) {
        // The !! throws a NullPointerException if getItem returns null for this position.
        val item = getItem(position)!!
        if (item.usedState == 1) {
            //未使用
            showNotUsedUI(holder, item)
        } else if (item.usedState == 2) {
            //使用中
            showUsedUI(holder, item)
        } else if (item.usedState == 3) {
            //选中状态
            showSelectUI(holder, item)
        }
    }


    /**
     * The seven views are looked up once per inflated row, so later binds only assign to them; the
     * base class click hookup runs as each holder is built.
     */
    inner class ViewHolder(itemView: View) : BaseAdapter<TableModel, TableListAdapter.ViewHolder>.ViewHolder(itemView) {
        var tvOnTime: TextView
        var tvTableName: TextView
        var tvSeatNum: TextView
        var tvMoney: TextView
        var tvPledge: TextView
        var tv_isCanPay: TextView
        var tv_sync: TextView

        init {
            tvOnTime = itemView.findViewById(R.id.tvOnTime)
            tvTableName = itemView.findViewById(R.id.tvTableName)
            tvSeatNum = itemView.findViewById(R.id.tvSeatNum)
            tvMoney = itemView.findViewById(R.id.tvMoney)
            tvPledge = itemView.findViewById(R.id.tv_pledge)
            tv_isCanPay = itemView.findViewById(R.id.tv_isCanPay)
            tv_sync = itemView.findViewById(R.id.tv_sync)
            addOnItemClickListener()
        }
    }

    //选中样式
    private fun showSelectUI(holder: ViewHolder, tableModel: TableModel) {
        // The container is not cached in the holder, so it is looked up again on every bind.
        val rlTableContainer = holder.itemView.findViewById<RelativeLayout>(R.id.rlTableContainer)
        rlTableContainer.background = ContextCompat.getDrawable(mContext, R.drawable.bg_shape_table_item_used)
        holder.tvOnTime.text = " "
        holder.tvTableName.setTextColor(Color.parseColor("#ffffff"))
        holder.tvSeatNum.setTextColor(Color.parseColor("#ffffff"))
        holder.tvTableName.text = tableModel.tableName
        // For example, a seatNum of 4 gives "4人桌".
        holder.tvSeatNum.text = tableModel.seatNum.toString() + "人桌"
        holder.tvSeatNum.visibility = View.VISIBLE
        holder.tvPledge.visibility = View.GONE
        holder.tv_isCanPay.visibility = View.GONE
        holder.tvMoney.text = "  "
    }

    //未使用的样式
    private fun showNotUsedUI(holder: ViewHolder, tableModel: TableModel) {
        //预订的情况
        if (tableModel.reserveInfo != null && tableModel.reserveInfo!!.state == 0) {
            // This branch runs only when reserveInfo exists and its state is 0; any other state
            // falls back to the plain free style.
            val rlTableContainer = holder.itemView.findViewById<RelativeLayout>(R.id.rlTableContainer)

            rlTableContainer.background = ContextCompat.getDrawable(mContext, R.drawable.bg_shape_table_item_reserved)
            var mReservePeople = ""
            // Names longer than four characters are cut, so "ABCDEF" shows as "ABCD"; shorter
            // names are kept whole.
            if (tableModel.reserveInfo!!.reservePeople.length > 4) {
                mReservePeople = tableModel.reserveInfo!!.reservePeople.substring(0, 4)
            }else{
                mReservePeople = tableModel.reserveInfo!!.reservePeople
            }
            // reserveDate must be non-null and contain a space, because only the part after the
            // first space is shown; a value with no space throws IndexOutOfBoundsException.
            holder.tvOnTime.text = "[预]"+mReservePeople+"\n" +tableModel.reserveInfo!!.reserveDate!!.split(" ")[1]
            holder.tvTableName.setTextColor(Color.parseColor("#ffffff"))
            holder.tvSeatNum.setTextColor(Color.parseColor("#ffffff"))
            holder.tvOnTime.setTextColor(Color.parseColor("#ffffff"))
        } else {
            val rlTableContainer = holder.itemView.findViewById<RelativeLayout>(R.id.rlTableContainer)

            rlTableContainer.background = ContextCompat.getDrawable(mContext, R.drawable.bg_shape_table_item)
            holder.tvOnTime.text = " "
            holder.tvTableName.setTextColor(Color.parseColor("#666666"))
            holder.tvSeatNum.setTextColor(Color.parseColor("#666666"))
        }

        // These lines run in both branches, so the name, seat count and hidden badges look the
        // same whether or not the table is reserved.
        holder.tvTableName.text = tableModel.tableName

        holder.tvSeatNum.text = tableModel.seatNum.toString() + "人桌"
        holder.tvSeatNum.visibility = View.VISIBLE
        holder.tvPledge.visibility = View.GONE
        holder.tv_isCanPay.visibility = View.GONE
        // Money is blanked with spaces, so a free table shows no amount.
        holder.tvMoney.text = "  "
    }

    //使用中的样式
    private fun showUsedUI(holder: ViewHolder, tableModel: TableModel) {
        //预订的情况
        if (tableModel.reserveInfo != null && tableModel.reserveInfo!!.state == 0) {
            var mReservePeople = ""
            if (tableModel.reserveInfo!!.reservePeople.length > 4) {
                mReservePeople = tableModel.reserveInfo!!.reservePeople.substring(0, 4)
            }else{
                mReservePeople = tableModel.reserveInfo!!.reservePeople
            }
            // An occupied reserved table shows the reserver and onTime, and it hides the seat
            // count instead of showing it.
            holder.tvOnTime.text = "[预]"+mReservePeople+"\n" +tableModel.onTime
            holder.tvSeatNum.visibility = View.GONE
        } else {
            holder.tvOnTime.text = tableModel.onTime
            // The seat text is only blanked here; the contact-table check below may still fill it.
            holder.tvSeatNum.text = " "
        }
        // The pledge badge shows only for a positive pledge; zero or negative hides it.
        if (tableModel.pledge > 0) {
            holder.tvPledge.visibility = View.VISIBLE
        } else {
            holder.tvPledge.visibility = View.GONE
        }
        val rlTableContainer = holder.itemView.findViewById<RelativeLayout>(R.id.rlTableContainer)

        rlTableContainer.background = ContextCompat.getDrawable(mContext, R.drawable.bg_shape_table_item_used)
        holder.tvTableName.text = tableModel.tableName
        // Only the value 1 shows the can-pay badge.
        if (tableModel.isCanPay == 1){
            holder.tv_isCanPay.visibility = View.VISIBLE
        }else{
            holder.tv_isCanPay.visibility = View.GONE
        }
        var contactTable = tableModel.contactInfo
        // contactInfo is read as a '#'-separated string; null or empty means the table has no
        // contact table and the seat text is cleared.
        if (contactTable==null || contactTable.isEmpty()){
            holder.tvSeatNum.text = ""
        }else{
            holder.tvSeatNum.setTextColor(Color.parseColor("#ffffff"))
            holder.tvSeatNum.visibility = View.VISIBLE
            // The string needs at least three fields, or the index checks below throw. "A#7#7" has
            // equal fields 1 and 2 and shows "[联]主桌台"; "A#7#9" shows "[联]A".
            var arrs =  contactTable.split("#")
            if (arrs[1]==arrs[2]){
                holder.tvSeatNum.text = "[联]主桌台"
            }else{
                holder.tvSeatNum.text = "[联]"+arrs[0]
            }
        }
        holder.tvTableName.setTextColor(Color.parseColor("#ffffff"))
        holder.tvOnTime.setTextColor(Color.parseColor("#ffffff"))
        // The amount is rounded by NumFormatUtil.numberRound and prefixed with "￥".
        holder.tvMoney.text = "￥" + NumFormatUtil.numberRound(tableModel.money)
        holder.tvMoney.setTextColor(Color.parseColor("#ffffff"))
    }
}
