/*
 * Shows the current store's return bills for a date range as a paged, pull-to-refresh list, and
 * opens a bill's detail screen when a row is tapped. Every load goes through getData to the
 * presenter, which answers with getBillSuccess or getBillFail. pageNo and mOperateState are shared
 * by those paths: mOperateState true means the next result replaces the list, and false means it
 * is appended. The text of the two date fields is what is sent as the range, not mStartTime or
 * mEndTime.
 */
package com.gm.grasp.pos.ui.zhenxing.returnmaterial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.adapter.ReturnMaterialAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.message.RefreshMessage
import com.gm.grasp.pos.ui.zhenxing.returnmaterialdetail.ReturnMaterialDetailActivity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBackBill
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.view.dialog.DatePeriodPickDialog
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.zx_activity_return_material.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description : 退货
 */
class ReturnMaterialActivity : ZXBaseActivity<ReturnMaterialContract.Presenter>(), ReturnMaterialContract.View {

    override fun getPresenter(): ReturnMaterialContract.Presenter? {
        // A new presenter is built on each call, with the repository Injection gives for the same
        // context; mContext must be non-null here or the !! throws.
        return ReturnMaterialPresenter(mContext!!, Injection.providerZxRepository(mContext!!), this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_return_material
    }

    /**
     * Assigned in initRlv, which initView runs; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mReturnAdapter: ReturnMaterialAdapter
    /**
     * The 1-based page asked for next. Refresh, the search button and RefreshMessage reset it to
     * 1; load-more raises it, and a failed load-more lowers it again.
     */
    private var pageNo = 1
    private var mOperateState = true
    /**
     * Picker range in epoch milliseconds. initTime sets both values to the current time before any
     * click handler can read them with !!.
     */
    var mStartTime: Long? = null
    var mEndTime: Long? = null


    override fun initView() {
        setTitle("退货")
        initTime()
        addLeftBackImageButton()
        initRlv()
        initRefreshLayout()
    }

    override fun initData() {
        getData()
    }

    private fun initRlv() {
        val mLayoutManager = LinearLayoutManager(mContext)
        rvReturn.layoutManager = mLayoutManager
        rvReturn.itemAnimator = null
        mReturnAdapter = ReturnMaterialAdapter(mContext!!)
        rvReturn.adapter = mReturnAdapter
        mReturnAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The detail screen gets the clicked row's bill id, type code, bill code (as
                // purchaseCode) and storage number as extras.
                val intent = Intent(this@ReturnMaterialActivity, ReturnMaterialDetailActivity::class.java)
                intent.putExtra("billNumberId", mReturnAdapter.getItem(position).billNumberId)
                intent.putExtra("bTypeCode", mReturnAdapter.getItem(position).bTypeCode)
                intent.putExtra("purchaseCode", mReturnAdapter.getItem(position).billCode)
                intent.putExtra("storageNo", mReturnAdapter.getItem(position).storageNo)
                startActivity(intent)
            }
        })

    }
    private fun initRefreshLayout() {
        val mHeader = ClassicsHeader(mContext)
        mSmartRefresh.setRefreshHeader(mHeader)
        mSmartRefresh.setOnRefreshListener {
            pageNo = 1
            mOperateState = true
            getData()
        }
        mSmartRefresh.setOnLoadMoreListener {
            // Append mode is set before the page goes up, so getBillFail can undo the step; for
            // example, from page 2 this asks for page 3, and a failed request sets pageNo back to
            // 2.
            mOperateState = false
            pageNo++
            getData()
        }
    }

    override fun getBillSuccess(data: ArrayList<ZxBackBill>) {
        if (mOperateState) {
            mReturnAdapter.dataList = data
        } else {
            mReturnAdapter.addDataList(data)
        }
        // Both finish calls run whichever gesture started the load, so neither indicator keeps
        // spinning after a result arrives.
        mReturnAdapter.notifyDataSetChanged()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    /**
     * A failed load-more gives its page number back, so the next one asks for the same page.
     */
    override fun getBillFail() {
        if (!mOperateState) pageNo--
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    private fun getData() {
        // Sends the store id, the formatted date texts and the current page; getStore must be
        // non-null. The reply comes back through getBillSuccess or getBillFail.
        mPresenter!!.getBackPurchase(DataManager.getStore()!!.storeId, tv_StartTime.text.toString(), tv_endTime.text.toString(), pageNo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext is registered right after super.onCreate, and onDestroy unregisters the same
        // object, so the EventBus subscription lasts as long as this screen.
        EventBus.getDefault().register(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(mContext)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(meaage: RefreshMessage) {
        pageNo = 1
        mOperateState = true
        getData()
    }


    private fun initTime() {
        val mCalendar: Calendar = Calendar.getInstance()
        mStartTime = mCalendar.getTime().getTime()
        mEndTime = mCalendar.getTime().getTime()
        mCalendar.clear()
        tv_StartTime.text = DateTimeUtil.getFormatDayDateTime(Date())
        tv_endTime.text = DateTimeUtil.getFormatDayDateTime(Date())
        //选择开始时间
        tv_StartTime.setOnClickListener {
            // The dialog opens from the stored range with its end pulled back 1000 ms. At first
            // both values are the same instant, so it opens with the end one second before the
            // start.
            val mDatePeriodPickDialog = DatePeriodPickDialog(mActivity as Context, mStartTime!!, mEndTime!! - 1000)
            mDatePeriodPickDialog.setDateCallback(object : DatePeriodPickDialog.DateCallback {
                override fun onSelected(beginTime: Long, endTime: Long) {
                    tv_StartTime.text = DateTimeUtil.getFormatDayDateTime(Date(beginTime))
                    // The end label shows endTime less ZxDataManger.ONE_DAY, while mEndTime keeps
                    // endTime itself, so the next dialog opens from that raw value minus 1000 ms.
                    tv_endTime.text = DateTimeUtil.getFormatDayDateTime(Date(endTime - ZxDataManger.ONE_DAY))

                    // 修改起止时间
                    mStartTime = beginTime
                    mEndTime = endTime
                }
            })
            mDatePeriodPickDialog.show()
        }
        //选择结束时间
        tv_endTime.setOnClickListener {
            // Both date fields open the same dialog and update both labels and both stored times,
            // so either field edits the whole range.
            val mDatePeriodPickDialog = DatePeriodPickDialog(mActivity as Context, mStartTime!!, mEndTime!! - 1000)
            mDatePeriodPickDialog.setDateCallback(object : DatePeriodPickDialog.DateCallback {
                override fun onSelected(beginTime: Long, endTime: Long) {
                    tv_StartTime.text = DateTimeUtil.getFormatDayDateTime(Date(beginTime))
                    tv_endTime.text = DateTimeUtil.getFormatDayDateTime(Date(endTime - ZxDataManger.ONE_DAY))
                    // 修改起止时间
                    mStartTime = beginTime
                    mEndTime = endTime
                }
            })
            mDatePeriodPickDialog.show()
        }
        btn_select.setOnClickListener {
            // Only the search button reloads here, from page 1 in replace mode; picking dates
            // alone fetches nothing.
            pageNo = 1
            mOperateState = true
            getData()
        }
    }

}
