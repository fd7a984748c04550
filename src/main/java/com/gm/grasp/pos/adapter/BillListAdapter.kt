/*
 * Binds cloud bill records to list rows, with each row showing the bill number, a state label, a
 * server date, the operator, a channel name and a rounded total. State and channel codes become
 * display text here. The state goes through a fixed mapping of the PosConstants.BillState values,
 * and the channel through a scan of PosConstants.billTypeList(). Rows arrive a page at a time
 * through addBillList, which hands them to the base adapter's data list. Each holder registers the
 * base class's item click handling when it is created.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 * class:  BillListAdapter
 * Description: 云端账单列表 适配器
 * package: com.gm.grasp.pos.adapter
 */
class BillListAdapter(mContext: Context) : BaseAdapter<Bill, BillListAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        // Inflated with attachToRoot false, so the row takes the parent's layout params but is
        // returned unattached for the list to add itself.
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_bill_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bill = getItem(position)
        holder.tvBillNumber.text = "单号：" + bill.billNumber
        holder.tvBillState.text = getBillStateName(bill.billState)
        // bill.date is passed to DateTimeUtil.getServerDateTime as received, with no local
        // conversion here.
        holder.tvTime.text = DateTimeUtil.getServerDateTime(bill.date)
        // A missing operator name shows as an empty label after the prefix.
        holder.tvName.text = "操作员：" + (bill.creatName ?: "")
        holder.tvBillType.text = getBillTypeName(bill.channelType)
        // The total goes through NumFormatUtil.numberRound before the currency sign is prefixed,
        // so the label shows the rounded figure.
        holder.tvPrice.text = "￥" + NumFormatUtil.numberRound(bill.total)
    }

    /**
     * A page of bills is appended to the rows already shown.
     */
    fun addBillList(billList: List<Bill>) {
        addDataList(billList)
    }

    private fun getBillStateName(billState: Int) =
            when (billState) {
                PosConstants.BillState.STATE_NORMAL -> "正常"
                PosConstants.BillState.STATE_REFUND -> "退款"
                PosConstants.BillState.STATE_INVALID -> "作废"
                PosConstants.BillState.STATE_UNFINISHED -> "未完成"
                else -> ""
            }

    /**
     * The channel name comes from the same list as the bill type filter; other channels show none.
     */
    private fun getBillTypeName(channelType: Int): String {
        // Linear scan where the first matching pair wins. The TYPE_All entry is skipped, so a
        // channelType equal to the all-types filter value falls through and returns "", not the
        // filter's label.
        for (billType in PosConstants.billTypeList()) {
            if (billType.first != PosConstants.BillType.TYPE_All && billType.first == channelType) {
                return billType.second
            }
        }
        return ""
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<Bill, ViewHolder>.ViewHolder(itemView) {
        var tvBillNumber: TextView = itemView.findViewById(R.id.tvBillNumber)
        var tvBillState: TextView = itemView.findViewById(R.id.tvBillState)
        var tvTime: TextView = itemView.findViewById(R.id.tvTime)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvBillType: TextView = itemView.findViewById(R.id.tvBillType)
        var tvPrice: TextView = itemView.findViewById(R.id.tvPrice)

        init {
            // Runs once per holder at creation, not on every bind, so click handling is not
            // registered again when a row is reused.
            addOnItemClickListener()
        }
    }
}
