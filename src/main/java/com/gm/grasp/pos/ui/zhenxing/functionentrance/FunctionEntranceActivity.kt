/*
 * Shows a menu of store inventory and bill functions, sends each tap to its screen, and asks for
 * confirmation before leaving when the settlement day already has bills. initView fills a
 * RecyclerView from buildFuncEntranceListData and maps each entry's id to a target activity. The
 * daily inventory entry first asks the server for the daily settlement state. The activity is
 * registered with EventBus while it lives. A FinishActivityMessage starts a bill query for the
 * current settlement day, and the bills returned fill billList, which onBackPressed checks.
 */
package com.gm.grasp.pos.ui.zhenxing.functionentrance

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.adapter.FunctionEntranceAdapter
import com.gm.grasp.pos.ui.zhenxing.adapter.model.FunctionEntrance
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.checkmaterial.CheckMaterialActivity
import com.gm.grasp.pos.ui.zhenxing.dailyinventory.DailyInventoryActivity
import com.gm.grasp.pos.ui.zhenxing.frmloss.FrmLossActivity
import com.gm.grasp.pos.ui.zhenxing.inputstore.InputStoreActivity
import com.gm.grasp.pos.ui.zhenxing.inventory.InventoryActivity
import com.gm.grasp.pos.ui.zhenxing.message.FinishActivityMessage
import com.gm.grasp.pos.ui.zhenxing.ordergoods.OrderGoodsActivity
import com.gm.grasp.pos.ui.zhenxing.overflow.OverFlowActivity
import com.gm.grasp.pos.ui.zhenxing.paydetail.PayDetailActivity
import com.gm.grasp.pos.ui.zhenxing.returnmaterial.ReturnMaterialActivity
import com.gm.grasp.pos.ui.zhenxing.switchout.SwitchOutListActivity
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.evralio.cocovideo.base.RecyclerOnItemClickListener
import kotlinx.android.synthetic.main.zx_activity_function_entrance.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FunctionEntranceActivity : ZXBaseActivity<BasePresenter>() {

    /**
     * Ids of the menu entries, each distinct, from 1002 to 1012. The when in onClick matches on
     * them, and buildFuncEntranceListData pairs each one with its label.
     */
    companion object {
        //退货
        val FUNCTION_ID_RETURN_MATERAL: Int = 1002
        //验收
        val FUNCTION_ID_CHECK_MATERAL: Int = 1003
        //日盘
        val FUNCTION_ID_INVENTORY_MATERAL: Int = 1004
        //报损
        val FUNCTION_ID_FRMLOSS_MATERAL: Int = 1005
        //入库
        val FUNCTION_ID_INPUTSTORE_MATERAL: Int = 1006
        //辅料盘点
        val FUNCTION_ID_INVENTORY: Int = 1007
        //订货
        val FUNCTION_ID_ORDER_GOODS: Int = 1008
        //转货出库
        val FUNCTION_ID_SWITCH_OUT: Int = 1009
        //转货验收
        val FUNCTION_ID_SWITCH_IN: Int = 1010
        //报溢
        val FUNCTION_ID_OVER_FLOW: Int = 1011
        //支付详情
        val FUNCTION_ID_PAY_DETAIL: Int = 1012
    }

    /**
     * Built and attached in initView. Reading it before then throws because it is lateinit.
     */
    private lateinit var adapter: FunctionEntranceAdapter

    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_function_entrance
    }

    /**
     * No presenter is used; the screen calls repositories from Injection directly.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering is what lets getFinishMessage receive events. It is paired with the
        // unregister in onDestroy so the bus does not keep a reference to a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Runs on the main thread for each posted FinishActivityMessage. It asks for one small page of
     * this store's bills in the settlement day, so that onBackPressed can tell whether any bill
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun getFinishMessage(message: FinishActivityMessage) {

        // Takes the part before the first space of the user's daily settlement end date, so a
        // value like "<date> <time>" becomes "<date>", and parses it as the start of that day.
        // User and store must already be set in DataManager, or the !! throws.
        val parseDailyTime = DateTimeUtil.parseDailyTime(
                DataManager.user!!.dailySettleEndDate.split(" ")[0]
        )
        // The last instant of the same day: the start, plus one day, minus one unit, so the range
        // does not reach into the next day.
        val endTime = parseDailyTime + ZxDataManger.ONE_DAY - 1

        // Both bounds are divided by 1000 before they are sent. Only whether any bill comes back
        // matters to onBackPressed, so Index 0 and Count 10 request a single page.
        Injection.providerReportRepository(this)
                .getBillList(ParamMap.create()
                        .putParam("StoreId", DataManager.store!!.storeId)
                        .putParam("StartTime", parseDailyTime / 1000)
                        .putParam("EndTime", endTime / 1000)
                        .putParam("ChannelType", -1)
                        .putParam("BillNumber", "")
                        .putParam("Index", 0)
                        .putParam("Count", 10),
                        bindToLifecycle(),
                        object : HttpResultObserver<ArrayList<Bill>>() {
                            // Start, end and failure are ignored, so a failed query leaves
                            // billList as it was.
                            override fun onStart() {
                            }

                            override fun onEnd() {
                            }

                            // Appends only when the data is non-empty. Nothing here clears the
                            // list, so each handled message can add more bills to it.
                            override fun onSuccess(result: HttpResult<ArrayList<Bill>>?) {
                                if (!result!!.data.isNullOrEmpty()) {
                                    billList.addAll(result.data)
                                }
                            }

                            override fun onFail(errorCode: Int, message: String?) {
                            }
                        }
                )

    }

    /**
     * Bills found for the settlement day. It stays empty until a FinishActivityMessage has been
     * handled and its query has succeeded.
     */
    var billList = ArrayList<Bill>()
    /**
     * With bills present, leaving needs confirmation through a dialog whose confirm callback
     * finishes the activity. With none, the activity finishes at once.
     */
    override fun onBackPressed() {
        //如果当日交易订单不为0  弹出提示框
        if (billList.size > 0) {
            DialogHelper.createMessageDialog(
                    mContext!!,
                    "提示",
                    "当日已进行日盘做账，但未日结是否直接退出?",
                    object : MessageDialog.ConfirmCallback {
                        override fun onConfirm() {
                            finish()
                        }
                    }
            ).show()
        } else {
            finish()
        }
    }

    override fun initData() {
    }

    override fun initView() {
        mTopBar.setTitle("功能列表")

        // Routes the top bar back button through onBackPressed, so it gets the same bill check as
        // the system back key.
        mTopBar?.addLeftBackImageButton()?.setOnClickListener {
            onBackPressed()
        }
        //功能列表
        rvFunctionEntrance.layoutManager = LinearLayoutManager(this)
        // Each tap builds a fresh Intent without a transition animation and picks the target
        // activity from the entry id. Every branch except daily inventory falls through to the
        // single startActivity at the end.
        adapter = FunctionEntranceAdapter(buildFuncEntranceListData(), object : RecyclerOnItemClickListener<FunctionEntrance> {
            override fun onClick(model: FunctionEntrance) {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                when (model.id) {
                    FUNCTION_ID_RETURN_MATERAL -> {
                        //退货
                        intent.setClass(this@FunctionEntranceActivity, ReturnMaterialActivity::class.java)
                    }

                    FUNCTION_ID_CHECK_MATERAL -> {
                        //验收
                        intent.setClass(this@FunctionEntranceActivity, CheckMaterialActivity::class.java)
                    }
                    // Daily inventory opens only after getDailySettle answers with code 2000. Any
                    // other code shows the server message, and a failure shows its error message;
                    // in both cases the user stays on this screen. The callback captures the
                    // intent and starts it there.
                    FUNCTION_ID_INVENTORY_MATERAL -> {
                        //盘点
                        Injection.providerBaseInfoRepository(this@FunctionEntranceActivity).getDailySettle(bindLifecycle(), object : LoadingObserver<Any>(this@FunctionEntranceActivity) {
                            override fun onSuccess(result: HttpResult<Any>?) {
                                when (result?.code) {
                                    2000 -> {
                                        intent.setClass(this@FunctionEntranceActivity, DailyInventoryActivity::class.java)
                                        startActivity(intent)
                                    }
                                    else -> {
                                        showToast("${result?.msg}")
                                    }
                                }
                            }

                            override fun onFail(errorCode: Int, message: String?) {
                                showToast("$message")
                            }
                        })
                        // Returns from onClick so the shared startActivity below does not run
                        // while the request is pending.
                        return
                    }
                    FUNCTION_ID_FRMLOSS_MATERAL -> {
                        //报损
                        intent.setClass(this@FunctionEntranceActivity, FrmLossActivity::class.java)
                    }
                    FUNCTION_ID_INPUTSTORE_MATERAL -> {
                        //入库
                        intent.setClass(this@FunctionEntranceActivity, InputStoreActivity::class.java)
                    }
                    FUNCTION_ID_INVENTORY -> {
                        //盘点
                        intent.setClass(this@FunctionEntranceActivity, InventoryActivity::class.java)
                    }
                    FUNCTION_ID_ORDER_GOODS -> {
                        //订货
                        intent.setClass(this@FunctionEntranceActivity, OrderGoodsActivity::class.java)
                    }
                    FUNCTION_ID_SWITCH_OUT -> {
                        //转货出库
                        intent.setClass(this@FunctionEntranceActivity, SwitchOutListActivity::class.java)
                        // Transfer out and transfer in share SwitchOutListActivity, and this extra
                        // tells them apart: type 1 here and type 2 for transfer in.
                        intent.putExtra("type", 1)
                    }
                    FUNCTION_ID_PAY_DETAIL -> {
                        //支付详情
                        intent.setClass(this@FunctionEntranceActivity, PayDetailActivity::class.java)
                    }
                    FUNCTION_ID_SWITCH_IN -> {
                        //转货验收
                        intent.setClass(this@FunctionEntranceActivity, SwitchOutListActivity::class.java)
                        intent.putExtra("type", 2)
                    }
                    FUNCTION_ID_OVER_FLOW -> {
                        //报溢
                        intent.setClass(this@FunctionEntranceActivity, OverFlowActivity::class.java)
                    }
                }

                startActivity(intent)
            }
        })
        rvFunctionEntrance.adapter = adapter


    }


    /**
     * 功能入口数据源
     */
    private fun buildFuncEntranceListData(): ArrayList<FunctionEntrance> {
        // List order is display order and differs from id order. For example, stock-in (1006)
        // comes first and ordering goods (1008) comes last.
        val list = ArrayList<FunctionEntrance>()
        list.add(FunctionEntrance(FUNCTION_ID_INPUTSTORE_MATERAL, "入库"))
        list.add(FunctionEntrance(FUNCTION_ID_CHECK_MATERAL, "验收"))
        list.add(FunctionEntrance(FUNCTION_ID_RETURN_MATERAL, "退货"))
        list.add(FunctionEntrance(FUNCTION_ID_INVENTORY_MATERAL, "日盘做账"))
        list.add(FunctionEntrance(FUNCTION_ID_INVENTORY, "辅料盘点"))
        list.add(FunctionEntrance(FUNCTION_ID_FRMLOSS_MATERAL, "报损"))
        list.add(FunctionEntrance(FUNCTION_ID_OVER_FLOW, "报溢"))
        list.add(FunctionEntrance(FUNCTION_ID_SWITCH_OUT, "转货出库"))
        list.add(FunctionEntrance(FUNCTION_ID_SWITCH_IN, "转货验收"))
        list.add(FunctionEntrance(FUNCTION_ID_PAY_DETAIL, "支付详情"))
        list.add(FunctionEntrance(FUNCTION_ID_ORDER_GOODS, "订货"))


        return list
    }


}
