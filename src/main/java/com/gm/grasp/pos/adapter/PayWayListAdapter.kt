/*
 * Adapter for the list of payment methods at checkout. Each PayModel carries an amount (payPrice)
 * and a checked flag. setPayWayList fills the list and sets aside the member-payment and
 * member-point entries with their indexes. The VIP methods can put those entries back into the
 * list later. Other methods set amounts by position or by the stored member and GRASP entries, and
 * refresh the rows they touch. The getters read the list back, counting only positive amounts as
 * paid.
 */
package com.gm.grasp.pos.adapter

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
import com.gm.grasp.pos.adapter.model.GraspModel
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

class PayWayListAdapter(mContext: Context) : BaseAdapter<PayModel, PayWayListAdapter.ViewHolder>(mContext) {

    /**
     * A position of -1 means that payment kind has not been seen. The stored positions are indexes
     * into the list passed to setPayWayList, not into the adapter's own list.
     */
    var mVipPayPosition = -1
    var mVipPayModel: PayModel? = null
    var mVipPointPosition = -1
    var mVipPointModel: PayModel? = null
    var mGraspPayModel: PayModel? = null
    var mGraspPayPosition = -1
    var singleCheckedPos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_pay_method_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = getItem(position)
        holder.cbChecked.isChecked = itemData.checked
        holder.tvPayName.text = itemData.payment.name.toString()
        // Only a zero amount hides the price row and blanks its text, so negative amounts are
        // still shown.
        holder.llPayPrice.visibility = if (itemData.payPrice != 0.0) View.VISIBLE else View.GONE
        holder.tvReducePrice.text = if (itemData.payPrice != 0.0) "${NumFormatUtil.getBigDecimal(itemData.payPrice)}" else ""
    }

    /**
     * VIP and MEMBERCARD_POINT entries are remembered but not passed to addData, so they stay off
     * screen until re-inserted. The GRASP check is a separate when, so a GRASP entry is both added
     * and remembered. Example: for [cash, VIP, card], mVipPayPosition is 1 and the adapter gets
     * [cash, card].
     */
    fun setPayWayList(list: List<PayModel>) {
        for (i in list.indices) {
            val itemData = list[i]
            when (itemData.payment.id) {
                PosConstants.PayConst.PayWayId.VIP -> {
                    // 会员支付
                    mVipPayPosition = i
                    mVipPayModel = itemData
                }
                PosConstants.PayConst.PayWayId.MEMBERCARD_POINT -> {
                    //会员积分支付
                    mVipPointPosition = i
                    mVipPointModel = itemData
                }
                else -> addData(itemData)
            }

            when (itemData.payment.id) {
                PosConstants.PayConst.PayWayId.GRASP -> {
                    mGraspPayPosition = i
                    mGraspPayModel = itemData
                }
            }
        }
    }

    // 获取支付信息
    fun getPayWayModels(): List<PayModel> {
        val list: ArrayList<PayModel> = arrayListOf()
        // Zero and negative amounts are left out.
        dataList!!.map {
            if (it.payPrice > 0) list.add(it)
        }
        return list
    }

    // 使用支付id查找实体类
    fun getPayWayModelById(paymentId: Long): PayModel? {
        // Returns the first entry whose payment id matches, or null if none does.
        dataList!!.map {
            if (it.payment.id == paymentId) return it
        }
        return null
    }

    /**
     * Adds only positive amounts with CalculateUtil.add; prices 10.5, 0 and -2 give 10.5. An empty
     * list gives 0.0.
     */
    fun getPaidTotalPrice(): Double {
        var totalPayPrice = 0.0
        if (!arrayIsEmpty(dataList)) {
            dataList!!.map {
                totalPayPrice = CalculateUtil.add(totalPayPrice, if (it.payPrice > 0) it.payPrice else 0.0)
            }
        }
        return totalPayPrice
    }

    fun updateVipPaymentDisplay(display: Boolean) {
        if (arrayIsEmpty(dataList)) {
            return
        }
        if (this.mVipPayModel != null) {
            // Re-inserts the held VIP entry at its original index, so [cash, card] becomes [cash,
            // VIP, card]. The index must not exceed the current list size. When the entry is
            // already present, the rows are just refreshed.
            if (!dataList!!.contains(this.mVipPayModel!!)) {
                dataList!!.add(this.mVipPayPosition, this.mVipPayModel!!)
                notifyDataSetChanged()
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 设置会员积分付款信息显示
     */
    fun setVipPointDisplay(display: Boolean) {
        if (arrayIsEmpty(dataList)) {
            return
        }

        if (this.mVipPointModel != null) {
            // Same re-insertion as the VIP entry, using the index remembered for the point entry.
            if (!dataList!!.contains(this.mVipPointModel!!)) {
                this.dataList!!.add(this.mVipPointPosition, this.mVipPointModel!!)
                this.notifyDataSetChanged()
            } else {
                this.notifyDataSetChanged()
            }
        }
    }

    fun setVipPaymentPrice(price: Double) {
        if (arrayIsEmpty(dataList)) {
            return
        }

        // A non-negative price becomes the VIP amount, checked only when it is nonzero, and makes
        // the entry visible. A negative price leaves the amount as it is.
        if (price >= 0) {
            if (this.mVipPayModel != null) {
                this.mVipPayModel!!.payPrice = price
                this.mVipPayModel!!.checked = price != 0.0
                this.updateVipPaymentDisplay(true)
            }
        } else {
            this.updateVipPaymentDisplay(false)
        }
    }

    fun setGraspPaymentPrice(price: Double, outTradeNo: String, tradeNo: String) {
        if (arrayIsEmpty(dataList)) {
            return
        }
        // Keeps both trade numbers on the entry in a GraspModel and refreshes only the row at the
        // remembered GRASP index.
        if (this.mGraspPayModel != null) {
            this.mGraspPayModel!!.payPrice = price
            this.mGraspPayModel!!.checked = price != 0.0
            this.mGraspPayModel!!.graspModel = GraspModel(outTradeNo, tradeNo)
            this.notifyItemChanged(mGraspPayPosition)
        }
    }

    /**
     * 设置支付方式价格
     */
    fun setPaymentPrice(price: Double, position: Int) {
        if (!arrayIsEmpty(dataList)) {
            // Positions outside the list are ignored and leave it unchanged.
            if (position >= 0 && position < this.dataList!!.size) {
                this.dataList!![position].payPrice = price
                this.dataList!![position].checked = price != 0.0
                notifyItemChanged(position)
            }
        }
    }

    fun checkAlreadyPayment(): Boolean {
        if (!arrayIsEmpty(dataList)) {
            // Returns true as soon as an entry with a positive amount is found.
            dataList!!.map { if (it.payPrice > 0) return true }
        }
        return false
    }

    /**
     * 单选模式下设置选中位置
     */
    fun setSingleCheckPosition(position: Int, mSingleCheck: Boolean) {
        // Does nothing unless mSingleCheck is true. Example: with singleCheckedPos 2, choosing 4
        // unchecks item 2 and checks item 4. Choosing 4 again changes nothing, so a row cannot be
        // unchecked here. A stale previous index outside the list is skipped. The new position is
        // not range-checked.
        if (mSingleCheck) {
            if (singleCheckedPos != -1 && singleCheckedPos != position) {
                if (singleCheckedPos in 0..(itemCount - 1)) {
                    getItem(singleCheckedPos)!!.checked = false
                    notifyItemChanged(singleCheckedPos)
                }
            }

            if (singleCheckedPos != position) {
                singleCheckedPos = position
                getItem(singleCheckedPos)!!.checked = true
                notifyItemChanged(singleCheckedPos)
            }
        }
    }

    /**
     * Only item clicks are enabled here, not long clicks.
     */
    inner class ViewHolder(itemView: View) : BaseAdapter<PayModel, ViewHolder>.ViewHolder(itemView) {
        var layout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.layout)
        var ivPay: ImageView = itemView.findViewById<ImageView>(R.id.ivPay)
        var tvPayName: TextView = itemView.findViewById<TextView>(R.id.tvPayName)
        var llPayPrice: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llPayPrice)
        var tvReducePrice: TextView = itemView.findViewById<TextView>(R.id.tvReducePrice)
        var cbChecked: CheckBox = itemView.findViewById<CheckBox>(R.id.cbChecked)

        init {
            addOnItemClickListener()
        }
    }
}
