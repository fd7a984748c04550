/*
 * Shows the end-of-shift report and carries out the shift handover. initView records the cutoff
 * time in currTime and wires the confirm button. initData asks the presenter for the report up to
 * that cutoff, and the presenter calls back setShiftReport to fill the summary fields and three
 * lists. Confirming uploads the shift with the same cutoff. On success the user is offered a
 * printout and is then logged out. initView must run before initData, because initData and the
 * upload both dereference currTime with !!.
 */
package com.gm.grasp.pos.ui.shift

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosCommon
import com.gm.grasp.pos.net.http.entity.ShiftReport
import com.gm.grasp.pos.print.controller.ShiftPrintController
import com.gm.grasp.pos.ui.login.LoginActivity
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog

import kotlinx.android.synthetic.main.fragment_shift.*
import kotlinx.android.synthetic.main.layout_shift_pay_list_item.view.*

import java.text.SimpleDateFormat
import java.util.Date

class ShiftFragment : BaseFragment<ShiftContract.Presenter>(), ShiftContract.View {
    /**
     * Set once in initView, so the report query, the upload and the printout all use the same
     * instant.
     */
    private var currTime: Date? = null // 交班截止时间

    private var payInfoListAdapter: PayInfoListAdapter? = null
    private var freeListAdapter: FreeListAdapter? = null
    private var channelListAdapter: ChannelListAdapter? = null

    /**
     * Null until setShiftReport runs; printShift passes this cached report, so the printout
     * matches what is on screen.
     */
    private var mShiftReport: ShiftReport? = null

    /**
     * Fills every summary view from the report. Monetary fields go through
     * NumFormatUtil.numberRound, while counts are shown as they are. The logged-in user's name
     * comes from DataManager rather than from the report.
     */
    override fun setShiftReport(shiftReport: ShiftReport) {
        mShiftReport = shiftReport
        tvStoreName!!.text = shiftReport.storeName.toString()
        tvPosNum!!.text = shiftReport.posCode.toString()
        tvShiftUser!!.text = DataManager.user!!.name.toString()
        tvPettyCash!!.text = NumFormatUtil.numberRound(shiftReport.pettyCash).toString()
        tvAmount!!.text = NumFormatUtil.numberRound(shiftReport.shiftTotal).toString()
        // The pattern gives year-month-day and 24-hour time down to seconds. It formats both ends
        // of the shift range.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val startTime = DateTimeUtil.parseServerDataTime4(shiftReport.startTime)
        // The range runs from the server-reported start time (turned into a Date) to the local
        // cutoff in currTime, joined by " ~ ".
        val time = sdf.format(Date(startTime)) + " ~ " + sdf.format(currTime)
        tvTime!!.text = time
        tvOperaNum!!.text = shiftReport.allBillCount.toString()
        tvSalesTotal!!.text = NumFormatUtil.numberRound(shiftReport.salesTotal).toString()
        tvReceiptAmount!!.text = NumFormatUtil.numberRound(shiftReport.total).toString()
        tvGiftAmount!!.text = NumFormatUtil.numberRound(shiftReport.giveTotal).toString()
        tvPreAmount!!.text = NumFormatUtil.numberRound(shiftReport.discountTotal).toString()
        tvPassengerFlow!!.text = shiftReport.passengerFlow.toString()
        tvPerCapitaAmount!!.text = NumFormatUtil.numberRound(shiftReport.perCapitaAmount).toString()
        tvBillAvgCost!!.text = NumFormatUtil.numberRound(shiftReport.billAvgCost).toString()
        tvStoredNum!!.text = shiftReport.rechargeBillCount.toString()
        tvStoredAmount!!.text = NumFormatUtil.numberRound(shiftReport.rechargeTotal).toString()
        tvStoredCashAmount!!.text = NumFormatUtil.numberRound(shiftReport.rechargeCashTotal).toString()
        tvAddVipNum!!.text = shiftReport.newMembersCount.toString()

        // Each call builds fresh adapters and layout managers for all three lists, so a repeated
        // report replaces the old rows instead of appending to them.
        payInfoListAdapter = PayInfoListAdapter(mContext!!, shiftReport.transactionItems)
        rvPayList!!.layoutManager = LinearLayoutManager(mContext)
        rvPayList!!.adapter = payInfoListAdapter

        freeListAdapter = FreeListAdapter(mContext!!, shiftReport.discountList)
        rvFreeList!!.layoutManager = LinearLayoutManager(mContext)
        rvFreeList!!.adapter = freeListAdapter

        channelListAdapter = ChannelListAdapter(mContext!!, shiftReport.channel)
        rvChannelList!!.layoutManager = LinearLayoutManager(mContext)
        rvChannelList!!.adapter = channelListAdapter

        // The content layout is revealed only after every field and list is bound.
        layoutContent!!.visibility = View.VISIBLE

    }

    /**
     * Prints with the cashier name, the cached report and the cutoff in milliseconds; the last
     * argument is passed as null.
     */
    private fun printShift() {
        ShiftPrintController.getInstance().printShift(
                DataManager.user!!.name,
                mShiftReport,
                currTime!!.time,
                null
        )
    }

    /**
     * Called after a successful upload. Both dialog buttons end in logout; only confirm prints
     * first, and the print call is made before logging out.
     */
    override fun onShiftSuccess() {
        DialogHelper.createMessageDialog(mContext!!, "交班打印", "是否打印交班单",
                object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        printShift()
                        logout()
                    }
                },
                object : MessageDialog.CancelCallback {
                    override fun onCancel() {
                        logout()
                    }
                }).show()
    }

    /**
     * Clears the session via PosCommon, opens the login screen through startActionNewTAsk, then
     * closes this screen.
     */
    private fun logout() {
        PosCommon.logout()
        LoginActivity.startActionNewTAsk(mContext!!)
        finish()
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_shift
    }

    /**
     * currTime is assigned after the click listener is attached, but before any click can happen.
     * That guarantees the confirm handler never sees it unset.
     */
    override fun initView() {
        setTitle("交班信息")
        addLeftBackImageButton()
        btn_confirm.setOnClickListener {
            DialogHelper.createMessageDialog(mContext!!, "交班", "确定交班", object : MessageDialog.ConfirmCallback {
                override fun onConfirm() {
                    // The upload sends the cutoff in milliseconds, whereas initData sends it in
                    // seconds.
                    mPresenter!!.uploadShift(currTime!!.time)
                }
            }).show()
        }
        currTime = Date()
    }

    override fun initData() {
        // Integer division drops the milliseconds before sending the cutoff as a string, e.g.
        // 123456789 ms becomes "123456".
        mPresenter!!.getShiftReport((currTime!!.time / 1000).toString())
    }

    override fun getPresenter(): ShiftContract.Presenter? {
        // Builds the presenter with this view and the business repository from Injection, both
        // tied to the current context.
        return ShiftPresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    /**
     * One row per payment method, showing its name and its rounded total.
     */
    class PayInfoListAdapter(context: Context, dataList: List<ShiftReport.TransactionItemsBean>) :
            BaseAdapter<ShiftReport.TransactionItemsBean, PayInfoListAdapter.ViewHolder>(context, dataList) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(mContext)
            val view = inflater.inflate(R.layout.layout_shift_pay_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            // getItem may return null by its type, so the !! makes a missing item throw rather
            // than bind an empty row.
            holder.text1.text = item!!.payWayName.toString()
            holder.text2.text = NumFormatUtil.numberRound(item.total).toString()
        }

        inner class ViewHolder(itemView: View) : BaseAdapter<ShiftReport.TransactionItemsBean, ViewHolder>.ViewHolder(itemView) {
            var text1: TextView
            var text2: TextView

            init {
                text1 = itemView.text1
                text2 = itemView.text2
            }
        }
    }

    /**
     * Reuses the payment row layout, with the same text1/text2 pair, to list each discount or free
     * item by name and rounded total.
     */
    class FreeListAdapter(context: Context, dataList: List<ShiftReport.DiscountFreeItem>) :
            BaseAdapter<ShiftReport.DiscountFreeItem, FreeListAdapter.ViewHolder>(context, dataList) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(mContext)
            val view = inflater.inflate(R.layout.layout_shift_pay_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            holder.text1.text = item!!.name.toString()
            holder.text2.text = NumFormatUtil.numberRound(item.total).toString()
        }

        inner class ViewHolder(itemView: View) : BaseAdapter<ShiftReport.DiscountFreeItem, ViewHolder>.ViewHolder(itemView) {
            var text1: TextView
            var text2: TextView

            init {
                text1 = itemView.text1
                text2 = itemView.text2
            }
        }
    }

    /**
     * Uses its own row layout with three columns: channel name, bill count (shown as is) and
     * rounded total.
     */
    class ChannelListAdapter(context: Context, dataList: List<ShiftReport.ChannelBean>) :
            BaseAdapter<ShiftReport.ChannelBean, ChannelListAdapter.ViewHolder>(context, dataList) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(mContext)
            val view = inflater.inflate(R.layout.layout_shift_channel_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            holder.tvChannelName.text = item!!.name.toString()
            holder.tvBillAmount.text = item.count.toString()
            holder.tvChannelTotal.text = NumFormatUtil.numberRound(item.total).toString()
        }

        inner class ViewHolder(itemView: View) : BaseAdapter<ShiftReport.ChannelBean, ViewHolder>.ViewHolder(itemView) {
            /**
             * Views are looked up with findViewById here, whereas the other two holders use
             * synthetic properties; the IDs must exist in layout_shift_channel_list_item.
             */
            var tvChannelName = itemView.findViewById<TextView>(R.id.tvChannelName)
            var tvBillAmount = itemView.findViewById<TextView>(R.id.tvBillAmount)
            var tvChannelTotal = itemView.findViewById<TextView>(R.id.tvChannelTotal)
        }
    }


    companion object {

        /**
         * Attaches an empty arguments bundle; the fragment reads nothing from it.
         */
        fun newInstance(): ShiftFragment {
            val fragment = ShiftFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
