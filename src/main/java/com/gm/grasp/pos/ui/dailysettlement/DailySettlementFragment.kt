/*
 * Shows the daily settlement report for the current store, lets a user with the settlement right
 * run the settlement, and then offers to print the report before logging out. getPresenter builds
 * the presenter, and initData asks it for the report. The presenter answers through
 * setDailySettlementReport, which fills the summary views, binds three lists through the nested
 * adapters and then reveals the content. The confirm button checks the right, drops rapid repeat
 * clicks, works out the next business date and asks for confirmation before the presenter settles.
 * On success, dailySettlementSuccess prints on request and then logs out, reading
 * mDailySettlementReport and currTime.
 */
package com.gm.grasp.pos.ui.dailysettlement

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosCommon
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.entity.DailySettlementReport
import com.gm.grasp.pos.print.controller.DailySettlementPrintController
import com.gm.grasp.pos.ui.login.LoginActivity
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import kotlinx.android.synthetic.main.fragment_daily_settlement.*
import java.text.SimpleDateFormat
import java.util.Date

class DailySettlementFragment : BaseFragment<DailySettlementContract.Presenter>(), DailySettlementContract.View {

    /**
     * Set at the end of initView and passed to the print controller in milliseconds, so printing
     * relies on initView having run first.
     */
    private var currTime: Date? = null

    companion object {
        fun newInstance(): DailySettlementFragment {
            val fragment = DailySettlementFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until the presenter delivers a report. printDailySettlement sends whatever is
     * held here.
     */
    private var mDailySettlementReport: DailySettlementReport? = null

    /**
     * Time in milliseconds of the last confirm click that was accepted. Rejected clicks leave it
     * unchanged, so the debounce window is counted from the last accepted click.
     */
    var lastClickTime: Long = 0

    private var freeInfoListAdapter: FreeInfoListAdapter? = null
    private var payInfoListAdapter: PayInfoListAdapter? = null
    private var channelListAdapter: ChannelListAdapter? = null

    /**
     * Keeps the report for printing, copies store name and start date into it, then fills every
     * field and list from it. Content becomes visible only at the end.
     */
    override fun setDailySettlementReport(report: DailySettlementReport) {
        mDailySettlementReport = report
        //店铺名称
        try {
            // The store name and date come from DataManager, not from the report. substring(0, 10)
            // keeps the first ten characters, the length of a yyyy-MM-dd value. Any exception,
            // such as a missing user or a shorter string, is caught and printed. The rest of the
            // report still fills, but storeName or startTime may stay unset.
            tvStoreName.text = " " + DataManager.getStore()?.storeName
            tvTime.text = " " + DataManager.getUser()?.dailySettleEndDate?.substring(0, 10)
            mDailySettlementReport!!.storeName = DataManager.getStore()!!.storeName
            mDailySettlementReport!!.startTime = DataManager.getUser()!!.dailySettleEndDate.substring(0, 10)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Money values go through NumFormatUtil.numberRound. Counts such as passengerFlow are
        // shown unchanged.
        tvSalesTotal.text = NumFormatUtil.numberRound(report.salesTotal).toString()
        tvReceiptAmount.text = NumFormatUtil.numberRound(report.total).toString()
        tvPreAmount.text = NumFormatUtil.numberRound(report.discountTotal).toString()
        tvDistributionFee.text = NumFormatUtil.numberRound(report.distributionFee).toString()
        tvPassengerFlow.text = report.passengerFlow.toString()
        tvOperaNum.text = report.allBillCount.toString()
        tvPerCapitaAmount.text = NumFormatUtil.numberRound(report.perCapitaAmount).toString()
        tvBillAvgCost.text = NumFormatUtil.numberRound(report.billAvgCost).toString()
        tvStoredNum.text = report.rechargeBillCount.toString()
        tvStoredAmount.text = NumFormatUtil.numberRound(report.rechargeTotal).toString()
        tvStoredCashAmount.text = NumFormatUtil.numberRound(report.rechargeCashTotal).toString()
        tvAddVipNum.text = report.newMembersCount.toString()
        //优惠方式
        freeInfoListAdapter = FreeInfoListAdapter(mContext!!, report.discountList)
        rvFreeInfoList.layoutManager = LinearLayoutManager(mContext)
        rvFreeInfoList.adapter = freeInfoListAdapter
        //支付方式
        payInfoListAdapter = PayInfoListAdapter(mContext!!, report.transactionItems)
        rvPayList.layoutManager = LinearLayoutManager(mContext)
        rvPayList.adapter = payInfoListAdapter
        //渠道订单
        channelListAdapter = ChannelListAdapter(mContext!!, report.channel)
        rvChannelList.layoutManager = LinearLayoutManager(mContext)
        rvChannelList.adapter = channelListAdapter

        layoutContent.visibility = View.VISIBLE
    }

    /**
     * Both dialog buttons end in logout. Confirm starts printing first, while the user and report
     * are still available.
     */
    override fun dailySettlementSuccess() {
        DialogHelper.createMessageDialog(mContext!!, "日结打印", "是否打印日结单", object : MessageDialog.ConfirmCallback {
            override
            fun onConfirm() {
                printDailySettlement()
                logout()
            }
        }, object : MessageDialog.CancelCallback {
            override fun onCancel() {
                logout()
            }
        }).show()

    }

    /**
     * The local time is cleared, the session is ended, the serial number is reset to 1, and the
     * login screen is started as a new task before this screen finishes.
     */
    private fun logout() {
        DataManager.clearLocalTime()
        PosCommon.logout()
        DataManager.setSerialNumber(1)
        LoginActivity.startActionNewTAsk(mContext!!)
        finish()
    }

    private fun printDailySettlement() {
        // Requires a logged-in user and a set currTime. The report is passed as held, even if it
        // is still null.
        DailySettlementPrintController.getInstance().printDailySettlement(DataManager.getUser()!!.name, mDailySettlementReport, currTime!!.getTime(), null)
    }

    override fun initView() {
        setTitle("日结信息")
        addLeftBackImageButton()
        btn_confirm.setOnClickListener {
            // Only users whose rightList contains DAILY_SETTLE may settle. Other users get a
            // toast.
            if (DataManager.getUser()!!.rightList.contains(PosConstants.Auth.DAILY_SETTLE)) {
                val currTime = System.currentTimeMillis()
                // A click that comes sooner than MIN_CLICK_DELAY_TIME after the last accepted
                // click is ignored.
                if (currTime - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {
                    return@setOnClickListener
                }
                lastClickTime = currTime
                DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SUSPEND)
                val format = SimpleDateFormat("yyyy-MM-dd")
                // The date parses to midnight at the start of that day in the default time zone.
                // Any time part after yyyy-MM-dd is ignored.
                val date = format.parse(DataManager.getUser()!!.dailySettleEndDate)
                var dStr = ""
                //账号日结时间早于当前时间超过24小时，则营业日期为当前日期；未超过24小时，则为当前时间+24H；
                val time = date.time
                // Example: 30 hours after that midnight, the difference exceeds 86400000 ms, so
                // the new date is today. After 10 hours, it is tomorrow. Before that midnight, the
                // difference is not positive, so settlement is refused.
                if (System.currentTimeMillis() - time > 86400000) {
                    dStr = format.format(System.currentTimeMillis())
                } else if (System.currentTimeMillis() - time > 0) {
                    dStr = format.format(System.currentTimeMillis() + 86400000)
                } else {
                    showToast("当天已日结，无法再次日结")
                    return@setOnClickListener
                }

                Log.d("dailySettlement", DataManager.getUser()!!.dailySettleEndDate.toString())
                // Only a confirm callback is given, so cancelling just closes the dialog.
                // Confirming asks the presenter to settle, and the presenter reports back through
                // dailySettlementSuccess.
                DialogHelper.createMessageDialog(mContext!!, "确认日结", "请确认本店所有客户端已退出软件!\n日结后营业日期将改为$dStr", object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        mPresenter!!.doDailySettlement()
                    }
                }).show()
            } else showToast("当前用户没有日结权限")
        }
        currTime = Date()
    }

    override fun initData() {
        // The result arrives later through setDailySettlementReport.
        mPresenter!!.getDailySettlementReport()
    }

    override fun getPresenter(): DailySettlementContract.Presenter? {
        // A new presenter is built each time this is called, with the business repository from
        // Injection.
        return DailySettlementPresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_daily_settlement
    }

    /**
     * Each row shows a payment method name and its rounded total. getItem is asserted non-null, so
     * every bound position must have an item.
     */
    class PayInfoListAdapter(context: Context, dataList: List<DailySettlementReport.TransactionItemsBean>) : BaseAdapter<DailySettlementReport.TransactionItemsBean, PayInfoListAdapter.ViewHolder>(context, dataList) {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = getItem(position)!!
            holder.text1.text = model.payWayName.toString()
            holder.text2.text = NumFormatUtil.numberRound(model.total).toString()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.layout_shift_pay_list_item, parent, false)
            return ViewHolder(view)
        }

        /**
         * The row views are looked up once when the holder is created, so binding only sets text.
         */
        inner class ViewHolder(itemView: View) : BaseAdapter<DailySettlementReport.TransactionItemsBean, ViewHolder>.ViewHolder(itemView) {
            var text1 = itemView.findViewById(R.id.text1) as TextView
            var text2 = itemView.findViewById(R.id.text2) as TextView

        }

    }

    /**
     * Uses the same row layout as the payment list and shows each discount's name and rounded
     * total.
     */
    class FreeInfoListAdapter(context: Context, dataList: List<DailySettlementReport.DiscountFreeItem>) : BaseAdapter<DailySettlementReport.DiscountFreeItem, FreeInfoListAdapter.ViewHolder>(context, dataList) {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = getItem(position)!!
            holder.text1.text = model.name.toString()
            holder.text2.text = NumFormatUtil.numberRound(model.total).toString()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.layout_shift_pay_list_item, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : BaseAdapter<DailySettlementReport.DiscountFreeItem, ViewHolder>.ViewHolder(itemView) {
            var text1 = itemView.findViewById(R.id.text1) as TextView
            var text2 = itemView.findViewById(R.id.text2) as TextView

        }

    }

    /**
     * Each row shows a channel's name, its bill count unchanged and its rounded total, in the
     * channel row layout.
     */
    class ChannelListAdapter(context: Context, dataList: List<DailySettlementReport.ChannelBean>) : BaseAdapter<DailySettlementReport.ChannelBean, ChannelListAdapter.ViewHolder>(context, dataList) {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val channelBean = getItem(position)!!

            holder.tvChannelName.text = channelBean.name.toString()
            holder.tvBillAmount.text = channelBean.count.toString()
            holder.tvChannelTotal.text = NumFormatUtil.numberRound(channelBean.total).toString()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.layout_shift_channel_list_item, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : BaseAdapter<DailySettlementReport.ChannelBean, ChannelListAdapter.ViewHolder>.ViewHolder(itemView) {
            var tvChannelName = itemView.findViewById(R.id.tvChannelName) as TextView
            var tvBillAmount = itemView.findViewById(R.id.tvBillAmount) as TextView
            var tvChannelTotal = itemView.findViewById(R.id.tvChannelTotal) as TextView

        }

    }
}
