/*
 * Shows one store's sales summary for a date range and lets the user print it or pick a new range.
 * initData asks the presenter for today's figures, and the calendar button asks again for each
 * range picked in the dialog. The presenter answers through setBusinessOverview, which fills the
 * text fields and the three lists and keeps the result for printing. startTime and endTime hold
 * the range last requested as date strings, and the print button sends them along with the last
 * result.
 */
package com.gm.grasp.pos.ui.businessoverview

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.ChannelInfoAdapter
import com.gm.grasp.pos.adapter.DiscountInfoAdapter
import com.gm.grasp.pos.adapter.IncomeInfoAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.net.http.datasource.ReportRepository
import com.gm.grasp.pos.net.http.entity.BusinessOverview
import com.gm.grasp.pos.print.controller.BusinessOverviewPrintController
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.DatePeriodPickDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BusinessOverviewFragment : BaseFragment<BusinessOverviewContract.Presenter>(), BusinessOverviewContract.View {

    private var mDiscountInfoAdapter: DiscountInfoAdapter? = null
    private var mChannelInfoAdapter: ChannelInfoAdapter? = null
    private var mIncomeInfoAdapter: IncomeInfoAdapter? = null
    private var mBusinessOverview: BusinessOverview? = null

    /**
     * Date strings in the sf format, updated before each request so printing labels the data with
     * the range it was loaded for.
     */
    var startTime = ""
    var endTime = ""

    override fun getPresenter(): BusinessOverviewContract.Presenter?
        {
            val repository: ReportRepository = Injection.providerReportRepository(mContext!!)
            return BusinessOverviewPresenter(mContext!!, this, repository)
        }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_business_overview
    }

    /**
     * Formats with date only, so every range sent covers whole days in the device's default time
     * zone.
     */
    val sf = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Prints the most recent result with the current range and passes null if nothing has loaded
     * yet.
     */
    private fun printBusinessOverview() {
        BusinessOverviewPrintController.getInstance().printBusinessOverview(mBusinessOverview,this.startTime,this.endTime,null)
    }

    override fun initView() {
        super.setTitle("经营概览")
        super.addLeftBackImageButton()

        this.addTopBarRightImageButton(R.drawable.actionbar_icon_print_normal, R.id.top_bar_right_image_button_print).setOnClickListener(
            View.OnClickListener {
                printBusinessOverview()
            }
        )

        // Builds today's bounds: midnight at the start of today, then one day later for the next
        // midnight.
        addTopBarRightImageButton(R.drawable.actionbar_icon_calendar_normal, R.id.top_bar_right_image_button_billlist_time).setOnClickListener {
            val currentTime = Date()
            val fromDate = Calendar.getInstance()
            fromDate.time = currentTime
            fromDate.set(Calendar.HOUR_OF_DAY, 0)
            fromDate.set(Calendar.MINUTE, 0)
            fromDate.set(Calendar.SECOND, 0)
            fromDate.set(Calendar.MILLISECOND, 0)
            val fromDate1 = fromDate.time.time
            fromDate.add(Calendar.DAY_OF_YEAR, 1)
            val toDate = fromDate.time.time
            fromDate.clear()

            // Opens the picker preset from today's midnight to one second before the next
            // midnight, so the default range covers only today.
            val timePickDialog = DatePeriodPickDialog(mActivity, fromDate1, toDate - 1000)
            timePickDialog.setDateCallback(object : DatePeriodPickDialog.DateCallback {
                override fun onSelected(startTime: Long, endTime: Long) {
                    this@BusinessOverviewFragment.startTime = sf.format(startTime)
                    // Moves the end back one day (86,400,000 ms) before formatting, so an end
                    // value at the midnight that opens a day is shown and sent as the day before.
                    this@BusinessOverviewFragment.endTime = sf.format(endTime - 24 * 3600 * 1000)

                    mPresenter?.getBusinessOverview(this@BusinessOverviewFragment.startTime, this@BusinessOverviewFragment.endTime)
                }
            })
            timePickDialog.show()
        }
    }

    override fun initData() {
        // The first request covers only today: start and end are the same date string.
        startTime = sf.format(Date())
        endTime = startTime
        mPresenter?.getBusinessOverview(startTime, endTime)

        // These adapters must exist before setBusinessOverview runs, because it dereferences them
        // with !!.
        mDiscountInfoAdapter = DiscountInfoAdapter(mContext!!)
        mChannelInfoAdapter = ChannelInfoAdapter(mContext!!)
        mIncomeInfoAdapter = IncomeInfoAdapter(mContext!!)

        view!!.findViewById<RecyclerView>(R.id.rlv_discountinfo).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rlv_channeltype).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rlv_income).layoutManager = LinearLayoutManager(mContext)

        view!!.findViewById<RecyclerView>(R.id.rlv_discountinfo).setAdapter(mDiscountInfoAdapter)
        view!!.findViewById<RecyclerView>(R.id.rlv_channeltype).setAdapter(mChannelInfoAdapter)
        view!!.findViewById<RecyclerView>(R.id.rlv_income).setAdapter(mIncomeInfoAdapter)
    }

    /**
     * Needs the fragment's view and the adapters from initData, and throws if either is missing.
     * Each call replaces the stored result and redraws every field and list from it.
     */
    override fun setBusinessOverview(businessOverview: BusinessOverview) {
        Log.d("HR", "setBusinessOverview")
        mBusinessOverview = businessOverview
        view!!.findViewById<TextView>(R.id.tv_billCount).text = mBusinessOverview!!.billCount.toString()
        // Money values go through NumFormatUtil.numberRound, while the counts at billCount and
        // passengerFlow are shown as they are.
        view!!.findViewById<TextView>(R.id.tv_salesTotal).text = NumFormatUtil.numberRound(mBusinessOverview!!.salesTotal).toString()
        view!!.findViewById<TextView>(R.id.tv_realTotal).text = NumFormatUtil.numberRound(mBusinessOverview!!.realTotal).toString()
        view!!.findViewById<TextView>(R.id.tv_freeTotal).text = NumFormatUtil.numberRound(mBusinessOverview!!.freeTotal).toString()

        view!!.findViewById<TextView>(R.id.tv_passengerFlow).text = mBusinessOverview!!.passengerFlow.toString()
        view!!.findViewById<TextView>(R.id.tv_billAvgCost).text = NumFormatUtil.numberRound(mBusinessOverview!!.billAvgCost).toString()
        view!!.findViewById<TextView>(R.id.tv_perCapitaAmount).text = NumFormatUtil.numberRound(mBusinessOverview!!.perCapitaAmount).toString()
        view!!.findViewById<TextView>(R.id.tv_DistributionFee).text = NumFormatUtil.numberRound(mBusinessOverview!!.distributionFee).toString()

        // Each list gets its own slice of the result: discounts, bill summaries by channel, and
        // payment summaries.
        mDiscountInfoAdapter!!.setDataList(businessOverview.discountList)
        mChannelInfoAdapter!!.setDataList(businessOverview.billSummaryList)
        mIncomeInfoAdapter!!.setDataList(businessOverview.paymentSummaryList)

        mDiscountInfoAdapter!!.notifyDataSetChanged()
        mChannelInfoAdapter!!.notifyDataSetChanged()
        mIncomeInfoAdapter!!.notifyDataSetChanged()


    }

    companion object {

        fun newInstance(): BusinessOverviewFragment {
            val businessOverviewFragment = BusinessOverviewFragment()
            val bundle = Bundle()
            businessOverviewFragment.arguments = bundle
            return businessOverviewFragment
        }
    }
}
