/*
 * Shows a member's coupons as a list of rows with a check box and lets clicks keep at most one
 * coupon selected. onCreateViewHolder inflates each row, and the ViewHolder looks up its views
 * once. onBindViewHolder fills them from the coupon at that position. It gives the row and its
 * check box the same toggle, which writes the choice into each Coupon's isSelect flag and redraws
 * the whole list.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Coupon

class VipCouponAdapter(mContext: Context) :
    BaseAdapter<Coupon, VipCouponAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_coupon, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)
        holder.apply {
            // The box is set from the stored flag, not left in its own state, because recycled
            // rows would otherwise show another coupon's tick.
            checkBox!!.isChecked = data.isSelect
            // Any type other than CASH_COUPON, compared by identity, is labelled a goods coupon.
            tv_type!!.text =
                "优惠券类型 : " + if (data.couponType === PosConstants.CouponType.CASH_COUPON) "现金券" else "商品券"
            tv_name!!.text = "优惠券名称 : " + data.codeName
            tv_code!!.text = "优惠券码 : " + data.code
            tv_timeEnd!!.text = "失效日期 : " + data.endDate

            // Single selection: clear every coupon, then toggle the clicked one
            itemView.setOnClickListener {
                // Read before clearing; after the loop it would always be false, so a click could
                // never deselect. Example: clicking the selected coupon gives wasSelected true,
                // all are cleared, then it is set false, leaving none selected.
                val wasSelected = data.isSelect
                dataList!!.forEach {
                    it.isSelect = false
                }
                data.isSelect = !wasSelected
                // The whole list is redrawn so the previously selected row, elsewhere in the list,
                // shows unchecked.
                notifyDataSetChanged()
            }

            checkBox!!.setOnClickListener {
                val wasSelected = data.isSelect
                dataList!!.forEach {
                    it.isSelect = false
                }
                data.isSelect = !wasSelected
                notifyDataSetChanged()
            }
        }
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<Coupon, VipCouponAdapter.ViewHolder>.ViewHolder(itemView) {
        var checkBox: CheckBox?
        var tv_type: TextView?
        var tv_name: TextView?
        var tv_code: TextView?
        var tv_timeEnd: TextView?

        init {
            // Binding uses !! on these fields, so the row layout must contain every one of these
            // ids.
            checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
            tv_type = itemView.findViewById<TextView>(R.id.tv_type)
            tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            tv_code = itemView.findViewById<TextView>(R.id.tv_code)
            tv_timeEnd = itemView.findViewById<TextView>(R.id.tv_timeEnd)
        }
    }
}
