/*
 * Shows a paged list of the current store's bills, filtered by a time window, a bill number
 * keyword and a bill type. Every path that changes what is shown ends in loadBillListData: the
 * search dialog, the date period dialog, the type popup, pull-to-refresh, load-more and an
 * EventBus RefreshBillListMessage. The presenter answers through setBillList or failBillList. All
 * of these share the mutable filter fields, so loadBillListData relies on initView having set the
 * times and the adapter first; otherwise its !! calls throw.
 */
package com.gm.grasp.pos.ui.billlist

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BillListAdapter
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.RefreshBillListMessage
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.ui.billsettlement.BillSettlementActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.view.dialog.BillTypeSelectPopupWindow
import com.gm.grasp.pos.view.dialog.DatePeriodPickDialog
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_billlist.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BillListFragment : BaseFragment<BillListContract.Presenter>(), BillListContract.View {

    /**
     * Holds the rows shown, and its itemCount is the offset requested for the next page.
     */
    private var mBillListAdapter: BillListAdapter? = null
    private var mSearchYear: Int? = null
    private var mSearchMonth: Int? = null
    private var mSearchDay: Int? = null
    /**
     * Stays 0 when DataManager.store is missing, and loading still proceeds with that id.
     */
    private var mStoreId: Long = 0
    /**
     * The dialog's right title resets this to empty, and a confirmed input replaces it.
     */
    private var mSearchKeyword = ""
    /**
     * Window bounds in epoch milliseconds with an exclusive end, by default local midnight today
     * to local midnight tomorrow.
     */
    private var mStartTime: Long? = null
    private var mEndTime: Long? = null
    /**
     * Pairs of (type code, label), and a pair's index is the position the popup reports.
     */
    private var mBillTypeList = ArrayList<Pair<Int, String>>()
    /**
     * Type code sent to the presenter, starting as TYPE_All.
     */
    private var billType = 0

    companion object {
        fun newInstance() = BillListFragment().apply {
            arguments = Bundle()
        }
    }

    override fun initData() {
        loadBillListData()
    }

    override fun getPresenter(): BillListContract.Presenter = BillListPresenter(
        mContext!!,
        this,
        Injection.providerReportRepository(mContext!!)
    )

    /**
     * With isLoad false the result replaces the list, and with true it is appended. Both spinners
     * are told to finish after 2000 ms either way.
     */
    override fun setBillList(billList: ArrayList<Bill>?, isLoad: Boolean) {
        refreshLayout.finishRefresh(2000, true)
        refreshLayout.finishLoadMore(2000)

        // On a refresh the old rows are cleared first, and when the new page is empty the cleared
        // list is redrawn before the early return below.
        if (!isLoad) {
            this.mBillListAdapter!!.clear()
            if (billList.arrayIsEmpty()) {
                this.mBillListAdapter!!.notifyDataSetChanged()
            }
        }
        // An empty page stops here with a toast, so a load-more that finds nothing leaves the
        // existing rows untouched.
        if (billList.arrayIsEmpty()) return showToast("无新账单")
        mBillListAdapter!!.addBillList(billList!!)
        mBillListAdapter!!.notifyDataSetChanged()

    }

    /**
     * Failure only stops the spinners after 1500 ms, keeping whatever rows are shown.
     */
    override fun failBillList() {
        refreshLayout.finishRefresh(1500)
        refreshLayout.finishLoadMore(1500)
    }

    override fun getContentViewResId(): Int = R.layout.fragment_billlist

    override fun initView() {

        if (DataManager.store == null) {
            showToast("店铺信息数据错误")
        } else {
            mStoreId = DataManager.store!!.storeId
        }

        setTitle("账单")
        addLeftBackImageButton()
        initTime()
        initClickListener()
        initBillListRecyclerView()
        initBillTypeSelectPopupWindow()
        initRefreshLayout()
    }

    /**
     * Example: at 15:30 on some day, mStartTime becomes 00:00:00.000 that day and mEndTime
     * 00:00:00.000 the next day.
     */
    private fun initTime() {
        mSearchYear = Calendar.getInstance().get(Calendar.YEAR)
        mSearchMonth = Calendar.getInstance().get(Calendar.MONTH)
        mSearchDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        // 默认查询当天记录
        val date = Date()
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)//天重置0点
        calendar.set(Calendar.MINUTE, 0)//分重置0分
        calendar.set(Calendar.SECOND, 0)//秒重置0秒
        calendar.set(Calendar.MILLISECOND, 0)//毫秒重置0毫秒
        mStartTime = calendar.time.time
        // Adding to DAY_OF_YEAR rolls over month and year ends, so 31 Dec becomes 1 Jan.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        mEndTime = calendar.time.time

        calendar.clear()
    }

    private fun initClickListener() {
        // 右上角搜索点击事件
        addTopBarRightImageButton(
            R.drawable.actionbar_icon_search_normal,
            R.id.top_bar_right_image_button_billlist_search
        ).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The dialog opens prefilled with the current keyword.
                val dialog = SingleInputDialog(mContext!!, "", "", "", "账单编号", mSearchKeyword, "")
                dialog.setTitleText("账单搜索")
                dialog.setRightTitleText("清除")
                dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                    override fun onInputResult(inputText: String) {
                        dialog.dismiss()
                        mSearchKeyword = inputText
                        loadBillListData()
                    }
                })

                dialog.setOnTitleListener(object : SingleInputDialog.OnTitleClickListener {
                    // Clearing resets the keyword but does not reload, so the list changes only
                    // when a new input is confirmed.
                    override fun onRightTitleClick() {
                        dialog.clearInput()
                        Log.e("mSearchKeyword", "" + mSearchKeyword)
                        mSearchKeyword = ""

                    }

                    override fun onLeftTitleClick() {
                    }
                })

                dialog.show()
            }
        })

        // 右上角时间选择事件
        addTopBarRightImageButton(
            R.drawable.actionbar_icon_calendar_normal,
            R.id.top_bar_right_image_button_billlist_time
        ).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The end passed in is one second before the exclusive end, e.g. 23:59:59 instead
                // of next midnight. The callback stores the dates exactly as returned.
                val dialog = DatePeriodPickDialog(mActivity, mStartTime!!, mEndTime!! - 1000)
                dialog.setDateCallback(object : DatePeriodPickDialog.DateCallback {
                    override fun onSelected(startDate: Long, endDate: Long) {
                        mStartTime = startDate
                        mEndTime = endDate
                        loadBillListData()
                    }
                })

                dialog.show()
            }
        })

        // 右上角筛选点击事件
        addTopBarRightImageButton(
            R.drawable.actionbar_icon_screen_normal,
            R.id.top_bar_right_image_button_billlist_screening
        ).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Acts as a toggle: showing the popup dims the window, and the dismiss listener
                // restores it.
                if (billTypeSelectPopupWindow!!.isShowing) {
                    billTypeSelectPopupWindow!!.dismiss()
                } else {
                    billTypeSelectPopupWindow!!.showAsDropDown(mTopBar)
                    updateContentViewShow(true)
                }
            }
        })
    }

    /**
     * 初始化账单列表
     */
    private fun initBillListRecyclerView() {
        rvBill.layoutManager = LinearLayoutManager(mContext)
        rvBill.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext!!).size(
                GraspDisplayHelper.dp2px(
                    mContext!!,
                    10
                )
            ).color(ContextCompat.getColor(mContext!!, R.color.bg_color_1)).build()
        )
        // Without an item animator, notifyDataSetChanged redraws rows without change animations.
        rvBill.itemAnimator = null
        mBillListAdapter = BillListAdapter(mContext!!)
        rvBill.adapter = mBillListAdapter!!

        mBillListAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Opens the settlement screen for the tapped bill.
                val bill = mBillListAdapter!!.getItem(position)!!
                BillSettlementActivity.startAction(mContext!!, bill)
            }
        })
    }

    private var billTypeSelectPopupWindow: BillTypeSelectPopupWindow<Pair<Int, String>>? = null

    /**
     * 初始化账单类型筛选窗口菜单
     */
    private fun initBillTypeSelectPopupWindow() {
        mBillTypeList.addAll(PosConstants.billTypeList())
        billType = PosConstants.BillType.TYPE_All
        // The popup lists each pair by its label, with null shown as empty text.
        billTypeSelectPopupWindow = object : BillTypeSelectPopupWindow<Pair<Int, String>>(mActivity!!, 0, mBillTypeList) {
            override fun getText(t: Pair<Int, String>?): String {
                return t?.second ?: ""
            }
        }
        billTypeSelectPopupWindow!!.setFocusable(true)
        billTypeSelectPopupWindow!!.setOutsideTouchable(true)
        billTypeSelectPopupWindow!!.isFocusable = true
        // A transparent background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        billTypeSelectPopupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        billTypeSelectPopupWindow!!.setOnItemSelectedListener(object : BillTypeSelectPopupWindow.OnItemSelectedListener {
            override fun onItemSelected(position: Int, name: String?) {
                billTypeSelectPopupWindow!!.dismiss()

                // The position indexes mBillTypeList, the same list the popup was built from, and
                // the pair's code becomes the filter.
                billType = mBillTypeList[position].first
                loadBillListData()
            }

        })

        billTypeSelectPopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                updateContentViewShow(false)
            }

        })

    }

    /**
     * Registration lasts from onCreate to onDestroy, so refresh messages posted from other screens
     * reach this fragment for its whole lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the reload and the later adapter updates run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBill(message: RefreshBillListMessage) {
        loadBillListData()
    }

    /**
     * 初始化刷新控件
     */
    private fun initRefreshLayout() {
        refreshLayout.setRefreshHeader(ClassicsHeader(mContext))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                loadBillListData()
            }
        })

        // Load-more asks for the next page to be appended instead of replacing the list.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                loadBillListData(true)
            }
        })
    }

    /**
     * 加载账单列表数据
     */
    private fun loadBillListData(isLoad: Boolean = false) {
        // Times are sent as epoch seconds with an inclusive end. For example, a start of
        // 1700000000000 ms becomes "1700000000", and an end of 1700086400000 ms becomes
        // "1700086399". The offset is the current row count when appending (20 rows give 20) and 0
        // on refresh, with pages of 10.
        mPresenter!!.getBillList(
            mStoreId,
            (mStartTime!! / 1000).toString(),
            (mEndTime!! / 1000 - 1).toString(),
            mSearchKeyword,
            billType,
            if (isLoad) mBillListAdapter!!.itemCount else 0,
            10,
            isLoad
        )
    }

    /**
     * 更新页面显示
     */
    private fun updateContentViewShow(isAlpha: Boolean) {
        // 0.8 dims the window while the type popup is open, and 1 restores it.
        if (isAlpha) {
            backgroundAlpha(0.8f)
        } else {
            backgroundAlpha(1f)
        }
    }

    /**
     * Changes the alpha of the whole activity window. FLAG_DIM_BEHIND is added on every call and
     * is not cleared here.
     */
    fun backgroundAlpha(bgAlpha: Float) {
        val lp = mActivity!!.window.attributes
        lp.alpha = bgAlpha
        mActivity!!.window.attributes = lp
        mActivity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
