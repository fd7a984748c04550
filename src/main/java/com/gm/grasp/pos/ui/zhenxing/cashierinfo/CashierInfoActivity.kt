/*
 * Lets the cashier split a daily receivable total, passed in through the intent as a
 * DailyReturnInfo, across payment-method rows, and then submits those rows as one bill. initView
 * reads the extra and requests the GRASP total for the settle day and the local pay-way list. The
 * GRASP result drops or adds its row and, on the first load only, chains into the HMake total,
 * whose result refreshes the screen. The takeout dialog, manual money entry and the pay-way picker
 * also edit the shared mDataList, and each edit recomputes the remaining amount from originTotal.
 * Confirm posts the rows only when nothing is left to allocate, and insertBillSuccess then leads
 * to inventory, daily settlement or straight back.
 */
package com.gm.grasp.pos.ui.zhenxing.cashierinfo

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.dailysettlement.DailySettlementActivity
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.adapter.CashierInfoAdapter
import com.gm.grasp.pos.ui.zhenxing.adapter.model.CashierInfo
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.checkDailyTime
import com.gm.grasp.pos.ui.zhenxing.dialog.CounterSelectDialog
import com.gm.grasp.pos.ui.zhenxing.dialog.GraspPayDateSelectDialog
import com.gm.grasp.pos.ui.zhenxing.dialog.TakeOutCaulDialog
import com.gm.grasp.pos.ui.zhenxing.inventory.InventoryActivity
import com.gm.grasp.pos.ui.zhenxing.message.FinishActivityMessage
import com.gm.grasp.pos.ui.zhenxing.message.ZxSelectedPayWayMessage
import com.gm.grasp.pos.ui.zhenxing.payway.PayWayListActivity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyReturnInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.HMakeRequestEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayInfoEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZftEntity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.dialog.SingleInputDialog

import java.util.Date

import kotlinx.android.synthetic.main.zx_activity_cashier_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CashierInfoActivity : ZXBaseActivity<CashierInfoContract.Presenter>(),
        CashierInfoContract.View {
    /**
     * Daily figures read from the "amountMoney" extra in initView: total, closeStoreDate,
     * closeStoreTime, graspPayId and storeCode. Later code dereferences it with !!, so it must be
     * set before initData or any presenter callback runs.
     */
    var mDailyInfo: DailyReturnInfo? = null

    /**
     * Created in initView around mDataList itself, so every change to that list needs a notify
     * call on this adapter before the rows redraw.
     */
    lateinit var adapter: CashierInfoAdapter

    override fun getPresenter(): CashierInfoContract.Presenter? {
        // The presenter gets the context, the repository and this view; mContext must already be
        // non-null here.
        return CashierInfoPresenter(
                mContext!!,
                Injection.providerZxRepository(mContext!!),
                this
        )

    }

    /**
     * 应收总额
     */
    private var currentReceivableTotal = 0.0

    /**
     * One row per payment method (id, name, amount). The rows are shared with the adapter and are
     * the only source used for both the remaining total and the submitted bill.
     */
    var mDataList = ArrayList<CashierInfo>()
    /**
     * 0 means the GRASP request came from initView, so its result chains into the HMake request.
     * GraspPayCounter sets it to 1, after which GRASP results only refresh the screen; nothing
     * sets it back to 0.
     */
    var getPayWayType = 0
    /**
     * Local pay ways from getPayWaySuccess; TakeOutCounter needs them to turn takeout pay-way
     * codes into local ids and names.
     */
    var mPayWayList = ArrayList<PayWay>()
    /**
     * Rebuilds the remaining amount from scratch rather than adjusting it, so it stays right after
     * any add, remove or edit. Example: originTotal 500 with rows of 200 and 150.5 gives 500 − 200
     * − 150.5 = 149.5.
     */
    fun updateCashierTotalTv() {
        currentReceivableTotal = originTotal
        mDataList.forEach {
            currentReceivableTotal = CalculateUtil.sub(currentReceivableTotal, it.payMoney)
        }
        tvCashierTotal.text = "应收金额: $currentReceivableTotal"
    }


    override fun initView() {
        // The cast is non-null, so starting this screen without the "amountMoney" extra makes it
        // throw here.
        mDailyInfo = intent.getSerializableExtra("amountMoney") as DailyReturnInfo
        initTopbar()
        updateCashierTotalTv()
        initClick()
        rvCashierInfoList.layoutManager = LinearLayoutManager(this)
        // The adapter gets mDataList plus a listener: refreshClick recomputes the remaining total,
        // and tapping an amount opens showMoneyInputDialog for that row.
        adapter = CashierInfoAdapter(
                mDataList,
                object : CashierInfoAdapter.PayMoneyClickListener {
                    override fun refreshClick() {
                        updateCashierTotalTv()
                    }

                    override fun onPayMoneyClick(cashierInfo: CashierInfo, position: Int) {
                        showMoneyInputDialog(cashierInfo, position)
                    }

                }
        )
        rvCashierInfoList.adapter = adapter
        // time holds the millis of the user's dailySettleEndDate, timeStr is its text before the
        // first space, and beforeTimeStr is the formatted day one ZxDataManger.ONE_DAY earlier.
        val time = DateTimeUtil.parseServerDataTime7(DataManager.getUser()!!.dailySettleEndDate)
        val timeStr = DataManager.getUser()!!.dailySettleEndDate.split(" ")[0]
        val beforeTimeStr =
                DateTimeUtil.getFormatDayDateTime(Date(time - ZxDataManger.ONE_DAY))

        val zfTEntity = ZftEntity()
        // When closeStoreDate is 1, the query covers the whole day before the settle day.
        // Otherwise it covers the settle day itself. If the settle day is D, the first case gives
        // D−1 00:00:00 to D−1 23:59:59.
        if (mDailyInfo!!.closeStoreDate == 1) {
            zfTEntity.create_time = beforeTimeStr + " 00:00:00"
            zfTEntity.end_time = beforeTimeStr + " 23:59:59"
        } else {
            zfTEntity.create_time = timeStr + " 00:00:00"

            zfTEntity.end_time = timeStr + " 23:59:59"
        }
        zfTEntity.business_id = mDailyInfo!!.graspPayId
        zfTEntity.store_id = mDailyInfo!!.storeCode
        // toSign is called only after every field is filled in, so any new field belongs above
        // this call.
        zfTEntity.toSign()

        // Both requests start together. The loading shown here is dismissed by getHMakeSuccess on
        // the first load, or directly by the GRASP callbacks once getPayWayType is 1.
        mPresenter!!.getZFTTotal(zfTEntity)
        mPresenter!!.getPayWay()
        showLoading()
    }

    private fun initTopbar() {
        // The title carries the day part of dailySettleEndDate, the same day the initial queries
        // use.
        setTitle("收银明细(${DataManager.getUser()!!.dailySettleEndDate.split(" ")[0]})")
        addLeftBackImageButton()
        addTopBarRightImageButton(
                R.drawable.icon_cal,
                R.id.top_bar_right_image_button_billlist_search
        )
                .setOnClickListener {

                    // The calculator button offers three sources (GRASP pay, HMake and takeout),
                    // and each one feeds its amounts into mDataList.
                    CounterSelectDialog(this).apply {
                        setSelectCounterListener(object :
                                CounterSelectDialog.SelectCounterListener {
                            // Opens the date dialog in mode 0. Its bounds are the day before
                            // through the settle day when closeStoreDate is 1, otherwise the
                            // settle day through the next day, with closeStoreTime passed along.
                            override fun GraspPayCounter() {
                                val data = GraspPayDateSelectDialog(
                                        this@CashierInfoActivity,
                                        0
                                )
                                val time =
                                        DateTimeUtil.parseServerDataTime7(
                                                DataManager.getUser()!!.dailySettleEndDate
                                        )
                                val timeStr = DataManager.getUser()!!
                                        .dailySettleEndDate.split(" ")[0]
                                val beforeTimeStr =
                                        DateTimeUtil.getFormatDayDateTime(Date(time - ZxDataManger.ONE_DAY))
                                val nextTimeStr =
                                        DateTimeUtil.getFormatDayDateTime(Date(time + ZxDataManger.ONE_DAY))

                                if (mDailyInfo!!.closeStoreDate == 1) {
                                    data.setTime(beforeTimeStr, timeStr, mDailyInfo!!.closeStoreTime)

                                } else {
                                    data.setTime(timeStr, nextTimeStr, mDailyInfo!!.closeStoreTime)
                                }

                                data.setGetSelectTimeListener(object :
                                        GraspPayDateSelectDialog.GetSelectTimeListener {
                                    // A user-picked range builds a fresh signed ZftEntity.
                                    // getPayWayType becomes 1, so this result and any later GRASP
                                    // result replace only the GRASP row instead of also
                                    // re-querying HMake.
                                    override fun getTime(startTime: String?, endTime: String?) {
                                        val zftEntity = ZftEntity()
                                        zftEntity.create_time = startTime
                                        zftEntity.end_time = endTime
                                        zftEntity.business_id = mDailyInfo!!.graspPayId
                                        zftEntity.store_id = mDailyInfo!!.storeCode
                                        zftEntity.toSign()
                                        showLoading()
                                        mPresenter!!.getZFTTotal(zftEntity)

                                        getPayWayType = 1
                                    }

                                })
                                data.show()
                            }

                            // Same bounds as the GRASP case, but mode 1, and the result goes
                            // straight to getHMakeTotal. No loading is shown here, while
                            // getHMakeSuccess still calls dismissLoading.
                            override fun HMakeCounter() {
                                val data = GraspPayDateSelectDialog(this@CashierInfoActivity, 1)
                                val time =
                                        DateTimeUtil.parseServerDataTime7(
                                                DataManager.getUser()!!.dailySettleEndDate
                                        )
                                val timeStr = DataManager.getUser()!!
                                        .dailySettleEndDate.split(" ")[0]
                                val beforeTimeStr =
                                        DateTimeUtil.getFormatDayDateTime(Date(time - ZxDataManger.ONE_DAY))
                                val nextTimeStr =
                                        DateTimeUtil.getFormatDayDateTime(Date(time + ZxDataManger.ONE_DAY))

                                if (mDailyInfo!!.closeStoreDate == 1) {
                                    data.setTime(beforeTimeStr, timeStr, mDailyInfo!!.closeStoreTime)

                                } else {
                                    data.setTime(timeStr, nextTimeStr, mDailyInfo!!.closeStoreTime)
                                }

                                data.setGetSelectTimeListener(object :
                                        GraspPayDateSelectDialog.GetSelectTimeListener {
                                    override fun getTime(startTime: String?, endTime: String?) {
                                        val hMakeRequestEntity = HMakeRequestEntity()
                                        hMakeRequestEntity.begin_time = startTime
                                        hMakeRequestEntity.end_time = endTime
                                        hMakeRequestEntity.shop_sn = DataManager.getStore()!!.storeCode
                                        // Current time in whole seconds since the epoch, set
                                        // before toSign like the other fields.
                                        hMakeRequestEntity.timestamp = (Date().time / 1000).toString()
                                        hMakeRequestEntity.toSign()
                                        mPresenter!!.getHMakeTotal(hMakeRequestEntity)
                                    }

                                })
                                data.show()
                            }

                            override fun TakeOutCounter() {
                                // Without the pay-way list the takeout codes cannot be mapped to
                                // local ids, so the dialog is not opened at all.
                                if (mPayWayList.isEmpty()) {
                                    showToast("获取支付列表失败,请退出重试")
                                    return
                                }
                                val data = TakeOutCaulDialog(mContext)
                                data.mclickListener =
                                        object : TakeOutCaulDialog.mClickListener {
                                            // All three rows are asserted non-null and copied, so
                                            // remapping changes only the new CashierInfo objects,
                                            // not the ones the dialog passed in.
                                            override fun getCashier(
                                                alipay: CashierInfo?,
                                                wechat: CashierInfo?,
                                                union: CashierInfo?
                                            ) {
                                                // 外卖传入的 payWayName 为支付方式编号，需按编号换成本地支付方式的 id 和名称
                                                var newAlipay =
                                                        CashierInfo(
                                                                alipay!!.payWayId,
                                                                alipay!!.payWayName,
                                                                alipay!!.payMoney
                                                        )
                                                var newWechat =
                                                        CashierInfo(
                                                                wechat!!.payWayId,
                                                                wechat.payWayName,
                                                                wechat.payMoney
                                                        )
                                                var newUnion =
                                                        CashierInfo(
                                                                union!!.payWayId,
                                                                union!!.payWayName,
                                                                union.payMoney
                                                        )

                                                // Each pay way is tested in the fixed order alipay,
                                                // wechat, union. If two of the rows carry the same
                                                // code, only the first of them in that order is
                                                // remapped, and a row whose code matches nothing
                                                // keeps its incoming id and name.
                                                mPayWayList.forEach {
                                                    if (it.code == newAlipay!!.payWayName) {
                                                        newAlipay.payWayId = it.id
                                                        newAlipay.payWayName = it.name
                                                    } else if (it.code == newWechat!!.payWayName) {
                                                        newWechat.payWayId = it.id
                                                        newWechat.payWayName = it.name
                                                    } else if (it.code == newUnion!!.payWayName) {
                                                        newUnion.payWayId = it.id
                                                        newUnion.payWayName = it.name
                                                    }
                                                }
                                                // Removes any existing row whose id equals one of
                                                // the three new ids, so running the takeout dialog
                                                // again replaces those rows instead of duplicating
                                                // them.
                                                val iterator = mDataList.iterator()
                                                while (iterator.hasNext()) {
                                                    when (iterator.next().payWayId) {
                                                        newAlipay!!.payWayId -> {
                                                            iterator.remove()
                                                        }
                                                        newWechat!!.payWayId -> {
                                                            iterator.remove()
                                                        }
                                                        newUnion!!.payWayId -> {
                                                            iterator.remove()
                                                        }
                                                    }
                                                }
                                                // All three rows are appended even when their amount
                                                // is 0. The confirm button then refuses to submit
                                                // until such a row is changed.
                                                mDataList.add(newAlipay)
                                                mDataList.add(newWechat)
                                                mDataList.add(newUnion)
                                                adapter.notifyDataSetChanged()
                                                updateCashierTotalTv()
                                            }

                                        }
                                data.show()
                            }
                        })
                        show()
                    }
                }
    }


    /**
     * Adds up every row's payMoney with CalculateUtil.add; an empty list gives 0.0.
     */
    private fun getTotal(): Double {
        var totalMoney = 0.0
        mDataList.forEach {

            totalMoney = CalculateUtil.add(totalMoney, it.payMoney)
        }
        return totalMoney

    }

    /**
     * The HUO_MAKE row is always removed first. A nonzero amount then re-adds it at the end of the
     * list, named from the local payment record with that id, while zero leaves it out.
     */
    override fun getHMakeSuccess(money: Double) {
        if (money != 0.0) {
            // The name comes from the payment stored under HUO_MAKE; the row is only built when
            // the amount is nonzero.
            var privilegePayInfo = DbHelper.getZxPaymentById(PosConstants.PayConst.PayWayId.HUO_MAKE)
            val iterator = mDataList.iterator()
            while (iterator.hasNext()) {
                when (iterator.next().payWayId) {
                    PosConstants.PayConst.PayWayId.HUO_MAKE -> {
                        iterator.remove()
                    }
                }
            }
            var privilegePay = CashierInfo(
                    PosConstants.PayConst.PayWayId.HUO_MAKE,
                    privilegePayInfo.name, money
            )

            mDataList.add(privilegePay)
        } else {
            val iterator = mDataList.iterator()
            while (iterator.hasNext()) {
                when (iterator.next().payWayId) {
                    PosConstants.PayConst.PayWayId.HUO_MAKE -> {
                        iterator.remove()
                    }
                }
            }
        }
        // The list changes above; only the loading dismissal, adapter refresh and label update run
        // through runOnUiThread.
        runOnUiThread {
            dismissLoading()
            adapter.notifyDataSetChanged()
            updateCashierTotalTv()
        }
    }


    override fun getOrderInfoSuccess(money: String, entity: ZftEntity) {
        // Any earlier GRASP row is dropped; a nonzero GRASP total adds the new one.
        val iterator = mDataList.iterator()
        while (iterator.hasNext()) {
            when (iterator.next().payWayId) {
                PosConstants.PayConst.PayWayId.GRASP -> {
                    iterator.remove()
                }
            }
        }
        if (money.toDouble() != 0.0) {
            var privilegePay: CashierInfo? =
                    CashierInfo(
                            PosConstants.PayConst.PayWayId.GRASP,
                            "任我行支付通",
                            money.toDouble()
                    )

            mDataList.add(privilegePay!!)
        }
        // On the first load the HMake request follows, and getHMakeSuccess finishes the refresh.
        // For a user-picked range the screen refreshes right here.
        if (getPayWayType == 0) {
            getHMake(entity)

        } else
            runOnUiThread {
                dismissLoading()
                adapter.notifyDataSetChanged()
                updateCashierTotalTv()
            }

    }

    /**
     * Queries HMake for the whole calendar day of the GRASP query's start. Example: a create_time
     * of "D 00:00:00" gives D 00:00:00 to D 23:59:59, so both sources cover the same day,
     * including the previous day when closeStoreDate is 1.
     */
    private fun getHMake(entity: ZftEntity) {
        val hMAkeRequestEntity = HMakeRequestEntity()
        hMAkeRequestEntity.begin_time = "${entity.create_time.split(" ")[0]}" + " 00:00:00"
        hMAkeRequestEntity.end_time = "${entity.create_time.split(" ")[0]}" + " 23:59:59"
        hMAkeRequestEntity.shop_sn = DataManager.getStore()!!.storeCode
        hMAkeRequestEntity.timestamp = (Date().time / 1000).toString()
        hMAkeRequestEntity.toSign()
        mPresenter!!.getHMakeTotal(hMAkeRequestEntity)
    }

    /**
     * On failure, a GRASP row left from an earlier query is dropped so no stale amount stays in
     * the total. On the first load the HMake query still runs, so the screen still finishes
     * loading.
     */
    override fun getOrderInfoFail(entity: ZftEntity) {
        val iterator = mDataList.iterator()
        while (iterator.hasNext()) {
            when (iterator.next().payWayId) {
                PosConstants.PayConst.PayWayId.GRASP -> {
                    iterator.remove()
                }
            }
        }
        if (getPayWayType == 0) {
            getHMake(entity)
        } else
            runOnUiThread {
                dismissLoading()
                adapter.notifyDataSetChanged()
                updateCashierTotalTv()
            }


    }

    /**
     * Appends without clearing, so mPayWayList is only usable for takeout mapping after this has
     * run.
     */
    override fun getPayWaySuccess(data: ArrayList<PayWay>) {
        mPayWayList.addAll(data)
    }

    /**
     * Receivable total from the daily info, set once in initData; updateCashierTotalTv subtracts
     * every row from it.
     */
    private var originTotal = 0.0
    private fun initClick() {
        btnAddPayWay.setOnClickListener {
            startActivity(
                    Intent(
                            this@CashierInfoActivity,
                            PayWayListActivity::class.java
                    )
            )
        }

        // Kept in the click lambda's closure, so a second tap within
        // SettingsManager.MIN_CLICK_DELAY_TIME of the last accepted one is ignored.
        var lastClickTime = 0L
        btnConfirm.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {
                return@setOnClickListener
            }
            lastClickTime = currentTime


            // The remaining amount must be exactly 0.0, so every cent of the receivable total must
            // sit in some row first.
            if (currentReceivableTotal != 0.0) {
                showToast("还有剩余金额没有统计")
                return@setOnClickListener
            }

            // One PayInfoEntity for the whole bill, stamped with store, user, device model, the
            // current serial number and the current time to the millisecond.
            val data = PayInfoEntity()

            data.storeId = DataManager.getStore()!!.storeId
            data.channelType = 0
            data.createrTime = DateTimeUtil.getFormatMillisecondDateTime(Date())
            data.creater = DataManager.getUser()!!.userId
            data.machineName = android.os.Build.MODEL
            data.payInfos = ArrayList()
            data.serialNumber = DataManager.serialNumber
            //默认卡号为999
            data.cardNo = "999"
            //选择支付方式计算的价格
            mDataList.forEach {
                // forEach is inline, so this labeled return leaves the whole click handler. One
                // zero-amount row therefore cancels the submission before insertBill is reached.
                if (it.payMoney == 0.0) {
                    showToast("${it.payWayName}的支付方式金额为0")
                    return@setOnClickListener
                }
                val paybean = PayInfoEntity.PayInfosBean()
                paybean.paymentWayId = it.payWayId
                paybean.payAmount = it.payMoney
                paybean.paymentWayName = it.payWayName
                data.payInfos.add(paybean)
            }


            // Success comes back through insertBillSuccess.
            mPresenter!!.insertBill(data)
        }

        //取消按钮
        btnCancel.setOnClickListener { finish() }
    }

    /**
     * Dereferences mDailyInfo, so it works only after initView has stored the extra; it seeds both
     * the remaining and the original total.
     */
    override fun initData() {
        currentReceivableTotal = mDailyInfo!!.total
        originTotal = mDailyInfo!!.total
        tvCashierTotal.text = "应收金额: $currentReceivableTotal"
    }

    /**
     * When checkDailyTime() is false, the cashier is asked about inventory first, and declining
     * that leads to the daily-settlement question; otherwise only the settlement question is
     * asked. Every path bumps serialNumber, posts FinishActivityMessage and finishes, and none of
     * the dialogs can be cancelled.
     */
    override fun insertBillSuccess() {
        if (!checkDailyTime()) {
            DialogHelper.createMessageDialog(
                    mContext!!,
                    "提示",
                    "当日日盘做账已完成，是否进行旬盘?",
                    object : MessageDialog.ConfirmCallback {
                        override fun onConfirm() {
                            startActivity(
                                    Intent(
                                            this@CashierInfoActivity,
                                            InventoryActivity::class.java
                                    )
                            )
                            // The bill has been saved, so the serial number moves on before any
                            // screen that follows.
                            DataManager.serialNumber = DataManager.serialNumber + 1
                            //销毁其它页面
                            EventBus.getDefault().post(FinishActivityMessage())
                            showToast("日盘成功")
                            finish()
                        }
                    },
                    object : MessageDialog.CancelCallback {
                        override fun onCancel() {
                            DialogHelper.createMessageDialog(
                                    mContext!!,
                                    "提示",
                                    "当日日盘做账已完成，是否直接进行日结?",
                                    object : MessageDialog.ConfirmCallback {
                                        override fun onConfirm() {
                                            DailySettlementActivity.startAction(mContext!!)
                                            DataManager.serialNumber = DataManager.serialNumber + 1
                                            //销毁其它页面
                                            EventBus.getDefault().post(FinishActivityMessage())
                                            showToast("日盘成功")
                                            finish()
                                        }
                                    },
                                    object : MessageDialog.CancelCallback {
                                        override fun onCancel() {
                                            DataManager.serialNumber = DataManager.serialNumber + 1
                                            //销毁其它页面
                                            EventBus.getDefault().post(FinishActivityMessage())
                                            showToast("日盘成功")
                                            finish()
                                        }
                                    })
                                    .apply {
                                        setCancelable(false)
                                        show()
                                    }

                        }
                    })
                    .apply {
                        setCancelable(false)
                        show()
                    }
        } else {
            DialogHelper.createMessageDialog(
                    mContext!!,
                    "提示",
                    "当日日盘做账已完成，是否直接进行日结?",
                    object : MessageDialog.ConfirmCallback {
                        override fun onConfirm() {
                            DailySettlementActivity.startAction(mContext!!)
                            DataManager.serialNumber = DataManager.serialNumber + 1
                            //销毁其它页面
                            EventBus.getDefault().post(FinishActivityMessage())
                            showToast("日盘成功")
                            finish()
                        }
                    },
                    object : MessageDialog.CancelCallback {
                        override fun onCancel() {
                            DataManager.serialNumber = DataManager.serialNumber + 1
                            EventBus.getDefault().post(FinishActivityMessage())
                            showToast("日盘成功")
                            finish()
                        }
                    })
                    .apply {
                        setCancelable(false)
                        show()
                    }
        }

    }

    /**
     * RMB rows take the numeric input type, while every other method uses a signed input so it can
     * receive a negative amount.
     */
    private fun showMoneyInputDialog(cashierInfo: CashierInfo, position: Int) {
        val dialog = SingleInputDialog(this, "", "", "", "金额", "", "元")
        dialog.setTitleText("请输入金额")
        if (cashierInfo.payWayId == PosConstants.PayConst.PayWayId.RMB) {
            dialog.setInputType(SingleInputDialog.TYPE_NUMBER)
        } else {
            dialog.setInputTypeSigned()
        }
        dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
            override fun onInputResult(inputText: String) {
                Log.e("HR", inputText)
                if (TextUtils.isEmpty(inputText)) {
                    showToast("请输入金额")
                    return
                }
                try {
                    // Rounded to two decimals. The cap is the remaining amount plus this row's old
                    // amount, since that old amount goes back into the pool. Example: remaining
                    // 100 and a row at 30 allow up to 130, and entering 50 leaves 100 − (50 − 30)
                    // = 80.
                    val price = NumFormatUtil.numberRound(inputText.toDouble(), 2)
                    if (price > (currentReceivableTotal + cashierInfo.payMoney)) {
                        showToast("超过总金额，请重新输入")
                        return
                    } else {
                        // This incremental update is followed by updateCashierTotalTv, which
                        // recomputes the same value from originTotal and all rows.
                        currentReceivableTotal = CalculateUtil.sub(
                                currentReceivableTotal,
                                CalculateUtil.sub(price, cashierInfo.payMoney)
                        )
                        cashierInfo.payMoney = price
                        adapter.notifyItemChanged(position)
                        updateCashierTotalTv()

                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast("输入有误，请重新输入")
                }
            }

        })
        dialog.show()

    }

    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_cashier_info
    }

    /**
     * 新增支付方式页面选择完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedFinish(message: ZxSelectedPayWayMessage) {
        // Runs on the main thread for the pay-way picker's result. Each picked method becomes a
        // zero-amount row unless a row with that id already exists, so picking an existing method
        // again keeps its entered amount.
        message.payWays.forEach {
            //            防止重复添加
            if (!payWayIsExisted(it.id)) {
                var cashierInfo = CashierInfo(
                        it.id,
                        it.name,
                        0.00
                )
                mDataList.add(cashierInfo)
            }
        }
        adapter.notifyDataSetChanged()

    }

    /**
     * Linear scan of adapter.data by payWayId; an empty list means not present.
     */
    private fun payWayIsExisted(payWayId: Long): Boolean {
        if (!arrayIsEmpty(adapter.data)) {
            adapter.data.forEach {
                if (it.payWayId == payWayId) {
                    return true
                }
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration in onCreate is paired with unregistration in onDestroy, so onSelectedFinish
        // receives events only while the activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
