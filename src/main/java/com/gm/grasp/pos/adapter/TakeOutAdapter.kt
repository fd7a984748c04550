/*
 * Shows take-out orders from several delivery platforms as list cards, each with a platform icon,
 * customer and contact details, amounts and action buttons. onCreateViewHolder inflates one card
 * and ViewHolder looks up its child views, and onBindViewHolder then fills them from the DbTakeOut
 * at that position. Binding runs in a fixed order: the icon, then the contact rows chosen by
 * platform and delivery type, then the amounts, then the click wiring. Last it resets the buttons
 * and lets the bill state choose the button labels and status text. Clicks go out through the
 * optional ItemClickListener, so the host screen decides what each button does.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 * Adapter over DbTakeOut rows; the item list and getItem come from BaseAdapter, and mContext is
 * used only for inflating the card layout.
 */
class TakeOutAdapter(mContext: Context) : BaseAdapter<DbTakeOut, TakeOutAdapter.ViewHolder>(mContext){

    /**
     * Optional click sink; onBindViewHolder checks it only while binding, so it must be assigned
     * before rows are bound for their buttons to respond.
     */
    var mItemClickListener : ItemClickListener? = null

    /**
     * Resolves every child view once when the holder is built, so binding never repeats
     * findViewById; the card layout must contain each of these ids or construction fails.
     */
    inner class ViewHolder(itemView: View) : BaseAdapter<DbTakeOut, TakeOutAdapter.ViewHolder>.ViewHolder(itemView){
        var line_main: LinearLayout = itemView.findViewById(R.id.line_main)
        var btn_1: Button = itemView.findViewById(R.id.btn_1)
        var btn_2: Button = itemView.findViewById(R.id.btn_2)
        var btn_3: Button = itemView.findViewById(R.id.btn_3)
        var img_icon: ImageView = itemView.findViewById(R.id.img_takeoutType)
        var tv_cardNo: TextView = itemView.findViewById(R.id.tv_cardNo)
        var tv_billNumber: TextView = itemView.findViewById(R.id.tv_billNumber)
        var tv_cumtom: TextView = itemView.findViewById(R.id.tv_custom)
        var tv_billState: TextView = itemView.findViewById(R.id.tv_billState)
        var tv_realPhone: TextView = itemView.findViewById(R.id.tv_realPhone)
        var tv_privatePhone: TextView = itemView.findViewById(R.id.tv_privatePhone)
        var tv_arriveTime: TextView = itemView.findViewById(R.id.tv_arriveTime)
        var tv_address: TextView = itemView.findViewById(R.id.tv_address)
        var tv_originTotal: TextView = itemView.findViewById(R.id.tv_originTotal)
        var tv_total: TextView = itemView.findViewById(R.id.tv_total)
        var line_address: LinearLayout = itemView.findViewById(R.id.ll_address)
        var line_privatePhone: LinearLayout = itemView.findViewById(R.id.ll_privatePhone)
        var line_phone: LinearLayout = itemView.findViewById(R.id.ll_phone)
        var tv_remark: TextView = itemView.findViewById(R.id.tv_remark)
        var line_button: LinearLayout = itemView.findViewById(R.id.ll_button)
        var line_arriveTime: LinearLayout = itemView.findViewById(R.id.ll_arrivetime)
    }

    /**
     * Inflating with attachToRoot false lets the parent supply layout params without adding the
     * view itself, which the list does later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_takeout_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Fills one card; each visibility is set explicitly on every path because a holder can be
     * rebound to a different order with different rows shown.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val takeoutInfo = getItem(position)
        val platform = takeoutInfo.platform

        // WeChat orders get one icon for self-pickup and another for delivery; Eleme and Meituan
        // get a fixed icon each.
        if (platform == PosConstants.TakeOutType.WECHAT_ORDER) {
            if (takeoutInfo.transferType == PosConstants.WeChatOrderType.SELF_MENTION)
                holder.img_icon.setImageResource(R.drawable.takeout_ziti)
            else
                holder.img_icon.setImageResource(R.drawable.takeout_wechat)
        } else if (platform == PosConstants.TakeOutType.ELEME_ORDER) {
            holder.img_icon.setImageResource(R.drawable.takeout_eleme)
        } else if (platform == PosConstants.TakeOutType.MEITUAN_ORDER) {
            holder.img_icon.setImageResource(R.drawable.takeout_meituan)
        }
        holder.tv_cumtom.text = takeoutInfo.customName
        holder.tv_cardNo.text = takeoutInfo.cardNo.toString()
        holder.tv_billNumber.text = if (takeoutInfo.billNumber.isNotEmpty()) takeoutInfo.billNumber else ""

        // Eleme and Meituan cards show the real phone, the private number and the address; for
        // Meituan the private number row is hidden only when deliveryTypeCode marks self-pickup.
        if (takeoutInfo.platform == PosConstants.TakeOutType.ELEME_ORDER || takeoutInfo.platform ==PosConstants.TakeOutType.MEITUAN_ORDER) { //饿了么和美团显示私密号码
            holder.tv_realPhone.text = takeoutInfo.phone
            holder.tv_privatePhone.text = takeoutInfo.privatePhone
            holder.line_address.visibility = View.VISIBLE
            if (takeoutInfo.platform == PosConstants.TakeOutType.ELEME_ORDER) {
                holder.line_privatePhone.visibility = View.VISIBLE
            } else {
                // Meituan self-pickup is read from deliveryTypeCode, not from transferType as on
                // the other platforms.
                if (takeoutInfo.deliveryTypeCode == PosConstants.MeiTuanTransferType.SELF_MENTION) {
                    holder.line_privatePhone.visibility = View.GONE
                } else {
                    holder.line_privatePhone.visibility = View.VISIBLE
                }
            }
            holder.line_phone.visibility = View.VISIBLE
            holder.line_arriveTime.visibility = View.VISIBLE
            holder.tv_address.text = takeoutInfo.address
        } else {
            // Non-Eleme, non-Meituan orders never show the private number; a self-pickup order
            // hides the address, phone and arrival-time rows too, and leaves their texts unset.
            if (takeoutInfo.transferType == PosConstants.WeChatOrderType.SELF_MENTION) {
                holder.line_address.visibility = View.GONE
                holder.line_phone.visibility = View.GONE
                holder.line_privatePhone.visibility = View.GONE
                holder.line_arriveTime.visibility = View.GONE
            } else {
                holder.line_address.visibility = View.VISIBLE
                holder.line_phone.visibility = View.VISIBLE
                holder.line_arriveTime.visibility = View.VISIBLE
                holder.line_privatePhone.visibility = View.GONE
                holder.tv_realPhone.text = takeoutInfo.phone
                holder.tv_address.text = takeoutInfo.address
            }
        }
        // Written on every path, even when the arrival-time row is hidden, so a rebound holder
        // never shows a stale time if the row becomes visible.
        holder.tv_arriveTime.text = takeoutInfo.transferTime
        // Both amounts go through NumFormatUtil.numberRound with 2 as its second argument, and the
        // same unit suffix is appended to each.
        holder.tv_originTotal.text = NumFormatUtil.numberRound(takeoutInfo.originTotal, 2).toString() + "/元"
        holder.tv_total.text = NumFormatUtil.numberRound(takeoutInfo.total, 2).toString() + "/元"
        holder.tv_remark.text = takeoutInfo.remark

        // Each lambda captures this bind's position and order, so a click reports the order the
        // card showed when it was last bound; the !! means the listener must not be set back to
        // null while such cards exist.
        if (mItemClickListener != null) {
            holder.btn_1.setOnClickListener { mItemClickListener!!.firstClick(position, takeoutInfo) }
            holder.btn_2.setOnClickListener { mItemClickListener!!.secondClick(position, takeoutInfo) }
            holder.btn_3.setOnClickListener { mItemClickListener!!.thirdClick(position, takeoutInfo) }
            holder.line_main.setOnClickListener { mItemClickListener!!.mainItemClick(position, takeoutInfo) }
        }
        // Baseline before the state switch: two buttons visible, the third hidden, the button row
        // shown; each branch below only changes what differs from this.
        holder.btn_1.visibility = View.VISIBLE
        holder.btn_2.visibility = View.VISIBLE
        holder.btn_3.visibility = View.GONE
        holder.line_button.visibility = View.VISIBLE
        val billState = takeoutInfo.billState
        // The original and waiting-to-accept states look the same: accept and reject buttons with
        // the same pending status text.
        if (billState == PosConstants.TakeOutBillState.TAKEOUT_ORIGIN_ORDER) { //状态::原始订单
            holder.btn_1.text = "接单"
            holder.btn_2.text = "拒单"
            holder.tv_billState.text = "待接单"
        } else if (billState == PosConstants.TakeOutBillState.TAKEOUT_WAITACCEPT_ORDER) {
            holder.btn_1.text = "接单"
            holder.btn_2.text = "拒单"
            holder.tv_billState.text = "待接单"
        } else if (billState == PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER) {//待下单
            holder.btn_1.text = "下单"
            holder.btn_2.text = "打印"
            holder.tv_billState.text = "待下单"
            if (takeoutInfo.platform == PosConstants.TakeOutType.WECHAT_ORDER) {
                holder.btn_3.text = "拒单"
                holder.btn_3.visibility = View.VISIBLE
            } else
                holder.btn_3.visibility = View.GONE
        } else if (billState == PosConstants.TakeOutBillState.TAKEOUT_WAITTRANSFER_ORDER) {//待配送
            // For WeChat, self-pickup shows a pickup action with an in-production status, and
            // delivery shows a deliver action.
            if (takeoutInfo.platform == PosConstants.TakeOutType.WECHAT_ORDER) {
                if (takeoutInfo.transferType == PosConstants.WeChatOrderType.SELF_MENTION) {
                    holder.btn_1.text = "取餐"
                    holder.btn_2.text = "打印"
                    holder.tv_billState.text = "制作中"
                } else {
                    holder.btn_1.text = "配送"
                    holder.btn_2.text = "打印"
                    holder.tv_billState.text = "待配送"
                }
            } else if (takeoutInfo.platform == PosConstants.TakeOutType.ELEME_ORDER) {
                // For Eleme, btn_1 keeps a label only when transferType equals
                // ElemeTransferType.SELF_MENTION; otherwise it turns INVISIBLE, not GONE, so print
                // stays in the same place.
                if (takeoutInfo.transferType == PosConstants.ElemeTransferType.SELF_MENTION) {
                    holder.btn_1.text = "配送"
                } else {
                    holder.btn_1.visibility = View.INVISIBLE
                }
                holder.btn_2.text = "打印"
                holder.tv_billState.text = "待配送"
            } else {
                if (takeoutInfo.transferType == PosConstants.ElemeTransferType.SELF_MENTION) {
                    holder.btn_1.text = "配送"
                } else {
                    holder.btn_1.visibility = View.INVISIBLE
                }
                holder.btn_2.text = "打印"
                holder.tv_billState.text = "待配送"
            }
        } else if (billState == PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER) {//配送中
            // Both WeChat delivery types get the same complete action and differ only in status
            // text: waiting for pickup versus in delivery.
            if (takeoutInfo.platform == PosConstants.TakeOutType.WECHAT_ORDER) {
                if (takeoutInfo.transferType == PosConstants.WeChatOrderType.SELF_MENTION) {
                    holder.btn_1.text = "完成"
                    holder.tv_billState.text = "待取餐"
                } else {
                    holder.btn_1.text = "完成"
                    holder.tv_billState.text = "配送中"
                }
                holder.btn_2.text = "打印"
            } else if (takeoutInfo.platform == PosConstants.TakeOutType.ELEME_ORDER) {
                if (takeoutInfo.transferType == PosConstants.ElemeTransferType.SELF_MENTION) {
                    holder.btn_1.text = "完成"
                } else {
                    holder.btn_1.visibility = View.INVISIBLE
                }
                holder.btn_2.text = "打印"
                holder.tv_billState.text = "配送中"
                // The Eleme transferState code refines the status only in the same transferType
                // case that keeps btn_1; a code matching none of the six constants leaves the
                // generic in-delivery text set just above.
                if (takeoutInfo.transferType == PosConstants.ElemeTransferType.SELF_MENTION) {
                    val code = takeoutInfo.transferState
                    if (code == PosConstants.ElemeTransferState.WAIT_DISTRIBUTION_SHOP)
                        holder.tv_billState.text = "待分配配送商"
                    else if (code == PosConstants.ElemeTransferState.WAIT_DISTRIBUTION_TRANSFERMER)
                        holder.tv_billState.text = "待分配配送员"
                    else if (code == PosConstants.ElemeTransferState.TRANSFERMER_TAKEFOODS)
                        holder.tv_billState.text = "配送员取餐中"
                    else if (code == PosConstants.ElemeTransferState.TRANSFERMER_ARRIVESHOP)
                        holder.tv_billState.text = "配送员已到店"
                    else if (code == PosConstants.ElemeTransferState.TRANSFERED)
                        holder.tv_billState.text = "配送中"
                    else if (code == PosConstants.ElemeTransferState.TRANSFERE_SUCCESS)
                        holder.tv_billState.text = "配送成功"
                }
            } else { //MeiTuan
                // Meituan keeps btn_1 only for self-pickup by deliveryTypeCode; for other delivery
                // types btn_1 is made INVISIBLE first and then given a label below.
                if (takeoutInfo.deliveryTypeCode == PosConstants.MeiTuanTransferType.SELF_MENTION) {
                    holder.btn_1.text = "完成"
                } else {
                    holder.btn_1.visibility = View.INVISIBLE
                }
                holder.btn_2.text = "打印"
                holder.tv_billState.text = "配送中"
                // For non-self-pickup Meituan orders the transferState code picks one of seven
                // rider-progress texts; an unknown code keeps the in-delivery text.
                if (takeoutInfo.deliveryTypeCode != PosConstants.MeiTuanTransferType.SELF_MENTION) {
                    holder.btn_1.text = "完成"
                    val code = takeoutInfo.transferState
                    if (code == PosConstants.MeituanTransferState.WAIT_DISTRIBUTION_SHOP)
                        holder.tv_billState.text = "配送单发往配送"
                    else if (code == PosConstants.MeituanTransferState.WAIT_DISTRIBUTION_TRANSFERMER)
                        holder.tv_billState.text = "等待骑手接单"
                    else if (code == PosConstants.MeituanTransferState.TRANSFERACCEPT)
                        holder.tv_billState.text = "骑手已接单"
                    else if (code == PosConstants.MeituanTransferState.TRANSFERMER_ARRIVESHOP)
                        holder.tv_billState.text = "骑手已到店"
                    else if (code == PosConstants.MeituanTransferState.TRANSFERMER_TAKEFOODS)
                        holder.tv_billState.text = "骑手已取餐"
                    else if (code == PosConstants.MeituanTransferState.TRANSFERE_SUCCESS)
                        holder.tv_billState.text = "骑手已送达"
                    else if (code == PosConstants.MeituanTransferState.CANCLE)
                        holder.tv_billState.text = "配送单已取消"
                }
            }
        }
        else if (billState == PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER) {//完成
            // Completed, cancelled, refunded and settled orders hide both buttons and then
            // collapse the whole button row, so the card shrinks to just its details.
            holder.btn_1.visibility = View.INVISIBLE
            holder.btn_2.visibility = View.INVISIBLE
            holder.line_button.visibility = View.GONE
            holder.tv_billState.text = "已完成"
        } else if (billState == PosConstants.TakeOutBillState.TAKEOUT_CANCLE_ORDER) {//取消
            holder.btn_1.visibility = View.INVISIBLE
            holder.btn_2.visibility = View.INVISIBLE
            holder.line_button.visibility = View.GONE
            holder.tv_billState.text = "已取消"
        } else if (billState == PosConstants.TakeOutBillState.TAKEOUT_WAITREFUND_ORDER) {
            holder.btn_1.text = "同意"
            holder.btn_2.text = "不同意"
            holder.tv_billState.text = "待退款"
        } else if (billState == PosConstants.TakeOutBillState.TAKEOUT_REFUNDED_ORDER) {
            holder.btn_1.visibility = View.INVISIBLE
            holder.btn_2.visibility = View.INVISIBLE
            holder.line_button.visibility = View.GONE
            holder.tv_billState.text = "已退单"
        } else if (billState == PosConstants.TakeOutBillState.TAKEOUT_UNBALANCE_ORDER) {
            // Unsettled state offers settle and print, the same print action that btn_2 carries in
            // most other active states.
            holder.btn_1.text = "结算"
            holder.btn_2.text = "打印"
            holder.tv_billState.text = "未结算"
        } else if (billState == PosConstants.TakeOutBillState.TAKEOUT_BALANCED_ORDER) {
            holder.btn_1.visibility = View.INVISIBLE
            holder.btn_2.visibility = View.INVISIBLE
            holder.line_button.visibility = View.GONE
            holder.tv_billState.text = "已结算"
        }
    }

    /**
     * Callbacks for the card's controls: firstClick, secondClick and thirdClick map to btn_1,
     * btn_2 and btn_3, and mainItemClick to the whole card. The button label is not passed, so an
     * implementer must inspect the order's billState, platform and delivery type to know which
     * action the tapped button showed.
     */
    interface ItemClickListener{
        fun firstClick(position:Int, dbTakeOut: DbTakeOut)
        fun secondClick(position:Int, dbTakeOut: DbTakeOut)
        fun thirdClick(position:Int, dbTakeOut: DbTakeOut)
        fun mainItemClick(position:Int, dbTakeOut: DbTakeOut)
    }
}
