/*
 * Lists purchase receipts awaiting acceptance for the current store in a chosen date range, paged,
 * in a RecyclerView. The query button, pull-to-refresh, load-more and a RefreshMessage event all
 * ask the presenter for a page using the store id, the text of the two date labels and pageNo. The
 * presenter answers through getBillSuccess or getBillFail. mOperateState is set before each
 * request and decides whether the returned page replaces the list or is added to its end. Tapping
 * a row opens CheckDetailActivity with that bill's billNumberId.
 */
package com.gm.grasp.pos.ui.zhenxing.checkmaterial

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.adapter.CheckMaterialAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.checkdetail.CheckDetailActivity
import com.gm.grasp.pos.ui.zhenxing.message.RefreshMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBill
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.view.dialog.DatePeriodPickDialog
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.zx_activity_check_material.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe:验收原料
 */
class CheckMaterialActivity : ZXBaseActivity<CheckMaterialContract.Presenter>(),
        CheckMaterialContract.View {


    private lateinit var mCheckAdapter: CheckMaterialAdapter
    /**
     * Page sent with each request: set back to 1 on refresh, query or event, and raised by one on
     * load-more.
     */
    private var pageNo = 1

    /**
     * True when the next result should replace the list, false when it should be appended after a
     * load-more. getBillFail also reads it to give back a load-more page.
     */
    private var mOperateState =true

    /**
     * Start of the picked range in epoch milliseconds. Requests send the label text, not this
     * value.
     */
    var mStartTime: Long? = null

    /**
     * End of the range in epoch milliseconds as the picker returned it. The end label shows one
     * ONE_DAY less than this.
     */
    var mEndTime: Long? = null
    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_check_material
    }

    override fun getPresenter(): CheckMaterialContract.Presenter? {
        return CheckMaterialPresenter(mContext!!,
                Injection.providerZxRepository(mContext!!),
                this)
    }


    /**
     * initRlv creates mCheckAdapter, which getBillSuccess and the row click listener both depend
     * on.
     */
    override fun initView() {
        setTitle("验收")
        initTime()
        addLeftBackImageButton()
        initRefreshLayout()
        initRlv()

    }

    /**
     * Same request as getData. mOperateState starts true, so this first page replaces the list.
     */
    override fun initData() {
        mPresenter!!.getCheckPurchaseReceipt(DataManager.getStore()!!.storeId, tv_StartTime.text.toString(),
                tv_endTime.text.toString(), pageNo)
    }

    private fun initRlv() {
        rvCheck.layoutManager = LinearLayoutManager(mContext)
        // Item animations are off, and every update redraws the whole list with
        // notifyDataSetChanged.
        rvCheck.itemAnimator = null
        mCheckAdapter = CheckMaterialAdapter(mContext!!)
        rvCheck.adapter = mCheckAdapter
        mCheckAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                var intent = Intent(this@CheckMaterialActivity, CheckDetailActivity::class.java)
                intent.putExtra("billNumberId", mCheckAdapter.getItem(position).billNumberId)
                startActivity(intent)
            }

        })
    }

    override fun getBillSuccess(data: ArrayList<ZxBill>) {
        if (mOperateState) {
            // Refresh, query or event: the new page replaces everything shown.
            mCheckAdapter.setDataList(data)
        } else {
            // Load-more: the page is added after the rows already shown.
            mCheckAdapter.addDataList(data)
        }
        mCheckAdapter.notifyDataSetChanged()
        // Both indicators are stopped because the result may answer either a refresh or a
        // load-more.
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    private fun initRefreshLayout() {
        val header = ClassicsHeader(mContext)
        mSmartRefresh.setRefreshHeader(header)
        mSmartRefresh.run {
            // Pull-to-refresh starts again at page 1 and replaces the list.
            setOnRefreshListener {
                pageNo = 1
                mOperateState = true
                getData()
            }
            setOnLoadMoreListener {
                // Load-more asks for the next page: at page 3, pageNo becomes 4 and the result is
                // appended.
                mOperateState = false
                pageNo++
                getData()
            }
        }
        }



    /**
     * A failed load-more gives its page number back, so the next one asks for the same page.
     */
    override fun getBillFail() {
        if (!mOperateState) pageNo--
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    private fun  getData() {
        mPresenter!!.getCheckPurchaseReceipt(DataManager.getStore()!!.storeId, tv_StartTime.text.toString(),
                tv_endTime.text.toString(), pageNo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers with EventBus so refreshData can receive RefreshMessage. onDestroy unregisters
        // the same object.
        EventBus.getDefault().register(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(mContext)
    }

    /**
     * Runs on the main thread, so it may touch views. Any RefreshMessage reloads page 1 and
     * replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(meaage: RefreshMessage) {
        pageNo = 1
        mOperateState = true
        getData()
    }

    private fun initTime() {

        val calendar = Calendar.getInstance()
        var today = calendar.time
        // Default range: the start is seven ONE_DAY spans before now, and the end is now.
        mStartTime = today.time - ZxDataManger.ONE_DAY*7
        today = calendar.time
        mEndTime = today.time
        calendar.clear()

        tv_StartTime.text = DateTimeUtil.getFormatDayDateTime(Date(mStartTime!!))
        // The end label is formatted from a fresh Date, not from mEndTime.
        tv_endTime.text = DateTimeUtil.getFormatDayDateTime(Date())

        tv_StartTime.setOnClickListener {
            // The picker opens on the current range, with its end moved back 1000 ms from
            // mEndTime.
            val mDialog = DatePeriodPickDialog(mActivity, mStartTime!!, mEndTime!!-1000)
            mDialog.setDateCallback(object : DatePeriodPickDialog.DateCallback {
                override fun onSelected(startDate: Long, endDate: Long) {
                    tv_StartTime.text = DateTimeUtil.getFormatDayDateTime(Date(startDate))
                    // The end label shows endDate less one ONE_DAY, while mEndTime keeps endDate,
                    // so reopening the picker starts it at endDate minus 1000 ms.
                    tv_endTime.text = DateTimeUtil.getFormatDayDateTime(Date(endDate - ZxDataManger.ONE_DAY))
                    mStartTime = startDate
                    mEndTime = endDate
                }
            })
            mDialog.show()
        }

        // Same picker and callback as the start label, so tapping either label edits both ends of
        // the range.
        tv_endTime.setOnClickListener {
            val mDialog = DatePeriodPickDialog(mActivity, mStartTime!!, mEndTime!!-1000)
            mDialog.setDateCallback(object : DatePeriodPickDialog.DateCallback {
                override fun onSelected(startDate: Long, endDate: Long) {
                    tv_StartTime.text = DateTimeUtil.getFormatDayDateTime(Date(startDate))
                    tv_endTime.text = DateTimeUtil.getFormatDayDateTime(Date(endDate - ZxDataManger.ONE_DAY))
                    mStartTime = startDate
                    mEndTime = endDate
                }
            })
            mDialog.show()
        }


        // The query button starts again at page 1 with the current label texts and replaces the
        // list.
        btn_select.setOnClickListener{
            mOperateState =true
            pageNo = 1
            mPresenter!!.getCheckPurchaseReceipt(DataManager.getStore()!!.storeId, tv_StartTime.text.toString(),
                    tv_endTime.text.toString(), pageNo)
        }

    }
}
