/*
 * Lists payment bills as RecyclerView rows, one PayDetailModel per row, read through the inherited
 * getItem. Each row shows a logo picked from the bill type, the bill number, four amounts and the
 * creation time. The amounts are written with toString, so no currency or decimal formatting is
 * applied here.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.zhenxing.adapter.model.PayDetailModel

class PayDetailAdapter (mContext: Context) :
    BaseAdapter<PayDetailModel, PayDetailAdapter.ViewHolder>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.zx_item_paydetail, parent, false)
        return ViewHolder(
            view
        )
    }

    /**
     * Only the hMake bill type gets the hMake logo. Every other billType value, unknown ones
     * included, gets logo_zft. Both branches set an image, so a recycled row never keeps a stale
     * logo.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        if (item.billType==PosConstants.ZxPayDetailType.hMake){
            holder.imgFlag.setImageResource(R.drawable.logo_hmake)
        }else{
            holder.imgFlag.setImageResource(R.drawable.logo_zft)
        }
        holder.tvBillNumber.text=item.billNumber
        holder.tvOriginTotal.text=item.originTotal.toString()
        holder.tvDiscountTotal.text=item.discountTotal.toString()
        holder.tvRefundTotal.text=item.refundTotal.toString()
        holder.tvActualTotal.text=item.actualTotal.toString()
        holder.tvDateTime.text=item.createTime

    }

    /**
     * Each view is looked up once when the holder is created and then reused on every bind.
     */
    inner class ViewHolder(itemView: View): BaseAdapter<PayDetailModel, ViewHolder>.ViewHolder(itemView) {
        var tvOriginTotal = itemView.findViewById<TextView>(R.id.tvOriginTotal)
        var tvDiscountTotal = itemView.findViewById<TextView>(R.id.tvDiscountTotal)
        var tvRefundTotal = itemView.findViewById<TextView>(R.id.tvRefundTotal)
        var tvDateTime = itemView.findViewById<TextView>(R.id.tvDateTime)
        var tvActualTotal = itemView.findViewById<TextView>(R.id.tvActualTotal)
        var tvBillNumber = itemView.findViewById<TextView>(R.id.tvBillNumber)
        var imgFlag = itemView.findViewById<ImageView>(R.id.imgFlag)
    }
}
