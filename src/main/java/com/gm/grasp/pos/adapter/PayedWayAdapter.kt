/*
 * Lists the payment entries already applied to a bill, showing each entry's name and amount with a
 * delete icon. The "人民币(押)" entry and the MO_LING and RESERVE_PRODUCT_PRICE entries get no delete
 * icon. A delete tap is passed to mLisenter, which the caller must assign, and is ignored until
 * then. getPaidTotalPrice adds up the positive amounts of the entries flagged isPayWay.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil

//已使用的支付方式适配器
class PayedWayAdapter(mContext: Context) : BaseAdapter<PayWayModel, PayedWayAdapter.ViewHolder>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_payed_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.tv_payWayName.text = item.payWayName
        holder.tv_amount.text = item.payAmount.toString()
        // INVISIBLE rather than GONE keeps the icon's space, so amounts stay aligned across rows
        // whether or not they can be deleted.
        if (item.payWayName != "人民币(押)" && item.payWayId != PosConstants.PayConst.PayWayId.MO_LING && item.payWayId != PosConstants.PayConst.PayWayId.RESERVE_PRODUCT_PRICE) {
            holder.ic_delete.visibility = View.VISIBLE
            holder.ic_delete.setOnClickListener {
                // The check stops a tap from throwing on an unassigned lateinit listener. The
                // position passed is the one captured when the row was bound.
                if (this::mLisenter.isInitialized) {
                    mLisenter.delete(position)
                }
            }
        } else
            holder.ic_delete.visibility = View.INVISIBLE

    } //独立实现ViewHolder子类

    inner class ViewHolder(itemView: View) : BaseAdapter<PayWayModel, PayedWayAdapter.ViewHolder>.ViewHolder(itemView) {
        var tv_payWayName: TextView = itemView.findViewById(R.id.tv_payWayName)
        var tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
        var ic_delete: ImageView = itemView.findViewById(R.id.ic_delete)
    }

    interface mDeletePayWayInterface {

        fun delete(position: Int)
    }

    lateinit var mLisenter: mDeletePayWayInterface

    /**
     * 得到已支付总金额
     */
    fun getPaidTotalPrice(): Double {
        var totalPrice = 0.00
        // An empty or null list returns 0.0.
        if (!dataList.arrayIsEmpty()) {
            dataList!!.filter { it.isPayWay }.forEach {
                // Entries with a zero or negative amount count as 0. For example, isPayWay entries
                // of 50 and -5 plus a non-isPayWay entry of 20 total 50.
                val price = if (it.payAmount > 0) it.payAmount else 0.00
                totalPrice = CalculateUtil.add(totalPrice, price)
            }
        }
        return totalPrice
    }


}
