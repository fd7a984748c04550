/*
 * Shows a store's table areas as tabs, each backed by its own grid adapter, and handles taps
 * according to the launch type read from the fragment arguments. On every resume it asks the
 * presenter for the area list. setTableAreaList rebuilds the tabs and adapters and requests the
 * tables. setTableList fills the adapters and requests reservations, and setReserveList attaches
 * the reservations of the current meal section to loaded tables. In start-table mode a tap opens a
 * table's detail or a start dialog whose success may chain through updateReserveState and
 * startEatingMul; in the other modes the chosen tables go back to the calling activity through
 * setResult.
 */
package com.gm.grasp.pos.ui.table

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.TableListAdapter
import com.gm.grasp.pos.adapter.model.TableAreaModel
import com.gm.grasp.pos.adapter.model.TableModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.EndTableMessage
import com.gm.grasp.pos.message.ExchangeTableMessage
import com.gm.grasp.pos.message.MergeTableMessage
import com.gm.grasp.pos.message.TableListRefreshMessage
import com.gm.grasp.pos.net.http.entity.ReserveInfo
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.socket.EstimateUpdateService
import com.gm.grasp.pos.ui.menulist.MenuListActivity
import com.gm.grasp.pos.ui.tabledetail.TableDetailActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.gm.grasp.pos.view.dialogfragment.StartTableDialogFragment

import kotlinx.android.synthetic.main.fragment_table.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 桌台界面Fragment
 */
class TableFragment : BaseFragment<TableContract.Presenter>(), TableContract.View {

    /**
     * Areas from the last non-empty setTableAreaList; setTableList walks them in this order and
     * shows the first area's adapter.
     */
    private var tableAreaList: List<TableAreaModel> = emptyList()
    /**
     * One adapter per area id, rebuilt on every area load; selecting a tab swaps rvTable to the
     * adapter found here, so an area without an entry leaves the grid empty.
     */
    private var mTableListAdapterMap: HashMap<Long, TableListAdapter> = hashMapOf()
    /**
     * Assigned by the item click listener just before each use.
     */
    private lateinit var clickTableModel: TableModel
    private var mType: Int = 0
    /**
     * Tables keyed by area id, as last delivered by the presenter; search and reservation matching
     * read it, and reservation matching changes these models in place.
     */
    private var allTablesMap: HashMap<Long, List<TableModel>> = hashMapOf()
    /**
     * Built by setUserList with the logged-in user first; the user position returned by the start
     * dialog indexes this list.
     */
    private var userList: ArrayList<User> = ArrayList()
    /**
     * Reservations matched to a loaded table in the current meal section;
     * updateReserveStateSuccess searches it to find multi-table reservations.
     */
    private var mReserveList: ArrayList<ReserveInfo> = arrayListOf()
    /**
     * Built on confirm in selection mode as ids each followed by a comma, so tables 4 and 7 give
     * "4,7,"; selectTableName is built the same way from names.
     */
    private var selectTableId: String = ""
    private var selectTableName: String = ""
    /**
     * Tables picked in TYPE_SYNC mode; membership is mirrored by usedState 3 on each picked model.
     */
    private var selectTableList: ArrayList<TableModel> = arrayListOf()

    override fun initView() {
        this.mType = arguments!!.getInt("type")

        // Types other than the three selection types get the user name button plus menu, search
        // and refresh actions; the selection types get a title and back button instead.
        if (mType != TableActivity.TYPE_OCCUPY_TABLE && mType != TableActivity.TYPE_NOT_OCCUPY_TABLE && mType != TableActivity.TYPE_SYNC) {
            val userTitle = DataManager.getUser()!!.name
            addTopBarLeftTextButton(userTitle, -9527)
            initClickListener()
        } else {
            setTitle("选择桌台")
            addLeftBackImageButton()
            if (mType == TableActivity.TYPE_SYNC) {
                // Confirm returns the comma-terminated ids and names with result code 1 and
                // closes; an empty selection only shows a toast.
                mTopBar.addRightTextButton(R.id.item_right_text_id, "确定").setOnClickListener {
                    if (selectTableList.isEmpty()) {
                        showToast("请选择桌台")
                        return@setOnClickListener
                    }
                    for (tableModel in selectTableList) {
                        selectTableId += "${tableModel.tableId},"
                        selectTableName += "${tableModel.tableName},"
                    }
                    val reIntent = Intent()
                    reIntent.putExtra("tableIds", selectTableId)
                    reIntent.putExtra("tableNames", selectTableName)
                    activity!!.setResult(1, reIntent)
                    finish()
                }
            }
        }
        initTableAreaList()
        initTableList()

        // The service started here is stopped in onDestroy.
        initEstimateService()
    }

    fun initEstimateService() {
        val mIntent = Intent(mContext, EstimateUpdateService::class.java)
        mContext!!.startService(mIntent)
    }

    private fun initClickListener() {
        //菜单按钮
        addTopBarRightImageButton(
            R.drawable.actionbar_icon_setting_normal,
            R.id.top_bar_right_image_button_table_menu
        ).setOnClickListener {
            MenuListActivity.startAction(mContext!!)
        }
        //搜索桌台
        addTopBarRightImageButton(
            R.drawable.actionbar_icon_search_normal,
            R.id.top_bar_right_image_button_table_search
        ).setOnClickListener {
            showSearchTableDialog()
        }
        //刷新桌台列表
        tableRefreshIv.setOnClickListener {
            // The rotation keeps running until setTableAreaList clears it when the presenter
            // answers.
            val animation = AnimationUtils.loadAnimation(mContext, R.anim.refresh_table_image)
            val lin = LinearInterpolator()
            animation.interpolator = lin
            tableRefreshIv.startAnimation(animation)
            mPresenter!!.getTableAreaList(DataManager.getStore()!!.storeId)
        }
    }

    /**
     * 搜索桌台
     */
    private fun showSearchTableDialog() {
        val dialog = SingleInputDialog(mContext!!, "", "", "", "桌台名称", "", "")
        dialog.setTitleText("桌台搜索")
        dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
            override fun onInputResult(inputText: String) {
                // The presenter looks the name up across all loaded tables; usedState 1 opens the
                // start dialog, 2 opens the detail screen, any other state does nothing, and the
                // dialog is dismissed in every case.
                val tableModel = mPresenter!!.searchTableByName(inputText, allTablesMap)
                if (tableModel == null) {
                    showToast("$inputText 桌台不存在")
                } else {
                    when (tableModel.usedState) {
                        1 -> showStartTableDialog(tableModel)
                        2 -> TableDetailActivity.startAction(mContext!!, tableModel.tableGUID!!)
                    }
                }
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy, so the @Subscribe methods
        // receive events for the whole fragment lifetime.
        EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mContext!!.stopService(Intent(mContext, EstimateUpdateService::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes table states current again after returning from a detail
        // or start screen.
        refreshTables()
    }

    private fun refreshTables() {
        mPresenter!!.getTableAreaList(DataManager.getStore()!!.storeId)
    }

    override fun initData() {
        // Users must be loaded before the start dialog is used, because its user position indexes
        // userList.
        mPresenter!!.getStoreUsers()
    }

    @SuppressLint("DefaultLocale")
    override fun setUserList(list: List<User>) {
        // The current user goes first and any entry with the same userId in the delivered list is
        // skipped, so that user appears once at index 0.
        userList.add(DataManager.getUser()!!)
        for (user in list) {
            if (user.userId != DataManager.getUser()!!.userId) {
                userList.add(user)
            }
        }
    }

    @SuppressLint("InflateParams")
    /**
     * 初始化桌台区域列表
     */
    private fun initTableAreaList() {
        // Only the selected tab carries a custom title view; unselected tabs drop it, and
        // selection switches rvTable to that area's adapter through the tab's tag.
        tlTabArea.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    val view =
                        LayoutInflater.from(context).inflate(R.layout.tab_table_area_item, null)
                    view.findViewById<TextView>(R.id.tvTabTitle).text = tab.text
                    tab.customView = view.findViewById(R.id.tvTabTitle)
                    val tableAreaModel = tab.tag as TableAreaModel
                    rvTable.adapter = mTableListAdapterMap[tableAreaModel.tableAreaId]
                }
            }
        })
    }

    /**
     * 初始化桌台列表
     */
    private fun initTableList() {
        // Four columns; the item animator is removed so notifyItemChanged redraws a cell without a
        // change animation.
        rvTable.layoutManager = GridLayoutManager(mContext!!, 4)
        rvTable.itemAnimator = null
    }

    override fun setTableAreaList(tableAreaList: List<TableAreaModel>) {
        // The refresh animation is stopped before the empty check, so the spinner stops even when
        // no areas arrive.
        val animation = tableRefreshIv.animation
        if (animation != null) {
            tableRefreshIv.clearAnimation()
        }
        if (arrayIsEmpty(tableAreaList)) {
            return
        }
        this.tableAreaList = tableAreaList

        // Adding the first tab to an empty TabLayout selects it and fires onTabSelected before the
        // new adapters exist; rvTable.adapter is cleared right after and set again in
        // setTableList.
        tlTabArea.removeAllTabs()
        for (area in tableAreaList) {
            tlTabArea.addTab(tlTabArea.newTab().setTag(area).setText(area.name))
        }
        mTableListAdapterMap.clear()
        rvTable.adapter = null
        if (arrayIsEmpty(tableAreaList)) {
            return
        }

        for (tableArea in tableAreaList) {
            val tableListAdapter = TableListAdapter(mContext!!)
            initTableAdapter(tableListAdapter)
            mTableListAdapterMap[tableArea.tableAreaId] = tableListAdapter
        }

        // The usedState sent to the presenter: TYPE_START_TABLE and unknown types send 3,
        // TYPE_NOT_OCCUPY_TABLE and TYPE_SYNC send 2, TYPE_OCCUPY_TABLE sends 1.
        val usedState = when (mType) {
            TableActivity.TYPE_START_TABLE -> 3
            TableActivity.TYPE_NOT_OCCUPY_TABLE, TableActivity.TYPE_SYNC -> 2
            TableActivity.TYPE_OCCUPY_TABLE -> 1
            else -> 3
        }

        if (mType == TableActivity.TYPE_OCCUPY_TABLE) {
            // Only TYPE_OCCUPY_TABLE passes a table id, read from the host activity's intent,
            // defaulting to 0 when absent.
            val tableId = (activity!!).intent.getLongExtra("tableId", 0)
            mPresenter!!.getTableList(DataManager.getStore()!!.storeId, usedState,
                tableAreaList, tableId)
        } else {
            mPresenter!!.getTableList(DataManager.getStore()!!.storeId, usedState, tableAreaList)
        }
    }

    /**
     * Meal section times are parsed as "HH:mm" into minutes of the day; for 11:30–14:00 the range
     * is 690..839, so 13:59 matches and 14:00 does not. A later matching section overwrites an
     * earlier one, and -1 remains when none matches.
     */
    override fun setReserveList(data: List<ReserveInfo>?) {
        mReserveList.clear()
        // 判断当前属于哪个餐段
        var currentMealSection: Long = -1L
        val mealSection = DbHelper.getMealSection()
        val currentTimes = DateTimeUtil.getCurrentHourMinute()
        if (!mealSection.isNullOrEmpty()) {
            for (mealSectionInfo in mealSection) {
                val beginTimes = mealSectionInfo.beginTime.split(":")
                val endTimes = mealSectionInfo.endTime.split(":")
                val beginTimeMinute = beginTimes[0].toInt() * 60 + beginTimes[1].toInt()
                val endTimeMinute = endTimes[0].toInt() * 60 + endTimes[1].toInt()

                if (currentTimes in beginTimeMinute..(endTimeMinute - 1)) {
                    currentMealSection = mealSectionInfo.id
                }
                // 1.23 和 23.20 不能比较出大小
                if (beginTimeMinute > endTimeMinute) {
                    if ((currentTimes < beginTimeMinute && currentTimes < endTimeMinute) || (currentTimes >= beginTimeMinute && currentTimes > endTimeMinute)) {
                        currentMealSection = mealSectionInfo.id
                    }
                }
            }
        }


        // A reservation counts only with state 0 and an eatTimeId equal to the current section; it
        // is then linked to every loaded table listed in its tableIds, sets that table's personNum
        // from eatNumber, and is added to mReserveList once per matched table.
        if (data != null && data.isNotEmpty()) {

            for (reserverInfo in data) {
                val tableIdData = allTablesMap
                for (entry in tableIdData) {
                    for (tableModel in entry.value) {
                        for (tableId in reserverInfo.tableIds) {
                            if (tableId != null && tableModel.tableId == tableId && reserverInfo.state == 0 && currentMealSection == reserverInfo.eatTimeId) {
                                tableModel.reserveInfo = reserverInfo
                                mReserveList.add(reserverInfo)
                                tableModel.personNum = reserverInfo.eatNumber.toInt()
                                val tableListAdapter: TableListAdapter? =
                                    mTableListAdapterMap[entry.key]
                                // The position used is the model's index in the area's list from
                                // allTablesMap; a missing adapter skips the refresh.
                                tableListAdapter?.notifyItemChanged(entry.value.indexOf(tableModel))
                            }
                        }
                    }
                }

            }
        }
    }

    override fun setTableList(tableMap: HashMap<Long, List<TableModel>>) {
        allTablesMap = tableMap

        // In selection mode, picks made before a reload are carried over to the new models.
        if (mType == TableActivity.TYPE_SYNC && selectTableList.isNotEmpty()) {
            // Ids are captured before clearing because the reload delivers new model objects;
            // matching new models are marked with usedState 3 so they still show as picked.
            val selectedIds = selectTableList.map { it.tableId }
            selectTableList.clear()
            for (tables in tableMap.values) {
                for (tableModel in tables) {
                    if (tableModel.tableId in selectedIds) {
                        tableModel.usedState = 3
                        selectTableList.add(tableModel)
                    }
                }
            }
        }

        // Only areas present in both the delivered map and the adapter map get data.
        for (tableArea in tableAreaList) {
            if (tableMap.containsKey(tableArea.tableAreaId) && mTableListAdapterMap.containsKey(
                    tableArea.tableAreaId
                )
            ) {
                mTableListAdapterMap[tableArea.tableAreaId]!!.addDataList(
                    tableMap[tableArea.tableAreaId]!!
                )
                mTableListAdapterMap[tableArea.tableAreaId]!!.notifyDataSetChanged()
            }
        }

        if (tableAreaList.isNotEmpty()) {
            // After each load the grid shows the first area, which is also the tab selected when
            // the tabs were recreated.
            rvTable.adapter = mTableListAdapterMap[tableAreaList[0].tableAreaId]
        }

        // Reservations are requested only after allTablesMap holds the new tables, because
        // setReserveList matches against it.
        mPresenter!!.getReserveList()

    }

    /**
     * 设置桌台列表所有状态
     */
    private fun initTableAdapter(tableListAdapter: TableListAdapter) {
        tableListAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                clickTableModel = tableListAdapter.getItem(position)
                when (mType) {
                    TableActivity.TYPE_SYNC -> {
                        // In selection mode usedState 3 marks a pick; deselecting always sets 1,
                        // whatever the state was before the pick.
                        if (clickTableModel.usedState == 3) {
                            selectTableList.remove(clickTableModel)
                            clickTableModel.usedState = 1
                            tableListAdapter.notifyItemChanged(position)
                        } else {
                            selectTableList.add(clickTableModel)
                            clickTableModel.usedState = 3
                            tableListAdapter.notifyItemChanged(position)
                        }
                    }
                    TableActivity.TYPE_START_TABLE -> {
                        // usedState 2 opens the detail by GUID; any other state opens the start
                        // dialog.
                        if (clickTableModel.usedState == 2) {
                            TableDetailActivity.startAction(mContext!!, clickTableModel.tableGUID!!)
                        } else {
                            showStartTableDialog(clickTableModel)
                        }
                    }
                    else -> {
                        // Remaining modes return the tapped table's name, GUID, id and area id
                        // with result code 1 and close.
                        val reIntent = Intent()
                        reIntent.putExtra("tableName", clickTableModel.tableName)
                        reIntent.putExtra("tableGuid", clickTableModel.tableGUID)
                        reIntent.putExtra("tableId", clickTableModel.tableId)
                        reIntent.putExtra("tableAreaId", clickTableModel.tableAreaId)
                        activity!!.setResult(1, reIntent)
                        finish()
                    }
                }
            }
        })
    }


    /**
     * billType is passed one lower than the dialog reports, so a dialog value of 1 becomes 0;
     * userPosition picks the waiter from userList.
     */
    private fun showStartTableDialog(tableModel: TableModel) {
        val startTableDialogFragment = StartTableDialogFragment(tableModel, userList)
        startTableDialogFragment.setConfirmCallback(object : StartTableDialogFragment.ConfirmCallback {
            override fun onConfirm(personCount: Int, billType: Int, userPosition: Int) {

                // Only the normal confirm path checks the ADD_SHOPPING right; onReserve starts
                // without this check.
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.ADD_SHOPPING)){
                    showToast("当前用户没有开台权限")
                    return
                }

                mPresenter!!.startEating(
                        DataManager.getStore()!!.storeId, tableModel.tableAreaId,
                        tableModel.tableId!!, personCount, billType - 1,
                        isReserve = false, reserveInfo = null,
                        userId = userList[userPosition].userId
                )
            }

            override fun onReserve(personCount: Int, billType: Int, userPosition: Int) {

                // The reserve path passes the reservation attached by setReserveList, which
                // startEatingSuccess later requires to be non-null.
                mPresenter!!.startEating(
                        DataManager.getStore()!!.storeId, tableModel.tableAreaId,
                        tableModel.tableId!!, personCount, billType - 1,
                        isReserve = true, reserveInfo = tableModel.reserveInfo,
                        userId = userList[userPosition].userId
                )

            }
        })
        startTableDialogFragment.show(fragmentManager, null)
    }

    override fun startEatingSuccess(
            startTableInfo: StartTableInfo,
            isReserve: Boolean, reserveInfo: ReserveInfo?
    ) {
        // A reserved start first updates the reservation state, and the detail screen opens from
        // updateReserveStateSuccess or startEatingMulSuccess instead of here.
        if (isReserve) {
            mPresenter!!.updateReserveState(reserveInfo!!, startTableInfo)
        } else {
            TableDetailActivity.startAction(mContext!!, startTableInfo.tableGUID)
        }
    }

    override fun updateReserveStateSuccess(startTableInfo: StartTableInfo) {
        // The first reservation listing the started table decides: a single-table reservation
        // opens the detail screen, and with several tables the started id is put first, so
        // tableIds [5, 8, 9] started at 8 give "8,5,9" after the trailing comma is cut. When
        // nothing matches, no screen opens.
        if (mReserveList.isNotEmpty()) {
            for (data in mReserveList) {
                for (tableId in data.tableIds) {
                    if (tableId != null && tableId == startTableInfo.tableId) {
                        if (data.tableIds.size > 1) {
                            var mTableIds = ""
                            for (newTableId in data.tableIds) {
                                if (newTableId != null && newTableId == startTableInfo.tableId) {
                                    mTableIds = "$newTableId,"
                                }
                            }
                            for (old in data.tableIds) {
                                if (old != startTableInfo.tableId) {
                                    mTableIds += "$old,"
                                }
                            }

                            mPresenter!!.startEatingMul(
                                    mTableIds.substring(0, mTableIds.length - 1),
                                    startTableInfo.personNum, startTableInfo.orderType,
                                    startTableInfo.tableGUID, startTableInfo.userId.toLong()
                            )
                            return
                        } else {
                            TableDetailActivity.startAction(mContext!!, startTableInfo.tableGUID)
                            return
                        }
                    }
                }
            }
        }
    }

    override fun startEatingMulSuccess(tableGuid: String) {
        // Opens the detail screen for the GUID of the table group started by startEatingMul.
        TableDetailActivity.startAction(mContext!!, tableGuid)
    }

    override fun getPresenter(): TableContract.Presenter? {
        // Each call builds a new presenter with a repository taken from the application context.
        return TablePresenter(
            mContext!!, this,
            Injection.providerTableInfoRepository(mContext!!.applicationContext)
        )
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_table
    }

    companion object {
        /**
         * The type stored here under "type" is what initView reads to choose the mode.
         */
        fun newInstance(type: Int): TableFragment {
            val fragment = TableFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    //合并桌台成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMergeTable(event: MergeTableMessage) {
    }

    /**
     * Runs on the main thread for each ExchangeTableMessage posted while the fragment is
     * registered; the body is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onExchangeTable(event: ExchangeTableMessage) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEndTable(event: EndTableMessage) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshTableList(event: TableListRefreshMessage) {
    }

}
