/*
 * Shows one open table's bill: the header with table, guest count, bill type, creator and member
 * details, an expandable product list with its total, and a grid of bottom-menu actions. Loading
 * runs as a chain of presenter callbacks: initData asks for the table by GUID, then
 * onGetTableInfoSuccess loads the stored order and the table list, then onGetPcServerBillSuccess
 * asks for the member and the store users, and setVip reprices the bill and rebuilds the list
 * through parseProductList and setCategoryModelList. EventBus messages for table exchange, merge,
 * sync, added dishes and product updates restart parts of that chain. The fields mStartTableInfo,
 * mOrderInfoParam, mUploadBill and syncMap are shared by these steps and are read with !! or as
 * lateinit, so they must be loaded before the actions use them. The isGiftBuy and canPay flags
 * decide whether a finished gift selection or add-product call leads to payment or to marking the
 * bill as ready to pay.
 */
package com.gm.grasp.pos.ui.tabledetail

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BillDetailBottomMenuAdapter
import com.gm.grasp.pos.adapter.TableDetailProductAdapter
import com.gm.grasp.pos.adapter.model.BillDetailBottomMenu
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.adapter.model.PsProductModel
import com.gm.grasp.pos.adapter.model.TableModel
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.AddDishSuspendOrderMessage
import com.gm.grasp.pos.message.EndTableMessage
import com.gm.grasp.pos.message.ExchangeTableMessage
import com.gm.grasp.pos.message.MergeTableMessage
import com.gm.grasp.pos.message.SyncTableSuccess
import com.gm.grasp.pos.message.TableListRefreshMessage
import com.gm.grasp.pos.message.UpdatePcProductMessage
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.net.http.entity.Table
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.pspay.PsPayActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.BuyGiftSelectDialog
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.dialog.PsProductMultipleSelectionDialog
import com.gm.grasp.pos.view.dialog.QuantitySelectDialog
import com.gm.grasp.pos.view.dialog.SelectSyncTableDialog
import com.gm.grasp.pos.view.dialogfragment.StartTableDialogFragment
import com.gm.grasp.ui.components.GraspTopBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TableDetailFragment : BaseFragment<TableDetailContract.Presenter>(), TableDetailContract.View, BaseActivity.FragmentBackPressHandler{

    /**
     * Set by onGetPcServerBillSuccess; being lateinit, any read before the first bill has loaded
     * throws, which is why showUpdateTableInfoDialog checks isInitialized.
     */
    lateinit var mOrderInfoParam: PcServerOrderInfoParam

    /**
     * Set by onGetTableInfoSuccess and onUpdateTableInfoSuccess; most handlers read it with !!, so
     * they assume the table info has already arrived.
     */
    var mStartTableInfo: StartTableInfo? = null

    /**
     * Total returned with the parsed product list, shown rounded in the cart total.
     */
    private var mTotalPrice = 0.0

    /**
     * Member found for the bill's memberCardId; null hides the member row.
     */
    var mVip: Vip? = null

    lateinit var mProdListAdapter: TableDetailProductAdapter
    lateinit var mBottomMenuAdapter: BillDetailBottomMenuAdapter

    /**
     * Group index of the single checked product, or -1 when nothing is checked; exchangeProduct
     * reads this pair, and operationSuccess and kitchenPrintSuccess reset it.
     */
    var mCheckedGroupPosition = -1

    var mCheckedChildPosition = -1

    /**
     * Working bill whose product list is displayed; setVip and onScSuspendOrder make it the same
     * object as mOrderInfoParam.billInfo, which exchangeProduct relies on when it looks up an
     * index.
     */
    lateinit var mUploadBill: UploadBillParam

    /**
     * isGiftBuy true with canPay false means the current flow should end in payment; each branch
     * that acts on a flag sets it back to false.
     */
    var isGiftBuy: Boolean = false

    /**
     * canPay true with isGiftBuy false means the current flow should end in updateCanPay; cleared
     * once that branch runs.
     */
    var canPay: Boolean = false

    /**
     * Raw '#'-separated contact string of the linked group this table belongs to, filled by
     * getTableList and handed to the table-info dialog.
     */
    var mContactInfo = ""

    /**
     * Table name to table GUID for the other tables in the same linked group; rebuilt by each
     * getTableList, and a non-empty map makes onScSuspendOrder ask which tables also get the new
     * dishes.
     */
    var syncMap = HashMap<String, String>()

    private val userList = ArrayList<User>()

    companion object {

        // Mode codes for exchangeProduct: one refunds a quantity, the other gives it as a gift.
        var TYPE_REFUND_DISH = 3005
        var TYPE_GIFT_DISH = 3006

        // Print type passed to kitchenPrintByTableGuid and echoed back to kitchenPrintSuccess:
        // this value reloads the bill, and any other value (TO_PAY) opens payment.
        private const val ADD_PRODUCT_PRINT = 0

        private var TO_PAY = 1

        // The "tableGuid" key is read back by initData.
        fun newInstance(tableGuid: String): TableDetailFragment {
            val fragment = TableDetailFragment()
            val bundle = Bundle()
            bundle.putString("tableGuid", tableGuid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Registers for EventBus in onCreate and unregisters in onDestroy, so the subscribers below
     * stay live for the whole fragment lifetime; the loading indicator shown here is closed by
     * dismissLoadingDialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        showLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_table_detail
    }

    /**
     * The bottom menu adapter is built here, and addMoreMenuModel later appends to its list.
     */
    override fun initView() {
        setTitle("桌台")
        initTopBar()
        initControlButton()
        initProductRecyclerView()
        initBottomMenuRecyclerView()
    }

    /**
     * Shows the name of the first user whose userId equals the bill creator converted to Long; if
     * no user matches, the text stays as it was.
     */
    override fun setUserList(list: List<User>) {
        for (user in list) {
            if (user.userId == mOrderInfoParam.billInfo.creater.toLong()) {
                requireView().findViewById<TextView>(R.id.tvOpenUser).text = user.name
                break
            }
        }
    }

    /**
     * Each non-empty contactInfo is split on '#': field 2 is compared with this table's id and
     * field 1 is the group id. Example: this table has id 12 and a table carries "x#G1#12", so
     * groupId becomes "G1"; every other table whose field 1 is "G1" is then added to syncMap. Each
     * non-empty contactInfo is expected to have at least three fields. If no entry points at this
     * table, groupId stays "" and only entries with an empty field 1 match.
     */
    override fun getTableList(list: List<Table>) {
        syncMap.clear()
        // Needs mStartTableInfo; onGetTableInfoSuccess sets it before calling getTableList.
        val tableId = mStartTableInfo!!.tableId

        var groupId = ""
        // First pass finds this table's group id and keeps its contact string, stopping at the
        // first match.
        for (table in list) {
            if (table.contactInfo.isNullOrEmpty())
                continue

            if (table.contactInfo.split("#")[2] == tableId.toString()) {
                groupId = table.contactInfo.split("#")[1]
                mContactInfo = table.contactInfo
                break
            }
        }
        // Second pass collects the group members, leaving this table out by tableId.
        for (table in list) {
            if (table.contactInfo.isNullOrEmpty())
                continue

            if (table.contactInfo.split("#")[1] == groupId) {
                if(tableId != table.tableId){
                    syncMap[table.tableName] = table.tableGUID
                }
            }
        }
    }

    /**
     * The back arrow posts a table-list refresh before finishing, so the list screen reloads
     * whatever changed here.
     */
    private fun initTopBar() {
        val topBar = requireView().findViewById<GraspTopBar>(R.id.mTopBar)
        val leftBackButton = topBar?.addLeftBackImageButton()
        leftBackButton?.setOnClickListener(View.OnClickListener {
            EventBus.getDefault().post(TableListRefreshMessage())
            finish()
        })
    }

    /**
     * Posts the same refresh as the top-bar back arrow, so the table list reloads on either way
     * out.
     */
    override fun onBackPressed(): Boolean {
        EventBus.getDefault().post(TableListRefreshMessage())
        return true
    }

    /**
     * Reads the GUID stored by newInstance; arguments!! assumes the fragment was created there.
     */
    override fun initData() {
        getPresenter()!!.getTableInfoByGuid(arguments!!.getString("tableGuid"))
    }

    /**
     * After a table exchange the bill now sits on the new table, so the whole load chain restarts
     * with that table's GUID.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExchangeTable(message: ExchangeTableMessage) {
        getPresenter()!!.getTableInfoByGuid(message.newTableGuid)
    }

    /**
     * Same restart for a merge, following the table the bill was merged into.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMergeTable(message: MergeTableMessage) {
        getPresenter()!!.getTableInfoByGuid(message.newTableGuid)
    }

    /**
     * After linking tables, syncMap is rebuilt and the bill for the current table is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncTableSuccess(message: SyncTableSuccess) {
        mPresenter!!.getTableList()
        getPresenter()!!.getStorageOrderByGUID(mStartTableInfo!!.tableGUID)
    }

    /**
     * The message carries the bill with newly ordered dishes, which replaces the current one. An
     * unlinked table (no contactInfo and empty syncMap) sends the dishes straight away. A linked
     * table first shows a dialog so the user can choose which linked tables also get them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScSuspendOrder(message: AddDishSuspendOrderMessage) {
        mUploadBill = message.uploadBill
        mOrderInfoParam.billInfo = mUploadBill

        if (mStartTableInfo!!.contactInfo.isNullOrEmpty() && syncMap.size == 0) {
            // With auto print on, a clone of the order is sent to kitchenPrint as "WaitPrint",
            // carrying only products that are new and in the wait-call state.
            if (DataManager.user!!.storeConfig.isAllowAutoPrint) {
                val orderInfo = mOrderInfoParam.clone()
                orderInfo.designName = "WaitPrint"
                orderInfo.billInfo.billProductInfo = ArrayList()
                for (info in message.uploadBill.billProductInfo) {
                    if (info.productState == PosConstants.PsProductState.STATE_NEW
                            && info.productAttachState == PosConstants.PsProductAttachState.STATE_WAIT_CALL) {
                        orderInfo.billInfo.billProductInfo.add(info)
                    }
                }
                getPresenter()!!.kitchenPrint(orderInfo)
            }

            //用户新增商品
            mPresenter!!.addProduct(mOrderInfoParam)
        } else {
            // Dialog shows the linked table names; the GUIDs are looked up again from syncMap
            // after the user selects.
            val mList = ArrayList<String>()
            for ((key) in syncMap) {
                mList.add(key)
            }

            val dialog = SelectSyncTableDialog(mContext, mList, mStartTableInfo!!.tableName)
            dialog.selectListener = object : SelectSyncTableDialog.mSelectListener {
                override fun getSelectList(results: ArrayList<String>?) {
                    // A fresh list on every confirm, so only the latest selection is sent; names
                    // that match no syncMap key add nothing.
                    mOrderInfoParam.addDishTables = ArrayList()
                    for (str in results!!) {
                        for ((key, value) in syncMap) {
                            if (str == key) {
                                mOrderInfoParam.addDishTables.add(value)
                            }
                        }
                    }
                    // Same wait-call print filter as the unlinked branch, then the add goes out
                    // with the chosen tables in addDishTables.
                    if (DataManager.user!!.storeConfig.isAllowAutoPrint) {
                        val orderInfo = mOrderInfoParam.clone()
                        orderInfo.designName = "WaitPrint"
                        orderInfo.billInfo.billProductInfo = ArrayList()
                        for (info in message.uploadBill.billProductInfo) {
                            if (info.productState == PosConstants.PsProductState.STATE_NEW
                                    && info.productAttachState == PosConstants.PsProductAttachState.STATE_WAIT_CALL) {
                                orderInfo.billInfo.billProductInfo.add(info)
                            }
                        }
                        getPresenter()!!.kitchenPrint(orderInfo)
                    }
                    mPresenter!!.addProduct(mOrderInfoParam)
                }

                override fun cancel() {
                    dialog.dismiss()
                }
            }
            dialog.show()
        }
    }

    /**
     * Picks one follow-up from the flags. Gift flow (isGiftBuy true, canPay false): clears the
     * flag and prints this table with TO_PAY, and kitchenPrintSuccess then opens payment.
     * Ready-to-pay flow (canPay true, isGiftBuy false): clears the flag and marks the bill with
     * state 1. Otherwise, if dishes also went to linked tables and auto print is on, the GUIDs are
     * joined as "g1,g2," with a trailing comma and printed with ADD_PRODUCT_PRINT.
     */
    override fun addProductSuccess(orderInfoParam: PcServerOrderInfoParam) {
        if (isGiftBuy && !canPay) {
            isGiftBuy = false
            mPresenter!!.kitchenPrintByTableGuid(mStartTableInfo!!.tableGUID, TO_PAY)
        } else if (!isGiftBuy && canPay) {
            canPay = false
            mPresenter!!.updateCanPay(mStartTableInfo!!.tableGUID, 1)
        } else {
            if (orderInfoParam.addDishTables != null && !orderInfoParam.addDishTables.isEmpty()) {
                if (DataManager.user!!.storeConfig.isAllowAutoPrint) {
                    var mTable = ""
                    for (guid in orderInfoParam.addDishTables) {
                        mTable += "$guid,"
                    }
                    mPresenter!!.kitchenPrintByTableGuid(mTable, ADD_PRODUCT_PRINT)
                }
            }
        }
    }

    /**
     * Any product update reloads the table from the start of the chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProduct(message: UpdatePcProductMessage) {
        getPresenter()!!.getTableInfoByGuid(mStartTableInfo!!.tableGUID)
    }

    /**
     * Shows or hides the member row; stored value shown is moneyBalance plus giveBalance. The
     * pre-pricing snapshot is stripped of every product whose GUID is still in the repriced bill,
     * so only products the pricing step dropped remain. Example: A, B, G before and A, B after
     * leaves G. Those leftovers get qty -1.0 and go to productChange4Table after a copy of the
     * repriced list, and then the displayed list is rebuilt.
     */
    override fun setVip(vip: Vip?) {
        mVip = vip
        if (mVip == null) {
            requireView().findViewById<LinearLayout>(R.id.line_vip).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.line_vip).visibility = View.VISIBLE
            val vipInfo = "会员信息 : " + vip!!.name + "   " + vip.memberTypeName + " - " + vip.memberTypeLeaveName + "   储值 : " + (vip.moneyBalance + vip.giveBalance) + "   积分 : " + vip.pointBalance
            requireView().findViewById<TextView>(R.id.tv_vipInfo).text = vipInfo
        }
        // Snapshot taken before doVipMarkPs so it still holds products that the pricing step
        // removes.
        val giftInfo = mOrderInfoParam.clone()

        //设置商品会员价等相关信息
        VipMarkAlgorithm.doVipMarkPs(mOrderInfoParam.billInfo, mVip)

        //移除仍在原账单中的商品
        val iterator = giftInfo.billInfo.billProductInfo.iterator()
        while (iterator.hasNext()) {
            val product = iterator.next()
            for (giftProduct in mOrderInfoParam.billInfo.billProductInfo) {
                if (product.productGUID == giftProduct.productGUID) {
                    iterator.remove()
                }
            }
        }

        for (product in giftInfo.billInfo.billProductInfo) {
            product.qty = -1.0
        }

        val changeParam = DishChangeParam()
        changeParam.memberCardId = mOrderInfoParam.billInfo.memberCardId
        changeParam.orderGUID = mOrderInfoParam.orderGUID
        changeParam.billProduct = mOrderInfoParam.clone().billInfo.billProductInfo
        changeParam.billProduct.addAll(giftInfo.billInfo.billProductInfo)
        mPresenter!!.productChange4Table(changeParam)

        // From here on, mUploadBill is the repriced bill object, so index lookups against it match
        // mOrderInfoParam.
        mUploadBill = mOrderInfoParam.billInfo
        refreshProductListUI()
    }

    /**
     * Table info is stored first because getTableList and the later callbacks read
     * mStartTableInfo.
     */
    override fun onGetTableInfoSuccess(info: StartTableInfo) {
        mStartTableInfo = info
        updateTableInfoText(info)
        getPresenter()!!.getStorageOrderByGUID(mStartTableInfo!!.tableGUID)
        mPresenter!!.getTableList()
    }

    /**
     * Posts EndTableMessage for other screens, then closes this one.
     */
    override fun onEndTableSuccess() {
        showToast("撤台成功")

        EventBus.getDefault().post(EndTableMessage())
        finish()
    }

    override fun dismissLoadingDialog() {
        dismissLoading()
    }

    /**
     * A memberCardId of 0 hides the member row at once; getVip is still called, with "0", and its
     * answer arrives in setVip, which continues the chain. Store users are loaded to fill in the
     * creator name.
     */
    override fun onGetPcServerBillSuccess(orderInfoParam: PcServerOrderInfoParam) {
        mOrderInfoParam = orderInfoParam
        if (mOrderInfoParam.billInfo.memberCardId == 0L) {
            requireView().findViewById<LinearLayout>(R.id.line_vip).visibility = View.GONE
        }
        mPresenter!!.getVip(mOrderInfoParam.billInfo.memberCardId.toString())
        mPresenter!!.getStoreUsers()
    }

    private fun updateTableInfoText(info: StartTableInfo) {
        requireView().findViewById<TextView>(R.id.tvTableName).text = info.tableName
        requireView().findViewById<TextView>(R.id.tvPersonNum).text = info.personNum.toString()
        requireView().findViewById<TextView>(R.id.tvBillType).text = getBillTypeName(info.orderType)
    }

    /**
     * Shows the updated header without reloading the bill.
     */
    override fun onUpdateTableInfoSuccess(info: StartTableInfo) {
        mStartTableInfo = info
        updateTableInfoText(info)
    }

    /**
     * Only one check is tracked: checking records the new group and child, and unchecking clears
     * both to -1 whichever item was unchecked.
     */
    private fun initProductRecyclerView() {
        mProdListAdapter = TableDetailProductAdapter(mContext!!)
        requireView().findViewById<ExpandableListView>(R.id.elvProduct).setAdapter(mProdListAdapter)
        requireView().findViewById<ExpandableListView>(R.id.elvProduct).setGroupIndicator(null)
        mProdListAdapter.onItemCheckChangedListener = object : TableDetailProductAdapter.OnItemCheckChangedListener {
            override fun onCheckChanged(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
                if (isChecked) {
                    mCheckedGroupPosition = groupPosition
                    mCheckedChildPosition = childPosition
                } else {
                    mCheckedGroupPosition = -1
                    mCheckedChildPosition = -1
                }
            }
        }
    }

    /**
     * Five base actions, which match the five grid columns set in initBottomMenuRecyclerView and
     * so fill one row.
     */
    private fun buildMenuModels() =
            ArrayList<BillDetailBottomMenu>().apply {
                add(BillDetailBottomMenu("点菜", R.drawable.table_detail_add_dish, PosConstants.BillDetailMenuAction.ADD_DISH))
                add(BillDetailBottomMenu("退菜", R.drawable.table_detail_refund_dish, PosConstants.BillDetailMenuAction.REFUND_DISH))
                add(BillDetailBottomMenu("赠送", R.drawable.table_detail_gift_dish, PosConstants.BillDetailMenuAction.GIFT_DISH))
                add(BillDetailBottomMenu("折扣", R.drawable.table_detail_discount, PosConstants.BillDetailMenuAction.DISCOUNT))
                add(BillDetailBottomMenu("更多", R.drawable.table_detail_more_menu, PosConstants.BillDetailMenuAction.MORE_MEUN))
            }

    /**
     * Appends the extended actions to the adapter's current list in place; the pay-bill action is
     * added only when the store config has isPayBill. Each call appends another full set.
     */
    internal fun addMoreMenuModel() {
        if (mBottomMenuAdapter.dataList != null) {
            val dataList = mBottomMenuAdapter.dataList
            dataList!!.add(BillDetailBottomMenu("改价",
                    R.drawable.table_detail_special_price, PosConstants.BillDetailMenuAction.SPECIAL_PRICE))
            dataList.add(BillDetailBottomMenu("转台",
                    R.drawable.table_detail_excheange_table, PosConstants.BillDetailMenuAction.EXCHANGE_TABLE))
            dataList.add(BillDetailBottomMenu("并台",
                    R.drawable.table_detail_merge_table, PosConstants.BillDetailMenuAction.MERGE_TABLE))
            dataList.add(BillDetailBottomMenu("联台",
                    R.drawable.table_detail_sync, PosConstants.BillDetailMenuAction.SYNC_TABLE))
            dataList.add(BillDetailBottomMenu("撤台",
                    R.drawable.table_detail_delete_table, PosConstants.BillDetailMenuAction.DELETE_TABLE))
            dataList.add(BillDetailBottomMenu("等叫",
                    R.drawable.wait_call, PosConstants.BillDetailMenuAction.WAIT_CALL))
            dataList.add(BillDetailBottomMenu("叫起",
                    R.drawable.call_up, PosConstants.BillDetailMenuAction.CALL_UP))
            dataList.add(BillDetailBottomMenu("催菜",
                    R.drawable.urge_dish, PosConstants.BillDetailMenuAction.DISH_URGENT))
            if (DataManager.user!!.storeConfig.isPayBill) {
                dataList.add(BillDetailBottomMenu("埋单",
                        R.drawable.table_detail_iscanpay, PosConstants.BillDetailMenuAction.ISCANPAY))
            }
            dataList.add(BillDetailBottomMenu("备注",
                    R.drawable.table_detail_remark, PosConstants.BillDetailMenuAction.REMARK))
        }
    }

    /**
     * The click listener is handed this fragment so it can call the internal action methods.
     */
    private fun initBottomMenuRecyclerView() {
        mBottomMenuAdapter = BillDetailBottomMenuAdapter(mContext!!)
        requireView().findViewById<RecyclerView>(R.id.rvTableDetailMenu).setAdapter(mBottomMenuAdapter)
        requireView().findViewById<RecyclerView>(R.id.rvTableDetailMenu).setLayoutManager(GridLayoutManager(mContext, 5))
        mBottomMenuAdapter.setItemClickListener(TableDetailBottomMenuListener(this))
        mBottomMenuAdapter.dataList = buildMenuModels()
    }

    /**
     * Reloads the bill so the new pay state shows; type 0 reports a cancel, any other value a
     * successful pay-bill mark.
     */
    override fun updateCanPaySuccess(type: Int) {
        mPresenter!!.getStorageOrderByGUID(mStartTableInfo!!.tableGUID)
        if (type == 0) {
            showToast("取消成功")
        } else {
            showToast("埋单成功")
        }
    }

    override fun setPledge(pledgeAmount: String) {
        if (pledgeAmount.toDouble() > 0) {
            showToast("存在未处理押金，无法撤台")
        } else {
            mPresenter!!.endTable(mStartTableInfo!!.tableGUID)
        }
    }

    /**
     * Offers the products eligible for the chosen kitchen state and sends only the selected ones.
     * WAIT_CALL lists unrefunded products that are new or staged. CALL_UP lists unrefunded decided
     * products now waiting to be called. DISH_URGENT lists unrefunded decided products. Gifted
     * products (isPresen) are shown at 0.0, others at total plus additionalTotal.
     */
    internal fun changeProductSAttachState(type: String) {
        if (mOrderInfoParam.billInfo == null || arrayIsEmpty(mOrderInfoParam.billInfo.billProductInfo))
            return
        val mList = ArrayList<PsProductModel>()
        // Edits made on confirm go to this clone, whose product list is then cut down to the
        // selected products before it is sent.
        val cloneOrderInfo = mOrderInfoParam.clone()
        if (type == PosConstants.BillDetailMenuAction.WAIT_CALL) {
            for (info in mOrderInfoParam.billInfo.billProductInfo) {
                if ((info.productState == PosConstants.PsProductState.STATE_NEW
                                || info.productState == PosConstants.PsProductState.STATE_STAGING)
                        && !info.isRefund) {
                    mList.add(PsProductModel(info.productGUID, info.productName + "(" + info.standardName + ")",
                            if (info.isPresen) 0.0 else CalculateUtil.add(info.total, info.additionalTotal), info.qty, false))
                }
            }
        } else if (type == PosConstants.BillDetailMenuAction.CALL_UP) {
            for (info in mOrderInfoParam.billInfo.billProductInfo) {
                if (info.productState == PosConstants.PsProductState.STATE_DECIDE
                        && info.productAttachState == PosConstants.PsProductAttachState.STATE_WAIT_CALL
                        && !info.isRefund) {
                    mList.add(PsProductModel(info.productGUID, info.productName + "(" + info.standardName + ")",
                            if (info.isPresen) 0.0 else CalculateUtil.add(info.total, info.additionalTotal), info.qty, false))
                }
            }
        } else if (type == PosConstants.BillDetailMenuAction.DISH_URGENT) {
            for (info in mOrderInfoParam.billInfo.billProductInfo) {
                if (info.productState == PosConstants.PsProductState.STATE_DECIDE && !info.isRefund) {
                    mList.add(PsProductModel(info.productGUID, info.productName + "(" + info.standardName + ")",
                            if (info.isPresen) 0.0 else CalculateUtil.add(info.total, info.additionalTotal), info.qty, false))
                }
            }
        }

        val dialog = PsProductMultipleSelectionDialog(mContext!!, mList)
        dialog.setConfirmCallback(object : PsProductMultipleSelectionDialog.ConfirmCallback {
            override fun onConfirm(selectedMap: HashMap<String, String>) {
                val mResultList = ArrayList<UploadBillParam.BillProductInfo>()
                for (product in cloneOrderInfo.billInfo.billProductInfo) {
                    if (selectedMap.containsKey(product.productGUID)) {
                        when (type) {
                            // WAIT_CALL toggles: a product already waiting is set back to none,
                            // and any other is set to waiting.
                            PosConstants.BillDetailMenuAction.WAIT_CALL -> product.productAttachState = if (product.productAttachState == PosConstants.PsProductAttachState.STATE_WAIT_CALL) PosConstants.PsProductAttachState.STATE_NONE else PosConstants.PsProductAttachState.STATE_WAIT_CALL
                            PosConstants.BillDetailMenuAction.CALL_UP -> product.productAttachState = PosConstants.PsProductAttachState.STATE_CALL_UP
                            PosConstants.BillDetailMenuAction.DISH_URGENT -> product.productAttachState = PosConstants.PsProductAttachState.STATE_URGENT
                        }
                        mResultList.add(product)
                    }
                }

                cloneOrderInfo.billInfo.billProductInfo = mResultList
                var presenter: TableDetailContract.Presenter? = this@TableDetailFragment.mPresenter
                if (presenter != null) {
                    presenter.changeProductAttachState(type, cloneOrderInfo)
                }
                dialog.dismiss()
            }
        })
        // Checked only after the dialog is built. An empty list shows a hint and returns without
        // showing it; a type with no branch here returns silently.
        if (mList.isEmpty()) {
            when (type) {
                PosConstants.BillDetailMenuAction.WAIT_CALL -> showToast("暂无等叫商品")
                PosConstants.BillDetailMenuAction.CALL_UP -> showToast("暂无叫起商品")
                PosConstants.BillDetailMenuAction.DISH_URGENT -> showToast("暂无催菜商品")
            }
            return
        }
        dialog.show()
    }

    /**
     * Clears the selection because positions may no longer point at the same product, then reloads
     * the bill.
     */
    override fun operationSuccess() {
        mCheckedChildPosition = -1
        mCheckedGroupPosition = -1
        getPresenter()!!.getStorageOrderByGUID(mStartTableInfo!!.tableGUID)
    }

    /**
     * Works on the product checked in the list, so a product must be checked first; refunded
     * products are rejected. The dialog range runs from min(1, qty) to qty, so qty 3 allows 1 to 3
     * and qty 0.5 allows only 0.5. Decimal input is allowed only when the database marks the
     * product as weighed. The index is found in mUploadBill and applied to mOrderInfoParam, which
     * share the same bill after setVip.
     */
    internal fun exchangeProduct(mode: Int) {
        var title = ""
        var expectTitle = ""
        if (mode == TYPE_REFUND_DISH) {
            title = "退菜"
            expectTitle = "退菜数量"
        } else if (mode == TYPE_GIFT_DISH) {
            title = "赠菜"
            expectTitle = "赠菜数量"
        }
        val childProduct = mProdListAdapter.getChild(mCheckedGroupPosition, mCheckedChildPosition)
        if (childProduct.productInfo.isRefund) {
            showToast("已退菜的商品不能执行任何操作")
            return
        }
        val quantitySelectDialog = QuantitySelectDialog(mContext!!, childProduct.productInfo.productName + "(" + childProduct.productInfo.standardName + ")"
                , NumFormatUtil.getSubNumber(childProduct.productInfo.qty), childProduct.productInfo.standardName,
                expectTitle, childProduct.productInfo.qty, childProduct.productInfo.standardName, childProduct.productInfo.qty)
        quantitySelectDialog.setTitleText(title)
        quantitySelectDialog.selectQuantityView!!.setMax(childProduct.productInfo.qty)
        quantitySelectDialog.selectQuantityView!!.setMin(minOf(1.0, childProduct.productInfo.qty))
        val dbProduct = DbHelper.getProductById(childProduct.productInfo.productId)
        quantitySelectDialog.selectQuantityView?.enableInputDouble(dbProduct != null && dbProduct.isWeight)
        quantitySelectDialog.setOnSelectQuantityListener(object : QuantitySelectDialog.OnSelectQuantityListener {
            override fun onQuantityResult(quantity: Double) {
                val index = mUploadBill.billProductInfo.indexOf(childProduct.productInfo)
                when (mode) {
                    TYPE_REFUND_DISH -> mPresenter!!.refundProduct(mOrderInfoParam, index, quantity)

                    TYPE_GIFT_DISH -> mPresenter!!.giftProduct(mOrderInfoParam, index, quantity)
                }
                quantitySelectDialog.dismiss()
            }
        })
        quantitySelectDialog.show()
    }

    private fun initControlButton() {
        // Tapping the table info row opens the dialog for guest count and bill type.
        requireView().findViewById<LinearLayout>(R.id.rlTableInfo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showUpdateTableInfoDialog()
            }
        })

        // The pay button checks the settle right, then either loads the marketing plans (which
        // lead on to payment) or, for a linked table, offers independent or merged checkout.
        requireView().findViewById<TextView>(R.id.tvPay).setOnClickListener(ControlButtonClickListener(this))
    }

    /**
     * ADD_PRODUCT_PRINT clears the selection and reloads the bill; any other type opens payment
     * for this order with no linked tables.
     */
    override fun kitchenPrintSuccess(type: Int) {
        if (type == ADD_PRODUCT_PRINT) {
            mCheckedChildPosition = -1
            mCheckedGroupPosition = -1
            getPresenter()!!.getStorageOrderByGUID(mStartTableInfo!!.tableGUID)
        } else {
            PsPayActivity.startAction(mContext!!, mOrderInfoParam.orderGUID, mStartTableInfo!!.orderType, mStartTableInfo!!.tableId, "")
        }

    }

    /**
     * With no plans, the gift flow opens payment directly and the ready-to-pay flow toggles
     * isCanPay (0 becomes 1, anything else or null becomes 0). With plans, each plan's buy count
     * is summed from matching products, and qualifying plans contribute gift choices and giftCount
     * to chooseCount. Without gift choices, or if the user picks none, the flows continue, but the
     * ready-to-pay flow then always sends 1.
     */
    override fun setMarkPlanList(markPlanList: List<DbMark>?) {
        if (markPlanList.isNullOrEmpty()) {
            if (isGiftBuy && !canPay) {
                isGiftBuy = false
                PsPayActivity.startAction(mContext!!, mOrderInfoParam.orderGUID, mStartTableInfo!!.orderType, mStartTableInfo!!.tableId, "")
            } else if (!isGiftBuy && canPay) {
                canPay = false
                if (mOrderInfoParam.isCanPay != null && mOrderInfoParam.isCanPay.toInt() == 0) {
                    mPresenter!!.updateCanPay(mStartTableInfo!!.tableGUID, 1)
                } else {
                    mPresenter!!.updateCanPay(mStartTableInfo!!.tableGUID, 0)
                }
            }
        } else {
            val products = ArrayList<BuyGiftProduct>()
            var chooseCount = 0.0
            for (mark in markPlanList!!) {
                // An empty bill stops the scan, leaving products empty, so the flags go straight
                // on.
                if (mUploadBill == null || mUploadBill.billProductInfo.isNullOrEmpty())
                    break

                var count = 0.0

                for (product in mUploadBill.billProductInfo) {
                    // A product is counted only if it has isPromotion or already carries this
                    // plan's project id; decided products are skipped.
                    if (!product.isPromotion && (mark.projectId == null || product.marketingProjectId != mark.projectId.toLong()))
                        continue

                    if (product.productState == PosConstants.PsProductState.STATE_DECIDE)
                        continue

                    // buyProduct is a '#'-separated list of "productId,standardId" pairs with
                    // empty parts skipped. Example: a plan with "#10,1#" and buyCount 2 counts a
                    // promotion product 10/1 of qty 2 and qualifies.
                    for (str in mark.buyProduct.split("#")) {
                        if (str.isEmpty())
                            continue
                        val ids = str.split(",")
                        if (product.productId == ids[0].toLong() && product.standardId == ids[1].toLong()) {
                            count += product.qty
                        }
                    }

                    // A product already carrying this plan's project id sets the running count
                    // back to 0, so only products later in the list can make the plan qualify.
                    if (mark.projectId != null && product.marketingProjectId == mark.projectId.toLong()) {
                        count = 0.0
                    }
                }

                if(count >= mark.buyCount){
                    var strs = mark.giftProduct.split("#")
                    if (strs.isNotEmpty()) {
                        for (str in strs) {

                            if(str.isEmpty())
                                continue
                            val ids = str.split(",")
                            val productDb = DbHelper.getProductById(ids[0].toLong())
                            val standDb = DbHelper.getStandById(ids[1].toLong())
                            if(productDb != null && standDb != null) {
                                val buyGiftProduct = BuyGiftProduct(productDb.name, standDb.standard, ids[0].toLong(), ids[1].toLong(), mark.projectId,0.toDouble())

                                // Gifts are keyed by standard id: a later plan offering the same
                                // standard replaces the earlier entry, while chooseCount still
                                // adds both plans' giftCount. Example: two plans offering the same
                                // standard with giftCount 1 give one entry and chooseCount 2.
                                val iterator = products.iterator()
                                while (iterator.hasNext()){
                                    val product = iterator.next()
                                    if(product.productStandardId == ids[1].toLong()){
                                        iterator.remove()
                                    }
                                }
                                products.add(buyGiftProduct)
                            }
                        }
                    }

                    chooseCount += mark.giftCount
                }
            }

            if (products.isNotEmpty()) {
                val dialog = BuyGiftSelectDialog(mContext, products, chooseCount)
                dialog.show()
                dialog.selectListener = object : BuyGiftSelectDialog.mSelectListener {
                    override fun getSelectList(results: ArrayList<BuyGiftProduct>) {
                        if (results.isNotEmpty()) {
                            // All chosen gifts go up in one addProduct, whose success goes through
                            // addProductSuccess with the current flags.
                            for (product in results) {
                                mPresenter!!.addGiftToShoppingCart(mUploadBill, DbHelper.getProductById(product.productId)!!, product.count, DbHelper.getDbProdStandardById(product.productStandardId)!!, product.projectId)
                            }
                            // Gifts were added to mUploadBill, so it is put back on the order
                            // before the single addProduct.
                            mOrderInfoParam.billInfo = mUploadBill
                            mPresenter!!.addProduct(mOrderInfoParam)
                        } else {
                            if (isGiftBuy && !canPay) {
                                isGiftBuy = false
                                PsPayActivity.startAction(mContext!!, mOrderInfoParam.orderGUID, mStartTableInfo!!.orderType, mStartTableInfo!!.tableId, "")
                            } else if (!isGiftBuy && canPay) {
                                canPay = false
                                mPresenter!!.updateCanPay(mStartTableInfo!!.tableGUID, 1)
                            }
                        }
                    }
                }
            } else {
                if (isGiftBuy && !canPay) {
                    isGiftBuy = false
                    PsPayActivity.startAction(mContext!!, mOrderInfoParam.orderGUID, mStartTableInfo!!.orderType, mStartTableInfo!!.tableId, "")
                } else if (!isGiftBuy && canPay) {
                    canPay = false
                    mPresenter!!.updateCanPay(mStartTableInfo!!.tableGUID, 1)
                }
            }
        }
    }

    /**
     * Opens payment with the linked table GUIDs returned by the server, combining the linked
     * orders at checkout.
     */
    override fun contactOrderSuccess(tableGuids: String) {
        PsPayActivity.startAction(mContext!!, mOrderInfoParam.orderGUID, mStartTableInfo!!.orderType, mStartTableInfo!!.tableId, tableGuids)
    }

    /**
     * Runs only once both the table and the bill have loaded. Order type goes to the dialog plus
     * one and comes back minus one; for example, order type 0 shows as 1 there, and confirming 1
     * sends 0. Reservation is ignored here.
     */
    private fun showUpdateTableInfoDialog() {
        if (mStartTableInfo != null && this::mOrderInfoParam.isInitialized) {
            val tableModel = TableModel(mStartTableInfo!!.tableId, mStartTableInfo!!.tableAreaId,
                    mStartTableInfo!!.tableName, "", mStartTableInfo!!.seatNumber, "",
                    0.0, mStartTableInfo!!.tableUsedState, null, mStartTableInfo!!.tableGUID,
                    mStartTableInfo!!.personNum, mStartTableInfo!!.orderType + 1, 0.0, mOrderInfoParam.isCanPay?.toInt() ?: 0, mContactInfo)

            val dialog = StartTableDialogFragment(tableModel, ArrayList())
            dialog.setStartButtonText("确认")
            dialog.setConfirmCallback(object : StartTableDialogFragment.ConfirmCallback {
                override fun onReserve(personCount: Int, billType: Int, userPosition: Int) {}

                override fun onConfirm(personCount: Int, billType: Int, userPosition: Int) {
                    getPresenter()!!.updateTableInfo(mStartTableInfo!!.tableGUID, personCount, billType - 1)
                }
            })
            dialog.show(fragmentManager,null)
        }
    }

    /**
     * Skipped when mPresenter is null; the parsed result comes back through setCategoryModelList.
     */
    override fun refreshProductListUI() {
        mPresenter?.parseProductList(mUploadBill.billProductInfo)
    }

    /**
     * Every group is expanded after the data changes, so all products stay visible without
     * tapping.
     */
    override fun setCategoryModelList(totalPrice: Double, categoryModels: java.util.ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>) {
        mTotalPrice = totalPrice
        requireView().findViewById<TextView>(R.id.tvShoppingCartTotalPrice).text = "￥" + NumFormatUtil.numberRound(mTotalPrice)

        mProdListAdapter.setAll(categoryModels)
        mProdListAdapter.notifyDataSetChanged()
        for (i in categoryModels.indices) {
            requireView().findViewById<ExpandableListView>(R.id.elvProduct).expandGroup(i)
        }
    }

    // 每次访问都会创建新的 presenter
    override fun getPresenter(): TableDetailContract.Presenter?
        = TableDetailPresenter(mContext!!, this, Injection.providerTableInfoRepository(mContext!!.applicationContext), Injection.providerBusinessRepository(mContext!!.applicationContext))

    /**
     * Maps order types 0, 1 and 2 to their labels; any other value gives an empty label.
     */
    private fun getBillTypeName(billType: Int) =
            when (billType) {
                0 -> "堂食"
                1 -> "外卖"
                2 -> "自提"
                else -> ""
            }
}
