/*
 * Lists stock-in bills for the current store one page at a time, over a date range the user picks.
 * Every load goes through getData, which reads the two date labels and pageNo and asks the
 * presenter. The presenter answers with getBillSuccess or getBillFail. Pull-to-refresh, load-more,
 * the search button and RefreshMessage events all share pageNo and mOperateState: each one resets
 * or advances them before calling getData. The answer callbacks then read mOperateState to decide
 * whether to replace or append rows. Tapping the top-bar button or a row opens InPutDetailActivity
 * with billType 0 or 1.
 */
package com.gm.grasp.pos.ui.zhenxing.inputstore

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.adapter.InputStorelAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.inputdetail.InPutDetailActivity
import com.gm.grasp.pos.ui.zhenxing.message.RefreshMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBill
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.view.dialog.DatePeriodPickDialog
import com.gm.grasp.ui.components.GraspTopBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @文件说明:  进货单单据
 */
class InputStoreActivity : ZXBaseActivity<InputStoreContract.Presenter>(), InputStoreContract.View {
    private lateinit var mInputStoreAdapter: InputStorelAdapter
    /**
     * Page number sent with the next request. It starts at 1, and every refresh, search and
     * RefreshMessage resets it to 1.
     */
    private var pageNo = 1
    private var mOperateState = true //true刷新 false加载
    /**
     * Epoch millis of the chosen range, used only to seed DatePeriodPickDialog; the query itself
     * reads the label texts instead.
     */
    var mStartTime: Long? = null
    var mEndTime: Long? = null


    override fun initView() {
        findViewById<GraspTopBar>(R.id.mTopBar).setTitle("入库单")
        addLeftBackImageButton() //初始化左侧返回按钮
        val mTopBarRightLayout = addTopBarRightImageButton(R.drawable.actionbar_icon_neworder_w, R.id.top_bar_right_text_button_material_return)
        mTopBarRightLayout.setOnClickListener {
            val intent = Intent(this@InputStoreActivity, InPutDetailActivity::class.java)
            intent.putExtra("billType", 0) //新增进货单
            startActivity(intent)
        }
        initTime()
        initRlv()
        initRefreshLayout()
    }

    override fun initData() {
        getData()
    }

    private fun initRefreshLayout() {
        val header = ClassicsHeader(mContext)
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setRefreshHeader(header)
        // Refresh starts over from page 1 and sets mOperateState so that getBillSuccess replaces
        // the list.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setOnRefreshListener {
            pageNo = 1
            mOperateState = true
            getData()
        }

        // Load-more bumps pageNo before the request, e.g. from 2 to 3, and marks the answer for
        // appending.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setOnLoadMoreListener {
            mOperateState = false
            pageNo++
            getData()
        }
    }

    override fun getBillSuccess(data: ArrayList<ZxBill>) {
        // True replaces the adapter's list with this page; false appends the page after the rows
        // already shown.
        if (mOperateState){
            mInputStoreAdapter.setDataList(data)
        }else{
            mInputStoreAdapter.addDataList(data)
        }
        mInputStoreAdapter.notifyDataSetChanged()
        // Both finish calls run whichever gesture started the load, so neither indicator is left
        // running.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()

    }

    /**
     * A failed load-more gives its page number back, so the next one asks for the same page.
     */
    override fun getBillFail() {
        if (!mOperateState) pageNo--
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    private fun getData() {
        // Dates are sent as the label strings, not mStartTime/mEndTime, so the query end is the
        // day the label shows. Needs a non-null presenter and a current store; the !! operators
        // throw otherwise.
        mPresenter!!.getSelfPurchase(DataManager.getStore()!!.storeId, findViewById<TextView>(R.id.tv_StartTime).text.toString(), findViewById<TextView>(R.id.tv_endTime).text.toString(), pageNo)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here and the unregister in onDestroy both use mContext, so they must stay
        // paired on the same object.
        EventBus.getDefault().register(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(mContext)
    }

    //更新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(meaage: RefreshMessage) {
        // A RefreshMessage reloads page 1 on the main thread and replaces the list, just like a
        // pull-to-refresh.
        pageNo = 1
        mOperateState = true
        getData()
    }
    private fun initTime() {
        //时间初始化
        val calendar: Calendar = Calendar.getInstance()
        // Start and end both begin as the current instant, and both labels show today's date.
        val startTime: Date = calendar.getTime()
        mStartTime = startTime.time
        val endTime: Date = calendar.getTime()
        mEndTime = endTime.time
        calendar.clear()
        findViewById<TextView>(R.id.tv_StartTime).setText(DateTimeUtil.getFormatDayDateTime(Date()))
        findViewById<TextView>(R.id.tv_endTime).setText(DateTimeUtil.getFormatDayDateTime(Date()))
        //选择时间
        findViewById<TextView>(R.id.tv_StartTime).setOnClickListener {
            // The dialog is seeded with the stored end less 1000 ms; e.g. a stored end of 10,000
            // ms opens as 9,000.
            val dialog = DatePeriodPickDialog(mActivity as Context, mStartTime!!, mEndTime!! - 1000)
            dialog.setDateCallback(object : DatePeriodPickDialog.DateCallback {
                override fun onSelected(startTime: Long, endTime: Long) {
                    findViewById<TextView>(R.id.tv_StartTime).setText(DateTimeUtil.getFormatDayDateTime(Date(startTime)))
                    // The end label shows the picked end less ZxDataManger.ONE_DAY, while mEndTime
                    // keeps the raw value, so the text and the stored millis differ by that
                    // amount.
                    findViewById<TextView>(R.id.tv_endTime).setText(DateTimeUtil.getFormatDayDateTime(Date(endTime - ZxDataManger.ONE_DAY)))
                    mStartTime = startTime
                    mEndTime = endTime
                }

            })
            dialog.show()
        }

        findViewById<TextView>(R.id.tv_endTime).setOnClickListener {
            // Uses the same picker and callback as the start label, so tapping either label edits
            // the whole range.
            val dialog = DatePeriodPickDialog(mActivity as Context, mStartTime!!, mEndTime!! - 1000)
            dialog.setDateCallback(object : DatePeriodPickDialog.DateCallback {
                override fun onSelected(startTime: Long, endTime: Long) {
                    findViewById<TextView>(R.id.tv_StartTime).setText(DateTimeUtil.getFormatDayDateTime(Date(startTime)))
                    findViewById<TextView>(R.id.tv_endTime).setText(DateTimeUtil.getFormatDayDateTime(Date(endTime - ZxDataManger.ONE_DAY)))
                    mStartTime = startTime
                    mEndTime = endTime
                }

            })
            dialog.show()
        }
        findViewById<Button>(R.id.btn_select).setOnClickListener {
            pageNo = 1
            mOperateState = true
            getData()
        }

    }
    private fun initRlv(){
        findViewById<RecyclerView>(R.id.rvInput).layoutManager = LinearLayoutManager(mContext)
        // The lateinit adapter is set here, and getBillSuccess uses it, so this must run before
        // any bill answer arrives.
        mInputStoreAdapter = InputStorelAdapter(mContext!!)
        findViewById<RecyclerView>(R.id.rvInput).adapter = mInputStoreAdapter
        mInputStoreAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent=Intent(this@InputStoreActivity,InPutDetailActivity::class.java)
                // Unlike the new-bill 0 above, billType 1 carries the tapped row's billNumberId,
                // bTypeName and totalMoney.
                intent.putExtra("billType",1)
                intent.putExtra("billNumberId",mInputStoreAdapter.getItem(position).billNumberId)
                intent.putExtra("bTypeName",mInputStoreAdapter.getItem(position).getbTypeName())
                intent.putExtra("amount",mInputStoreAdapter.getItem(position).totalMoney)
                startActivity(intent)
            }

        })
    }
    override fun getPresenter(): InputStoreContract.Presenter? {
        return InputStorePresenter(mContext!!,
                Injection.providerZxRepository(mContext!!), this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_input_store
    }

}
