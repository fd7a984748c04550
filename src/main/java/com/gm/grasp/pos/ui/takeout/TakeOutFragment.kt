/*
 * Shows the take-out order list, with filters by order state and order type, and keeps the local
 * order records in step when the presenter reports that a remote operation succeeded. The two
 * spinners, pull-to-refresh, load-more and EventBus state-change messages all set mOrderType,
 * mOrderState and offset, then call loadTakeOutOrder. The result comes back through
 * getOrderListSuccess, which uses operateState to decide whether to append or replace. Each
 * success callback writes new billState and oldBillState values through DbHelper and then reloads
 * from the first page. A completed order is then balanced, and balanceSuccess stores the bill
 * number. Estimated stock counts go down when a WeChat order is accepted and back up when it is
 * refunded.
 */
package com.gm.grasp.pos.ui.takeout

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.TakeOutAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.TakeOutStateChangeMessage
import com.gm.grasp.pos.net.http.entity.TakeOutRequest
import com.gm.grasp.pos.net.http.entity.TakeOutResponseEntity
import com.gm.grasp.pos.net.http.entity.WeChatOrderInfo
import com.gm.grasp.pos.ui.takeoutsetting.TakeOutSettingActivity
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.fragment_take_out.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TakeOutFragment : BaseFragment<TakeOutContract.Presenter>(), TakeOutContract.View {

    /**
     * Created in initRlv. Every list update asserts it is non-null, so no load result may arrive
     * before initView has run.
     */
    var mTakeOutAdapter: TakeOutAdapter? = null

    val threadPool: ExecutorService = Executors.newCachedThreadPool()

    override fun getContentViewResId(): Int {
        return R.layout.fragment_take_out
    }

    /**
     * Registering in onCreate rather than onStart means refreshTakeOutOrder receives messages for
     * the fragment's whole lifetime, not only while it is visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Pairs with the registration in onCreate. Without it, EventBus would keep a reference to this
     * fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * initRlv has to run before any load can complete, because getOrderListSuccess dereferences
     * the adapter with !!.
     */
    override fun initView() {
        initTopBar()
        initRefreshLayout()
        initRlv()
        initSpinner()
    }

    private fun initSpinner() {
        // These offsets are in pixels. They shift each spinner's drop-down 80 px down and 80 px
        // right of its anchor.
        sp_state.dropDownVerticalOffset = 80
        sp_state.dropDownHorizontalOffset = 80
        sp_type.dropDownVerticalOffset = 80
        sp_type.dropDownHorizontalOffset = 80
        sp_state.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions must follow the order of the entries in the state spinner. Position 0
                // gives -1, the same value mOrderState starts with and refreshTakeOutOrder resets
                // to. A position above 10 leaves the previous state in place but still reloads.
                when (position) {
                    0 -> {
                        //全部 不传 代表全部
                        mOrderState = -1
                    }
                    1 -> {
                        //待接单
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_WAITACCEPT_ORDER
                    }
                    2 -> {
                        //待出单
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER
                    }
                    3 -> {
                        //待配送
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_WAITTRANSFER_ORDER
                    }
                    4 -> {
                        //配送中
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                    }
                    5 -> {
                        //已完成
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER
                    }
                    6 -> {
                        //已取消
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_CANCLE_ORDER
                    }

                    7 -> {
                        //退款中
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_WAITREFUND_ORDER
                    }
                    8 -> {
                        //已退单
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_REFUNDED_ORDER
                    }
                    9 -> {
                        //待结算
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_UNBALANCE_ORDER
                    }
                    10 -> {
                        //已结算
                        mOrderState = PosConstants.TakeOutBillState.TAKEOUT_BALANCED_ORDER
                    }
                }
                // A filter change always starts from the first page. If offset were left at 3,
                // say, the new filter would request its fourth page, and since operateState is
                // false that page would replace the list.
                offset = 0
                mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
            }

        }

        sp_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position is sent as the type code as it stands. Position 0 matches
                // the initial mOrderType and the value refreshTakeOutOrder resets to.
                mOrderType = position
                offset = 0
                mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
            }

        }
    }

    private fun initRlv() {
        mTakeRlv.layoutManager = LinearLayoutManager(mContext)
        mTakeRlv.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext!!)
                .size(GraspDisplayHelper.dp2px(mContext!!, 3))
                .color(ContextCompat.getColor(mContext!!, R.color.bg_color_1))
                .build()
        )
        // With the item animator removed, the full notifyDataSetChanged in getOrderListSuccess
        // redraws rows without change animations.
        mTakeRlv.itemAnimator = null
        mTakeOutAdapter = TakeOutAdapter(mContext!!)
        mTakeRlv.adapter = mTakeOutAdapter!!
        // The click handler is given this fragment itself rather than only the adapter's context.
        mTakeOutAdapter!!.mItemClickListener = TakeOutItemClickListener(this)
    }

    /**
     * 刷新订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTakeOutOrder(message: TakeOutStateChangeMessage) {
        // Runs on the main thread because of ThreadMode.MAIN, so touching the spinners is allowed
        // here. The message's contents are ignored: any state change resets paging and both
        // filters, and moves the spinners back to their first item so the screen matches what is
        // loaded.
        offset = 0
        mOrderType = 0
        mOrderState = -1
        sp_type.setSelection(0)
        sp_state.setSelection(0)
        mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
    }

    /**
     * Page index passed to loadTakeOutOrder. It is 0 for the first page, goes up by one with each
     * load-more, and is reset to 0 by every other kind of reload.
     */
    var offset = 0
    /**
     * True only between a load-more request and its result. It tells getOrderListSuccess to append
     * the page instead of replacing the list.
     */
    var operateState = false
    override fun initData() {
        // Three guards run in order. Each one shows a toast and returns without loading. The user
        // must exist, otherwise the !! in the second check throws.
        if (DataManager.TAKEOUT_PORT == -1) {
            showToast("暂未配置外卖端口")
            return
        }
        if (!DataManager.getUser()!!.isOpenTakeoutService) {
            showToast("暂未开启网上餐厅")
            return
        }
        // The first check has already returned when the port is -1, so at this point only the
        // connection state decides the outcome.
        if (DataManager.TAKEOUT_PORT != -1 && !DataManager.takOutConnectState) {
            showToast("外卖配置初始化中,请稍候")
            return
        }
        // Uses the current field values. On a first load these are offset 0, type 0 and state -1.
        mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
    }


    /**
     * The token comes from the user's take-out shop entry whose platform matches. If several
     * match, the last one wins. If none match, token keeps its initial value.
     */
    fun createTakeOutRequest(platform: String, method: String, message: String): TakeOutRequest {

        var token = ""
        for (takeoutShopInfoBean in DataManager.getUser()!!.takeoutShopInfoBeanList) {
            if (platform == takeoutShopInfoBean.platform) {
                token = takeoutShopInfoBean.authSecret
            }
        }
        val timeMillis = System.currentTimeMillis()
        val takeOutRequest = TakeOutRequest()
        takeOutRequest.destinationPlatform = platform
        takeOutRequest.method = method
        // The timestamp is in whole seconds. For example, 12345678 ms becomes 12345.
        takeOutRequest.timeStamp = timeMillis / 1000
        takeOutRequest.token = token
        takeOutRequest.message = message
        // toSign is called only after all five fields above have been assigned.
        takeOutRequest.toSign()
        return takeOutRequest
    }

    override fun requestWaiMaiSuccess(
        takeOutResponseEntity: TakeOutResponseEntity,
        method: String,
        dbTakeOut: DbTakeOut
    ) {

        // Dispatches on the platform method name. Each branch updates local storage and the
        // server-side order state, and every method, including an unmatched one, ends with the
        // reload after this block.
        when (method) {
            "order.confirm" -> {
                // Re-reads the stored record by orderId and updates that copy, while the server
                // update uses the passed object. Setting oldBillState equal to billState means a
                // later refused refund restores this state.
                val takeOutOrder =
                    DbHelper.getTakeOutOrderByOrderId(dbTakeOut.orderId)
                if (takeOutOrder != null) {
                    takeOutOrder.billState = PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER
                    takeOutOrder.oldBillState =
                        PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER
                    DbHelper.saveTakeOutOrder(takeOutOrder)
                }
                mPresenter!!.updateOrderState(
                    dbTakeOut,
                    PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER
                )
            }
            "order.cancel" -> {
                val takeOutOrder =
                    DbHelper.getTakeOutOrderByOrderId(dbTakeOut.orderId)
                if (takeOutOrder != null) {
                    takeOutOrder.billState = PosConstants.TakeOutBillState.TAKEOUT_CANCLE_ORDER
                    takeOutOrder.oldBillState =
                        PosConstants.TakeOutBillState.TAKEOUT_CANCLE_ORDER
                    DbHelper.saveTakeOutOrder(takeOutOrder)
                }
                mPresenter!!.updateOrderState(
                    dbTakeOut,
                    PosConstants.TakeOutBillState.TAKEOUT_CANCLE_ORDER
                )
            }
            "order.agreeRefund" -> {
                //同意取消订单
                dbTakeOut.billState = PosConstants.TakeOutBillState.TAKEOUT_REFUNDED_ORDER
                // This branch writes the passed object directly instead of re-reading it by
                // orderId.
                dbTakeOut.oldBillState =
                    PosConstants.TakeOutBillState.TAKEOUT_REFUNDED_ORDER
                DbHelper.saveTakeOutOrder(dbTakeOut)
                offset = 0
                mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
                mPresenter!!.updateOrderState(
                    dbTakeOut,
                    PosConstants.TakeOutBillState.TAKEOUT_REFUNDED_ORDER
                )
            }
            "order.disagreeRefund" -> {
                //拒绝取消订单
                if (dbTakeOut.oldBillState == PosConstants.TakeOutBillState.TAKEOUT_UNBALANCE_ORDER) {
                    //退单之前是待结算状态
                    mPresenter!!.updateOrderState(
                        dbTakeOut,
                        PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER
                    )
                } else {
                    mPresenter!!.updateOrderState(dbTakeOut, dbTakeOut.oldBillState)
                }
                // Locally, the bill goes back to its pre-refund state in both cases.
                dbTakeOut.billState = dbTakeOut.oldBillState
                DbHelper.saveTakeOutOrder(dbTakeOut)
                offset = 0
                mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
            }
            "delivered.self" -> {
                //配送完成
                val takeOutOrder =
                    DbHelper.getTakeOutOrderByOrderId(dbTakeOut.orderId)
                // Locally the order becomes awaiting settlement while the server is told COMPLETE.
                // That COMPLETE triggers balance in updateOrderStateSuccess, and balanceSuccess
                // then moves the local state on to BALANCED.
                if (takeOutOrder != null) {
                    takeOutOrder.billState =
                        PosConstants.TakeOutBillState.TAKEOUT_UNBALANCE_ORDER
                    takeOutOrder.oldBillState =
                    PosConstants.TakeOutBillState.TAKEOUT_UNBALANCE_ORDER
                    DbHelper.saveTakeOutOrder(takeOutOrder)
                }
                mPresenter!!.updateOrderState(
                    dbTakeOut,
                    PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER
                )
            }
            "delivering.self" -> {
                val takeOutOrder =
                    DbHelper.getTakeOutOrderByOrderId(dbTakeOut.orderId)
                if (takeOutOrder != null) {
                    takeOutOrder.billState =
                        PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                    takeOutOrder.oldBillState =
                        PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                    DbHelper.saveTakeOutOrder(takeOutOrder)
                }
                mPresenter!!.updateOrderState(
                    dbTakeOut,
                    PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                )
            }
        }
        // This reload always runs, including when no branch above matched.
        offset = 0
        mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
    }

    override fun updateOrderStateSuccess(dbTakeOut: DbTakeOut, state: Int) {
        // Only COMPLETE leads to a balance call; any other state is ignored here. Store and user
        // data must be present, because every lookup uses !!.
        if (state == PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER) {
            mPresenter!!.balance(
                dbTakeOut.orderId,
                DataManager.getStore()!!.storeId,
                DataManager.getUser()!!.userId,
                DataManager.getUser()!!.shiftKey,
                DataManager.getUser()!!.dailySettleEndDate,
                dbTakeOut.shopId.toLong(),
                dbTakeOut.platform,
                dbTakeOut.transferType,
                dbTakeOut.deliveryTypeCode,
                1,
                dbTakeOut.serialNumber
            )
        }
    }

    override fun balanceSuccess(orderId: String, billNumber: String) {
        // If no stored order has this orderId, nothing is saved and the list is not reloaded.
        val takeOutOrder =
            DbHelper.getTakeOutOrderByOrderId(orderId)
        if (takeOutOrder != null) {
            takeOutOrder.billNumber = billNumber
            takeOutOrder.billState = PosConstants.TakeOutBillState.TAKEOUT_BALANCED_ORDER
            takeOutOrder.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_BALANCED_ORDER
            DbHelper.saveTakeOutOrder(takeOutOrder)
            offset = 0
            mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
        }

    }

    //接单成功
    override fun WeChatAcceptOrderSuccess(dbTakeOut: DbTakeOut) {
        // productDetails holds a JSON array of order lines, which Gson parses into detail beans.
        val productDetailsList: Array<WeChatOrderInfo.BillEntityBean.OrderDetailBean> =
            Gson().fromJson(
                dbTakeOut.productDetails,
                Array<WeChatOrderInfo.BillEntityBean.OrderDetailBean>::class.java
            )
        // Accepting an order reserves stock. A bundle deducts each of its components rather than
        // the bundle line itself. For example, components with qty 1 and 2 give updates of -1 and
        // -2. The batch write runs once, and only when there was at least one line.
        if (productDetailsList.toList().isNotEmpty()) {
            productDetailsList.forEach {
                if (it.isIsBundle) {
                    it.bundleRetailOrderDetail.forEach { bundleProduct ->
                        EstimatedManager.updateProductCount(
                            productId = bundleProduct.productId,
                            standardId = bundleProduct.standardId,
                            updateCount = -bundleProduct.qty
                        )
                    }
                } else {
                    EstimatedManager.updateProductCount(
                        productId = it.productId,
                        standardId = it.standardId,
                        updateCount = -it.qty
                    )
                }
            }
            EstimatedManager.batchAddProductStock()
        }
        //外卖订单需更新配送状态
        if (dbTakeOut.transferType == PosConstants.WeChatOrderType.TAKEOUT) {
            // For delivery orders, the local state changes only later, when
            // updateWechatOrderSuccess reports the transfer state back.
            mPresenter!!.UpdateWxTakeoutTransferState(
                dbTakeOut.billId, PosConstants.TakeOutTransferState.TAKEOUT_ACCEPT_ORDER, dbTakeOut.orderId
            )

        } else {
            //自取订单
            dbTakeOut.billState = PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER
            // Pick-up orders skip the transfer update and go straight to waiting-to-print.
            dbTakeOut.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER
            DbHelper.saveTakeOutOrder(dbTakeOut)
            offset = 0
            mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
        }
    }

    /**
     * Marks the order canceled and reloads before restoring the estimated counts.
     */
    override fun wechatRefundSuccess(dbTakeOut: DbTakeOut) {
        dbTakeOut.billState = PosConstants.TakeOutBillState.TAKEOUT_CANCLE_ORDER
        dbTakeOut.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_CANCLE_ORDER
        DbHelper.saveTakeOutOrder(dbTakeOut)
        offset = 0
        mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
        //虚拟预估还原
        resumeEstimate(dbTakeOut)
    }

    //还原虚拟预估
    private fun resumeEstimate(dbTakeOut: DbTakeOut){
        // Mirrors the deduction in WeChatAcceptOrderSuccess with positive counts; a bundle
        // component with qty 2 adds back 2. There is no empty-list check here, so the batch write
        // runs even when there are no lines.
        val productDetailsList: Array<WeChatOrderInfo.BillEntityBean.OrderDetailBean> =
            Gson().fromJson(
                dbTakeOut.productDetails,
                Array<WeChatOrderInfo.BillEntityBean.OrderDetailBean>::class.java
            )
        productDetailsList.toList().forEach{
            if(it.isIsBundle){
                it.bundleRetailOrderDetail.forEach { bundleProduct ->
                    EstimatedManager.updateProductCount(
                        productId = bundleProduct.productId,
                        standardId = bundleProduct.standardId,
                        updateCount = bundleProduct.qty
                    )
                }
            }else{
                EstimatedManager.updateProductCount(
                    productId = it.productId,
                    standardId = it.standardId,
                    updateCount = it.qty
                )
            }
        }
        EstimatedManager.batchAddProductStock()
    }

    /**
     * 更新外卖微信订单状态成功
     */
    override fun updateWechatOrderSuccess(orderState: Int, orderId: String) {
        // Maps the reported transfer state to matching transfer and bill states. Any other value
        // leaves the record as it was but still reloads. If there is no record, there is no
        // reload.
        val takeOutOrder = DbHelper.getTakeOutOrderByOrderId(orderId)
        if (takeOutOrder != null) {
            if (orderState == PosConstants.TakeOutTransferState.TAKEOUT_ACCEPT_ORDER) {
                takeOutOrder.transferState = PosConstants.TakeOutTransferState.TAKEOUT_ACCEPT_ORDER
                takeOutOrder.billState = PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER
                takeOutOrder.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER
                DbHelper.saveTakeOutOrder(takeOutOrder)
            } else if (orderState == PosConstants.TakeOutTransferState.TAKEOUT_TRANSFERED_ORDER) {
                takeOutOrder.transferState =
                    PosConstants.TakeOutTransferState.TAKEOUT_TRANSFERED_ORDER
                takeOutOrder.billState = PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                takeOutOrder.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                DbHelper.saveTakeOutOrder(takeOutOrder)
            } else if (orderState == PosConstants.TakeOutTransferState.TAKEOUT_COMPLETE_ORDER) {
                takeOutOrder.transferState =
                    PosConstants.TakeOutTransferState.TAKEOUT_COMPLETE_ORDER
                takeOutOrder.billState = PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER
                takeOutOrder.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER
                DbHelper.saveTakeOutOrder(takeOutOrder)
            }
            offset = 0
            mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
        }
    }

    /**
     * 更新自取微信订单状态成功
     */
    override fun updateWechatPickUpOrderSuccess(pickUpState: Int, orderId: String) {
        // Pick-up "making" is shown under the delivering bill state, and "complete" under
        // COMPLETE. This path sets COMPLETE locally without going through updateOrderStateSuccess,
        // so no balance is started from here.
        val takeOutOrder = DbHelper.getTakeOutOrderByOrderId(orderId)
        if (takeOutOrder != null) {
            if (pickUpState == PosConstants.WeChatPickUpoState.PICKUP_MAKING) {
                takeOutOrder.billState = PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                takeOutOrder.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                DbHelper.saveTakeOutOrder(takeOutOrder)
            } else if (pickUpState == PosConstants.WeChatPickUpoState.PICKUP_COMPLETE) {
                takeOutOrder.billState = PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER
                takeOutOrder.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER
                DbHelper.saveTakeOutOrder(takeOutOrder)
            }
            offset = 0
            mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
        }
    }


    /**
     * Pull-to-refresh clears operateState and goes back to page 0. Load-more sets the flag and
     * advances one page, so after two load-mores offset is 2, and pulling down resets it to 0.
     */
    private fun initRefreshLayout() {
        val refreshHeader = ClassicsHeader(mContext)
        mSmartRefresh.setRefreshHeader(refreshHeader)
        mSmartRefresh.setOnRefreshListener { // 刷新数据
            operateState = false
            offset = 0
            mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
        }
        mSmartRefresh.setOnLoadMoreListener {
            operateState = true
            offset++
            mPresenter!!.loadTakeOutOrder(offset, mOrderType, mOrderState)
        }
    }

    private fun initTopBar() {
        setTitle("外卖")
        // The back button finishes the host screen, and the right text button opens the take-out
        // settings.
        mTopBar!!.addLeftBackImageButton()!!.setOnClickListener {
            finish()
        }
        val itemTextButton = mTopBar!!.addRightTextButton(R.id.item_right_text_id, "设置")
        itemTextButton.setOnClickListener {
            TakeOutSettingActivity.startAction(mContext!!)
        }
    }


    override fun getOrderListSuccess(takeOutList: List<DbTakeOut>) {
        // There are three cases. Load-more with rows appends them. A refresh replaces the list, so
        // an empty refresh clears it. An empty load-more adds nothing.
        if (operateState && takeOutList.isNotEmpty()) {
            mTakeOutAdapter!!.addDataList(takeOutList)
        } else if (!operateState) {
            mTakeOutAdapter!!.setDataList(takeOutList)
        }
        // An empty load-more page ends paging. The flag goes back to false after every page, so
        // the next reload replaces the list.
        if (operateState && takeOutList.isEmpty()) {
            showToast("暂无更多外卖订单")
            operateState = false
        }
        operateState = false
        mTakeOutAdapter!!.notifyDataSetChanged()
        // Both finish calls run every time, so whichever indicator is active stops, whatever the
        // result.
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    companion object {
        /**
         * Plain factory with no arguments, so the fragment needs no arguments bundle.
         */
        fun newInstance(): TakeOutFragment {
            return TakeOutFragment()
        }
    }

    /**
     * Spinner position of the type filter, passed as-is to the presenter.
     */
    var mOrderType = 0

    /**
     * -1 stands for all states and matches state spinner position 0.
     */
    var mOrderState = -1

    override fun getPresenter(): TakeOutContract.Presenter? {
        // A new presenter is built on each call, with the repository obtained from Injection for
        // the current context.
        return TakeOutPresenter(
            mContext!!,
            this,
            Injection.providerTakeOutRepository(mContext!!)
        )
    }
}
