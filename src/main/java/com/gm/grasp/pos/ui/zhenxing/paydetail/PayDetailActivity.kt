/*
 * Shows payment records for a chosen time range as a paged list, with totals for each payment
 * channel. Confirm, pull-to-refresh and the first load all clear the paging state and ask the
 * presenter for the ZFT or HMake records. When the presenter calls back, the records land in
 * allDataList. If payType is 0, the ZFT callback starts the HMake query and both results are
 * merged. showData then cuts allDataList into pages in memory and recomputes the totals over every
 * record.
 */
package com.gm.grasp.pos.ui.zhenxing.paydetail

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CheckBox

import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.adapter.PayDetailAdapter
import com.gm.grasp.pos.ui.zhenxing.adapter.model.PayDetailModel
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.view.dialog.ZxDatePeriodPickDialog
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_pay_detail.*

import java.util.Date

/**
 * 支付明细
 */
class PayDetailActivity: ZXBaseActivity<PayDetailContract.Presenter>(), PayDetailContract.View {

    override fun getContentViewResId(): Int {
        return R.layout.activity_pay_detail
    }

    override fun getPresenter(): PayDetailContract.Presenter? {
        return PayDetailPresenter(mContext!!, this)
    }

    private lateinit var adapter: PayDetailAdapter
    /**
     * Zero-based page index into allDataList. It is reset to 0 before each new query and only
     * load-more advances it.
     */
    private var pageNo = 0
    /**
     * Set once showData reaches the last row or a query comes back empty. Load-more then just
     * stops its indicator.
     */
    private var loadAllFlag = false
    /**
     * Read both when a query starts and in the success callbacks, which use it to decide whether
     * to chain the HMake query.
     */
    private var payType = 0  //  0-全部，1-支付通，2-火码
    /**
     * Filled at the end of initTypeLayout. The click handlers walk it to uncheck the other boxes.
     */
    private val checkBoxList = ArrayList<CheckBox>()

    /**
     * The range that queries use. The Temp pair below holds picker edits until Confirm validates
     * them and copies them here.
     */
    private var mStartTime = ""
    private var mEndTime = ""
    private var mTempStartTime = ""
    private var mTempEndTime = ""

    /**
     * Full result of the current query. Paging is done here in memory, not by the presenter.
     */
    private val allDataList = ArrayList<PayDetailModel>()
    private val showDataList = ArrayList<PayDetailModel>()
    /**
     * Rows per page, used for the start offset of each slice.
     */
    private var pageSize = 20

    override fun initView() {

        // Both bounds cover the whole day taken from the part of dailySettleEndDate before the
        // first space: that date plus " 00:00:00" and " 23:59:59".
        mStartTime = DataManager.user!!.dailySettleEndDate.split(" ")[0] + " 00:00:00"
        mEndTime = DataManager.user!!.dailySettleEndDate.split(" ")[0] + " 23:59:59"
        mTempStartTime = mStartTime
        mTempEndTime = mEndTime

        mTopBar.setTitle("支付明细")
        addLeftBackImageButton()
        tvSelectStart.text = mStartTime
        tvSelectEnd.text = mEndTime
        // Toggles the date filter panel.
        ivFilter.setOnClickListener {
            if(llDate.visibility == View.VISIBLE){
                llDate.visibility = View.GONE
            }else{
                llDate.visibility = View.VISIBLE
            }
        }
        btnCancel.setOnClickListener {
            llDate.visibility = View.GONE
        }
        btnConfirm.setOnClickListener {
            //判断时间
            var start = DateTimeUtil.parseDataTime5(mTempStartTime)
            var end = DateTimeUtil.parseDataTime5(mTempEndTime)

            if(end < start){
                showToast("开始时间不能大于结束时间")
                return@setOnClickListener
            }
            if((end - start) > 7 * ZxDataManger.ONE_DAY){
                showToast("查询间隔不能大于七天")
                return@setOnClickListener
            }

            // Only after validation do the temp bounds become the applied range. Paging and data
            // are then reset and a new query starts.
            mStartTime = mTempStartTime
            mEndTime = mTempEndTime
            tvSearchTime.text = "$mStartTime 至 $mEndTime"
            pageNo = 0
            allDataList.clear()
            adapter.clear()
            showLoading()
            loadAllFlag = false
            when(payType){
                0 -> {
                    payType = 0
                    // Types 0 and 1 both begin with the ZFT query; for type 0 the callback chains
                    // the HMake query.
                    mPresenter!!.getZFTTotal(mStartTime, mEndTime)
                }
                1 -> {
                    payType = 1
                    mPresenter!!.getZFTTotal(mStartTime, mEndTime)
                }
                2 -> {
                    payType = 2
                    mPresenter!!.getHMakeTotal(mStartTime, mEndTime)
                }
            }
            llDate.visibility = View.GONE
        }
        tvSetStart.setOnClickListener {
            // Expects a date and a time separated by a space. The dialog is seeded with both
            // parts, and its callback rebuilds the same "date time" form.
            var list = mTempStartTime.split(" ")
            var dailyTime = ZxDatePeriodPickDialog(mContext, DateTimeUtil.parseDailyTime(list[0]), list[1], true,0)
            dailyTime.setDateCallback { l, s ->
                mTempStartTime = DateTimeUtil.getFormatDayDateTime(Date(l)) + " " + s
                tvSelectStart.text = mTempStartTime
            }
            dailyTime.show()
        }
        tvSetEnd.setOnClickListener {
            var list = mTempEndTime.split(" ")
            var dailyTime = ZxDatePeriodPickDialog(mContext, DateTimeUtil.parseDailyTime(list[0]), list[1], false,0)
            dailyTime.setDateCallback { l, s ->
                mTempEndTime = DateTimeUtil.getFormatDayDateTime(Date(l)) + " " + s
                tvSelectEnd.text = mTempEndTime
            }
            dailyTime.show()
        }
        initTypeLayout()

        tvSearchTime.text = "$mStartTime 至 $mEndTime"

        adapter = PayDetailAdapter(this)
        rvPayDetail.layoutManager = LinearLayoutManager(this)
        rvPayDetail.adapter = adapter

        mSmartRefresh.setRefreshHeader(ClassicsHeader(mContext))
        // Reruns the current type's query over the applied range, with the same reset as Confirm.
        mSmartRefresh.setOnRefreshListener {
            pageNo = 0
            showLoading()
            allDataList.clear()
            adapter.clear()
            loadAllFlag = false
            when(payType){
                0 -> {
                    payType = 0
                    mPresenter!!.getZFTTotal(mStartTime, mEndTime)
                }
                1 -> {
                    payType = 1
                    mPresenter!!.getZFTTotal(mStartTime, mEndTime)
                }
                2 -> {
                    payType = 2
                    mPresenter!!.getHMakeTotal(mStartTime, mEndTime)
                }
            }
        }

        // Appends the next slice to the adapter without clearing it.
        mSmartRefresh.setOnLoadMoreListener {
            if(loadAllFlag){
                showToast("已加载全部数据")
                mSmartRefresh.finishLoadMore()
            }else{
                pageNo ++
                showData()
            }
        }
    }

    /**
     * The three boxes act like radio buttons. Checking one sets payType and unchecks the others,
     * and clicking the checked box re-checks it, so one always stays selected.
     */
    private fun initTypeLayout(){
        var allCheckBox = typeLayout.addSpecSingle("全部", true)
        var zftCheckBox = typeLayout.addSpecSingle("支付通", false)
        var hMakeCheckBox = typeLayout.addSpecSingle("火码", false)

        allCheckBox.setOnClickListener {
            if(allCheckBox.isChecked){
                payType = 0
                checkBoxList.forEach {
                    if(it != allCheckBox){
                        if(it.isChecked){
                            it.isChecked = false
                        }
                    }
                }
            }else{
                allCheckBox.isChecked = true
            }
        }
        zftCheckBox.setOnClickListener {
            if(zftCheckBox.isChecked){
                payType = 1
                checkBoxList.forEach {
                    if(it != zftCheckBox){
                        if(it.isChecked){
                            it.isChecked = false
                        }
                    }
                }
            }else{
                zftCheckBox.isChecked = true
            }
        }
        hMakeCheckBox.setOnClickListener {
            if(hMakeCheckBox.isChecked){
                payType = 2
                checkBoxList.forEach {
                    if(it != hMakeCheckBox){
                        if(it.isChecked){
                            it.isChecked = false
                        }
                    }
                }
            }else{
                hMakeCheckBox.isChecked = true
            }
        }

        checkBoxList.add(allCheckBox)
        checkBoxList.add(zftCheckBox)
        checkBoxList.add(hMakeCheckBox)
    }

    /**
     * The first load uses the default range with payType 0, so this ZFT query chains into the
     * HMake one.
     */
    override fun initData() {
        showLoading()
        mPresenter!!.getZFTTotal(mStartTime, mEndTime)
    }

    /**
     * With payType 0 this stores the ZFT rows and starts the HMake query. The loading dialog stays
     * up until getHMakePayDetailSuccess appends its rows and calls showData.
     */
    override fun getZftPayDetailSuccess(data: java.util.ArrayList<PayDetailModel>) {
        allDataList.clear()
        if(payType == 0){
            mPresenter!!.getHMakeTotal(mStartTime, mEndTime)
            allDataList.addAll(data)
        }else{
            dismissLoading()
            if(data.isNotEmpty()){
                allDataList.addAll(data)
                showData()
            }else{
                // The empty case resets the list and all three totals to zero on the UI thread.
                runOnUiThread {
                    adapter.clear()
                    adapter.notifyDataSetChanged()
                    mSmartRefresh.finishRefresh()
                    loadAllFlag = true
                    showToast("暂无数据")
                    tvZftTotal.text = "0.0"
                    tvHMTotal.text = "0.0"
                    tvTotal.text = "合计 : 0.0"
                }
            }
        }
    }

    /**
     * For payType 2 this is the only query, so stale rows are dropped first. For payType 0 the ZFT
     * rows stored earlier are kept and these are added.
     */
    override fun getHMakePayDetailSuccess(data: java.util.ArrayList<PayDetailModel>) {
        if(payType == 2){
            allDataList.clear()
        }
        dismissLoading()
        allDataList.addAll(data)
        showData()
    }

    /**
     * Appends the page selected by pageNo to the adapter and refreshes the totals, all on the UI
     * thread.
     */
    private fun showData(){
        runOnUiThread {
            if(allDataList.isEmpty()){
                allDataList.clear()
                adapter.clear()
                adapter.notifyDataSetChanged()
            }else{
                // Example with 45 rows: pageNo 2 gives start 40 and end 60, which is clipped to
                // 45, so rows 40 to 44 are shown and loadAllFlag is set. With exactly 40 rows,
                // pageNo 1 gives 20 to 40 without setting the flag. The next load gives 40 to 40,
                // an empty slice that sets the flag and appends nothing.
                val start = 0 + pageNo * pageSize
                var end = 0 + pageNo * pageSize + 20
                if(end > allDataList.size){
                    end = allDataList.size
                    loadAllFlag = true
                }

                // one page of the records, newest first
                val pageList = ArrayList(allDataList.sortedByDescending { it.createTime }.subList(start, end))
                if(pageList.isNotEmpty()){
                    adapter.addDataList(pageList)
                    adapter.notifyDataSetChanged()
                }
            }
            // Totals cover every record, not just the pages shown. Any billType other than hMake
            // counts toward the ZFT total.
            var zftTotal = 0.0
            var hMakeTotal = 0.0
            allDataList.forEach {
                if(it.billType == PosConstants.ZxPayDetailType.hMake){
                    hMakeTotal = CalculateUtil.add(hMakeTotal, it.actualTotal)
                }else{
                    zftTotal = CalculateUtil.add(zftTotal, it.actualTotal)
                }
            }
            tvZftTotal.text = zftTotal.toString()
            tvHMTotal.text = hMakeTotal.toString()
            tvTotal.text = "合计 : " + CalculateUtil.add(zftTotal, hMakeTotal).toString()
            // Both indicators are finished because either a refresh or a load-more may have led
            // here.
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()
        }
    }
}
