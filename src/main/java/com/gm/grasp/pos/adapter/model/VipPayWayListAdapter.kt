/*
 * Shows a list of PayModel payment rows, each with a checkbox and an amount, and keeps their
 * amounts and checked flags in sync with the rows. setPayWayList must run first. It keeps the
 * VIP-id row out of the list and records the input indexes of the VIP and GRASP rows for later
 * calls. The price setters change payPrice and checked, then notify the adapter. Read-back methods
 * count only positive amounts, and setSingleCheckPosition keeps one checked row when single-check
 * mode is on.
 */
package com.gm.grasp.pos.adapter.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

class VipPayWayListAdapter(mContext: Context) : BaseAdapter<PayModel, VipPayWayListAdapter.ViewHolder>(mContext) {
    /**
     * Index of the VIP row in the list given to setPayWayList, or -1 if it had none; the row is
     * inserted back at this index.
     */
    var mVipPayPosition = -1
    var mVipPayModel: PayModel? = null

    /**
     * Index of the GRASP row in the input list, or -1; later notifications use this index.
     */
    var mGraspPayPosition = -1
    var mGraspPayModel: PayModel? = null

    // 单选记录
    var singleCheckedPos = -1

    fun setPayWayList(list: List<PayModel>) {
        // The list is appended, not replaced, so calling this twice duplicates the non-VIP rows.
        list.forEachIndexed { index, payModel ->
            if (PosConstants.PayConst.PayWayId.VIP == payModel.payment.id) {
                mVipPayPosition = index
                mVipPayModel = payModel
            } else {
                addData(payModel)
            }

            if (PosConstants.PayConst.PayWayId.GRASP == payModel.payment.id) {
                mGraspPayPosition = index
                mGraspPayModel = payModel
            }
        }
    }

    /**
     * 获取已支付的钱
     */
    fun getPaidTotalPrice(): Double {
        // Negative amounts are skipped, so rows priced 10.0, -2.0 and 5.5 give 15.5.
        var payTotalPrice = 0.0
        if (!arrayIsEmpty(dataList)) {
            dataList!!.forEach {
                payTotalPrice = CalculateUtil.add(
                        payTotalPrice, if (it.payPrice > 0.0) it.payPrice else 0.0)
            }
        }
        return payTotalPrice
    }

    /**
     * 更新VIP支付的显示
     */
    fun updateVipPaymentDisplay(display: Boolean) {
        // With an empty list nothing happens, so the VIP row cannot be shown as the only row.
        if (arrayIsEmpty(dataList)) return

        if (display) {
            if (mVipPayModel != null) {
                // Only inserts when missing; if the row is already present it is just refreshed,
                // so repeated calls never add it twice.
                if (!dataList!!.contains(mVipPayModel!!)) {
                    dataList!!.add(mVipPayPosition, mVipPayModel!!)
                    notifyItemInserted(mVipPayPosition)
                } else {
                    notifyItemChanged(mVipPayPosition)
                }
            }
            return
        }

        if (mVipPayModel != null && dataList!!.contains(mVipPayModel!!)) {
            // Hiding also clears the amount and check, so a later re-show starts unpaid.
            mVipPayModel!!.payPrice = 0.0
            mVipPayModel!!.checked = false

            dataList!!.remove(mVipPayModel!!)
            notifyItemRemoved(mVipPayPosition)
        }
    }

    /**
     * 设置Vip卡支付的金额
     */
    fun setVipPaymentPrice(price: Double) {
        if (arrayIsEmpty(dataList)) return

        // A zero price still shows the VIP row, unchecked; a negative price hides it and resets
        // it.
        if (price >= 0 && mVipPayModel != null) {
            mVipPayModel!!.payPrice = price
            mVipPayModel!!.checked = price != 0.0
            updateVipPaymentDisplay(true)
        } else {
            updateVipPaymentDisplay(false)
        }
    }

    /**
     * 设置GRASP支付的金额及交易单号
     */
    fun setGraspPaymentPrice(price: Double, outTradeNo: String, tradeNo: String) {
        if (arrayIsEmpty(dataList)) return

        if (mGraspPayModel != null) {
            mGraspPayModel!!.payPrice = price
            mGraspPayModel!!.checked = price != 0.0
            // Stores both trade numbers with the amount on the GRASP row.
            mGraspPayModel!!.graspModel = GraspModel(outTradeNo, tradeNo)
            notifyItemChanged(mGraspPayPosition)
        }
    }

    /**
     * 设置指定位置支付方式的金额
     */
    fun setPaymentPrice(price: Double, position: Int) {
        // Out-of-range positions are ignored instead of throwing.
        if (arrayIsEmpty(dataList) || position < 0 || position >= dataList!!.size) return

        dataList!![position].payPrice = price
        dataList!![position].checked = price != 0.0
        notifyItemChanged(position)
    }

    /**
     * 是否已有支付金额
     */
    fun checkAlreadyPayment(): Boolean {
        return if (arrayIsEmpty(dataList)) false else dataList!!.any { it.payPrice > 0 }
    }

    /**
     * 设置单选结算方式
     */
    fun setSingleCheckPosition(position: Int, mSingleCheck: Boolean) {
        // Does nothing unless single-check mode is on, or if the row is already the selected one.
        if (!mSingleCheck || singleCheckedPos == position) return

        // Clears the previous selection only if it is still a valid row; for example, with 2
        // selected and 0 tapped, row 2 is unchecked and row 0 checked.
        if (singleCheckedPos in 0 until itemCount) {
            getItem(singleCheckedPos)!!.checked = false
            notifyItemChanged(singleCheckedPos)
        }

        singleCheckedPos = position
        getItem(singleCheckedPos)!!.checked = true
        notifyItemChanged(singleCheckedPos)
    }

    /**
     * 获取所有已填写金额的结算方式
     */
    fun getPayWayModels(): List<PayModel> {
        // Keeps only rows with a positive amount, in list order.
        return mutableListOf<PayModel>().apply {
            dataList!!.forEach {
                if (it.payPrice > 0) {
                    add(it)
                }
            }
        }
    }

    /**
     * 根据paymentId获取结算方式（可能为null）
     */
    fun getPayWayModelById(paymentId: Long): PayModel? {
        // Returns the first row whose payment id matches; a VIP row that is hidden is not
        // searched.
        dataList!!.forEach {
            if (it.payment.id == paymentId) return it
        }
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_pay_vip_method_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).apply {
            holder.cbChecked.isChecked = this.checked
            holder.tvPayName.text = this.payment.name.toString()
            // The amount area is hidden while the amount is exactly zero.
            holder.llPayPrice.visibility = if (this.payPrice != 0.0) View.VISIBLE else View.GONE
            holder.tvReducePrice.text =
                    (if (this.payPrice != 0.0) NumFormatUtil.getBigDecimal(this.payPrice) else "").toString()
        }
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<PayModel, ViewHolder>.ViewHolder(itemView) {
        var layout: RelativeLayout = itemView.findViewById(R.id.layout)
        var ivPay: ImageView = itemView.findViewById(R.id.ivPay)
        var tvPayName: TextView = itemView.findViewById(R.id.tvPayName)
        var llPayPrice: LinearLayout = itemView.findViewById(R.id.llPayPrice)
        var tvReducePrice: TextView = itemView.findViewById(R.id.tvReducePrice)
        var cbChecked: CheckBox = itemView.findViewById(R.id.cbChecked)

        init {
            // Item clicks are wired once per holder when it is created, not on each bind.
            addOnItemClickListener()
        }
    }
}
