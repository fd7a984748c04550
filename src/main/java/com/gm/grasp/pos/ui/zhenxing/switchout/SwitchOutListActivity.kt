/*
 * Shows a paged, date-filtered list of transfer bills, fetched through SwitchOutPresenter and
 * displayed by SwitchBillAdapter inside a pull-to-refresh layout. The bills are either outgoing
 * (type 1) or acceptance (any other type). The refresh gesture, the query button and a
 * RefreshMessage event each reset to page 1 and replace the list, while load-more advances the
 * page and appends to it. The presenter answers through getSwitchOutList or getSwitchOutListFail,
 * and both stop the refresh and load-more animations. getData unwraps mStartTime and mEndTime, so
 * initTime must have run before any request is made.
 */
package com.gm.grasp.pos.ui.zhenxing.switchout

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.ui.zhenxing.adapter.SwitchBillAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.message.RefreshMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutBill
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.view.dialog.DatePeriodPickDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.zx_activity_switch_out_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 转货出库单 / 转货验收单列表
 *
 */
class SwitchOutListActivity : ZXBaseActivity<SwitchOutPresenter>(), SwitchOutContract.View {

    /**
     * Epoch milliseconds of the query range, null until initTime fills them; getData and both date
     * dialogs unwrap them with !!.
     */
    private var mStartTime: Long? = null
    private var mEndTime: Long? = null
    private var pageNo = 1
    /**
     * Also decides how a result is merged: true replaces the adapter's list, false appends to it
     * and lets a failure roll pageNo back.
     */
    private var mOperateState = true //true 为下拉刷新
    lateinit var mAdapter: SwitchBillAdapter
    /**
     * Stays -1 when the intent has no "type" extra; only 1 selects the outgoing list, every other
     * value, -1 included, selects acceptance bills.
     */
    private var type = -1
    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_switch_out_list
    }

    override fun initView() {
        // Read first because initTopBar, initRlv and every later getData call branch on it.
        type = intent.getIntExtra("type",-1)
        initTopBar()
        initTime()
        initRlv()
        initRefreshLayout()
    }

    override fun initData() {
        getData()
    }

    override fun getPresenter(): SwitchOutPresenter? {
        return SwitchOutPresenter(this, this, Injection.providerZxRepository(this))
    }

    private fun initRlv() {
        rvSwitchList.layoutManager = LinearLayoutManager(this)
        mAdapter = SwitchBillAdapter(this,type)


        rvSwitchList.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                .size(GraspDisplayHelper.dp2px(mContext!!, 3))
                .color(ContextCompat.getColor(mContext!!, R.color.bg_color_1))
                .build())
        rvSwitchList.adapter = mAdapter
    }

    private fun initRefreshLayout() {

        val classicHeader = ClassicsHeader(mContext)
        mSmartRefresh.setRefreshHeader(classicHeader)
        mSmartRefresh.setOnRefreshListener {
            pageNo = 1
            mOperateState = true
            getData()
        }
        // The page is advanced before the request; getSwitchOutListFail undoes this if the request
        // fails.
        mSmartRefresh.setOnLoadMoreListener {
            mOperateState = false
            pageNo++
            getData()
        }
    }

    private fun getData() {
        // Both bounds are formatted by day, so a range from a morning to the same evening sends
        // the same day twice.
        if ( type==1){
            mPresenter!!.getBranchAllocationBill(DateTimeUtil.getFormatDayDateTime(Date(mStartTime!!)), DateTimeUtil.getFormatDayDateTime(Date(mEndTime!!)), pageNo)
        }else{
            mPresenter!!.getBranchAllocationBillIn(DateTimeUtil.getFormatDayDateTime(Date(mStartTime!!)), DateTimeUtil.getFormatDayDateTime(Date(mEndTime!!)), pageNo)

        }

    }


    private fun initTopBar() {
        if (type ==1){

        mTopBar.setTitle("转货出库单")
        // Only the outgoing list gets this button, which opens SwitchOutActivity to create a new
        // bill.
        addTopBarRightImageButton(R.drawable.actionbar_icon_neworder_w, R.id.top_bar_right_text_button_material_return).setOnClickListener {
            startActivity(Intent(this@SwitchOutListActivity, SwitchOutActivity::class.java))
        }
        }else{
            mTopBar.setTitle("转货验收单")
        }
        addLeftBackImageButton()
    }

    private fun initTime() {

        val calendar = Calendar.getInstance()
        // Start and end are both set to now, so the first query covers today only.
        mStartTime = calendar.time.time
        mEndTime = calendar.time.time
        calendar.clear()
        tv_StartTime.text = DateTimeUtil.getFormatDayDateTime(Date())
        tv_endTime.text = DateTimeUtil.getFormatDayDateTime(Date())
        tv_StartTime.setOnClickListener {
            // The dialog gets the end minus 1000 ms, and the callback stores the returned end
            // minus ONE_DAY. Picking a range only updates labels and fields; nothing is queried
            // until btn_select is pressed.
            DatePeriodPickDialog(mActivity, mStartTime!!, mEndTime!! - 1000).apply {
                setDateCallback(object : DatePeriodPickDialog.DateCallback {
                    override fun onSelected(start: Long, end: Long) {
                        tv_StartTime.text = DateTimeUtil.getFormatDayDateTime(Date(start))
                        tv_endTime.text = DateTimeUtil.getFormatDayDateTime(Date(end - ZxDataManger.ONE_DAY))
                        mStartTime = start
                        mEndTime = end - ZxDataManger.ONE_DAY
                    }
                })
            }.show()
        }
        // Same handling as the start label, so either label opens the dialog for the whole range.
        tv_endTime.setOnClickListener {
            DatePeriodPickDialog(mActivity, mStartTime!!, mEndTime!! - 1000).apply {
                setDateCallback(object : DatePeriodPickDialog.DateCallback {
                    override fun onSelected(start: Long, end: Long) {
                        tv_StartTime.text = DateTimeUtil.getFormatDayDateTime(Date(start))
                        tv_endTime.text = DateTimeUtil.getFormatDayDateTime(Date(end - ZxDataManger.ONE_DAY))
                        mStartTime = start
                        mEndTime = end - ZxDataManger.ONE_DAY
                    }
                })
            }.show()
        }
        btn_select.setOnClickListener {
            pageNo = 1
            mOperateState = true
            getData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This subscription is removed in onDestroy, so refreshData only receives events while the
        // activity exists.
        EventBus.getDefault().register(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(mContext)
    }

    /**
     * Runs on the main thread because it ends in UI updates, and it reloads page 1 with the
     * current date range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(meaage: RefreshMessage) {
        pageNo = 1
        mOperateState = true
        getData()
    }

    /**
     * Non-empty data replaces the list on refresh or appends on load-more. Null or empty data
     * clears the list on refresh and leaves it untouched on load-more, with pageNo still advanced.
     */
    override fun getSwitchOutList(data: ArrayList<SwitchOutBill>?) {
        data?.let {
            if (data.isNotEmpty()) {
                if (mOperateState) {
                    mAdapter.dataList = data
                } else {
                    mAdapter.addDataList(data)
                }

            } else {
                if (mOperateState)
                    mAdapter.clear()
            }
        } ?: run {
            if (mOperateState)
                mAdapter.clear()
        }
        // Called in every branch, including when nothing changed.
        mAdapter.notifyDataSetChanged()

        // Both finish calls run whichever gesture started the request, so neither animation is
        // left spinning.
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    /**
     * A failed load-more gives its page number back, so the next one asks for the same page.
     */
    override fun getSwitchOutListFail() {
        if (!mOperateState) pageNo--
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    /**
     * Required by SwitchOutContract.View; this screen has nothing to do on these results.
     */
    override fun branchPassSuccess() {

    }

    override fun switchOutSuccess() {
    }

    override fun getStoreInfoSuccess(data: ArrayList<StoreInfo>) {
    }
}
