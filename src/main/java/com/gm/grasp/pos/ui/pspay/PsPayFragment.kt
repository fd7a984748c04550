/*
 * Runs the checkout screen for a server-side order. It loads the order, subtracts marketing plans,
 * coupons, bill reductions, discounts and rounding to get the payable amount, collects payments of
 * several kinds, and uploads the finished bill through the presenter. The "paramType" argument
 * picks one of three ways to obtain the order: fetched by GUID, or passed in serialized as order
 * info or as bill info. Every change to discounts or payments ends in updateAllPrice, which
 * rebuilds mTotalPayablePrice from the bill total and recomputes the amount still due, the change
 * and whether the confirm button is enabled. Presenter results come back through the View
 * callbacks, while VIP card payments, credit payments and VIP selection arrive as EventBus
 * messages on the main thread.
 */
package com.gm.grasp.pos.ui.pspay

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.weipass.pos.sdk.impl.WeiposImpl

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.PayWayListAdapter
import com.gm.grasp.pos.adapter.PayedWayAdapter
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.adapter.model.PayWayModel
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.DeviceManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.CreditMoneyMessage
import com.gm.grasp.pos.message.PcChooseVipMessage
import com.gm.grasp.pos.message.VipPayMessage
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.Estimated
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.MemberPayParam
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.home.HomeActivity
import com.gm.grasp.pos.ui.pay.PayFragment
import com.gm.grasp.pos.ui.pay.PayPresenter
import com.gm.grasp.pos.ui.pshome.PsHomeActivity
import com.gm.grasp.pos.ui.scanner.ScannerActivity
import com.gm.grasp.pos.ui.table.TableActivity
import com.gm.grasp.pos.ui.vipsearch.VipSearchActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.common.StringUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.gm.grasp.ui.components.GraspTopBar
import com.gm.grasp.ui.layout.GraspItemLayout
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the View of PsPayContract and as the host activity's back-press handler. Click handling
 * for the marketing plan, coupon, bill reduce, discount, payment-way and paid-row items is
 * delegated to listener classes that receive this fragment.
 */
class PsPayFragment : BaseFragment<PsPayContract.Presenter>(), PsPayContract.View, BaseActivity.FragmentBackPressHandler {

    /**
     * Rows of the paid-ways list. getPayedList makes this list the adapter's data, and the VIP
     * click check and the MO_LING cleanup in updateAllPrice read it.
     */
    var mPayedList: ArrayList<PayWayModel> = ArrayList()
    private var mOrderGuid: String = ""
    /**
     * Selected member, or null. It is set from getVipSuccess, the PcChooseVipMessage event and
     * onActivityResult, and it decides whether the VIP payment and point entries are shown.
     */
    var mVip: Vip? = null

    private var mPledge = 0.0
    /**
     * Display name given to pledge entries. A pledge is recorded with the RMB payment way id, so
     * clearPledge and the cash-change check in updateAllPrice can tell it apart from real cash
     * only by this name.
     */
    private var mPledgeName = "人民币(押)"

    /**
     * Next row id for a BillPayInfo entry. Each code path that builds an entry stamps the current
     * value and then increments it.
     */
    internal var rowId = 0
    internal var memberCardId: Long = 0

    /**
     * Credit user chosen in getCreditPayInfo. onMemberPaySuccess reads it back when the credit
     * (GUAZHANG) payment confirms, so a credit message must come before its success callback.
     */
    internal var mCreditUserId: Long = 0
    private var mCreditUserName = ""

    var mBillDiscount = 0.0
    /**
     * Whole-bill discount amount. updateAllPrice subtracts it as it stands, and any value of zero
     * or below resets it to 0 and clears the discount label.
     */
    var mBillDiscountAmount: Double = 0.0
    /**
     * Sum of cash-coupon deductions. updateAllPrice recomputes it on each pass against the running
     * payable total.
     */
    var mCouponAmount: Double = 0.0
    private var mProductCouponAmount = 0.0
    /**
     * Rounding difference: the amount before moneyCount minus the amount after it. A non-zero
     * value is shown as a MO_LING row and passed to uploadBill.
     */
    private var mMoneyCountPrice: Double = 0.0

    /**
     * Deduction from the selected marketing plan. updateAllPrice sets it from getMarkPlanDetail
     * and resets it to 0 whenever the plan is dropped.
     */
    var mMarketAmount = 0.0
    var mMarkPlanDetail: DbMarkPlanDetail? = null
    var mMarkPlan: DbMarkPlan? = null
    var mMarkPlanList: List<DbMarkPlan>? = null
    /**
     * Whole-bill reduction. updateAllPrice revalidates it each pass through getOrderAmountPrice,
     * and a result of 0 or less clears it.
     */
    var mBillReduceAmount: Double = 0.0

    /**
     * Cash coupons keyed by coupon code. onCheckCoupCodeSuccess adds an entry before the
     * member-pay call returns, and onMemberPayFailed removes it again.
     */
    var mCouponMap = HashMap<String, Coupon>()
    var mProductCouponMap = HashMap<String, Coupon>()
    /**
     * Product-coupon deductions summed per standardId. Two coupons of 5.0 and 3.0 on the same
     * standardId give 8.0, and updateAllPrice subtracts the sum of all values.
     */
    var mProductCouponPriceMap = HashMap<Long, Double>()
    /**
     * Coupon code to payDetailId, filled when a coupon payment succeeds. addPayInfoSucces uses it
     * to call refundPay for each cash coupon.
     */
    val payDetailIdMap: HashMap<String, Long> = HashMap()

    var mPayWayListAdapter: PayWayListAdapter? = null
    var mPaydWayAdapter: PayedWayAdapter? = null

    /**
     * Assigned only in initData (order-info and bill-info modes) or in onGetOrderInfoSuccess (GUID
     * mode). Any method that reads it has to run after one of those.
     */
    lateinit var mOrderInfo: PcServerOrderInfoParam

    /**
     * Amount still due after discounts and payments. A positive value blocks confirmation;
     * updateAllPrice sets it to 0 when cash change covers an overpayment.
     */
    var mCurrPayablePrice = 0.0
    var mOriginTotalPrice: Double = 0.0
    private var mTotalVipPrice: Double = 0.0
    /**
     * Payable total after every discount and rounding. Both updateAllPrice and initDisplayData
     * rebuild it from the bill total.
     */
    var mTotalPayablePrice: Double = 0.0
    /**
     * Bill total after moneyCount, set once per initDisplayData call.
     */
    var mOriginPayTotalPrice: Double = 0.0

    private var mOrderType: Int = 0

    /**
     * Reads the mode that newInstance stored under "paramType". It falls back to -1 when there are
     * no arguments, and -1 matches none of the PARAM_TYPE_* modes.
     */
    val mParamType: Int
        get() = arguments?.getInt("paramType", -1) ?: -1

    private var mTableId: Long = 0

    /**
     * Change to hand back. updateAllPrice sets it only when overpaid cash covers the excess, and
     * it is passed to uploadBill.
     */
    private var mChangePrice: Double = 0.toDouble()

    /**
     * Set when the stock check reports a product over its limit. While it is set, both
     * confirmation and the scan-to-pay route are refused.
     */
    var estimateTag: Boolean = false

    /**
     * Trade numbers of the last scan payment, kept by setGraspPaySuccessResult. onMemberPaySuccess
     * copies them into the upload and onMemberPayFailed uses them for a refund.
     */
    private var tempOutTradeNo = ""
    private var tempTradeNo = ""
    private var tableGuids = ""

    /**
     * Payment entries sent with uploadBill. getShouldPayPrice subtracts every amount here, and
     * updateAllPrice scans it for real cash when deciding on change.
     */
    var mPayInfo = ArrayList<UploadBillParam.BillPayInfo>()

    override fun getContentViewResId(): Int {
        return R.layout.fragment_pay
    }

    override fun getPresenter(): PsPayContract.Presenter? {
        // Builds the presenter with this fragment as its view and a business repository from
        // Injection. It needs mContext to be set.
        return PsPayPresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    override fun initView() {
        initTopBar()
        initPaymentList()
        initClick()
    }

    private fun initTopBar() {
        setTitle("付款")
        val topBar = view!!.findViewById<GraspTopBar>(R.id.mTopBar)
        val backBtn = topBar.addLeftBackImageButton()
        // Routes the top-bar back button through the activity's back handling, so it reaches
        // onBackPressed and its confirm dialog.
        backBtn.setOnClickListener { (mActivity as PsPayActivity).onBackPressed() }
    }

    private fun initPaymentList() {
        mPaydWayAdapter = PayedWayAdapter(mContext!!)
        view!!.findViewById<RecyclerView>(R.id.rvPayed).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rvPayed).itemAnimator = null
        view!!.findViewById<RecyclerView>(R.id.rvPayed).adapter = mPaydWayAdapter
        // The paid list uses a vertical layout and the payment ways use a two-column grid. Row
        // deletion and payment-way clicks are handled by listener classes that receive this
        // fragment.
        mPaydWayAdapter!!.mLisenter = PaymentListDeleteListener(this@PsPayFragment)

        view!!.findViewById<RecyclerView>(R.id.rvPayment).layoutManager = GridLayoutManager(context, 2)
        mPayWayListAdapter = PayWayListAdapter(mContext!!)
        view!!.findViewById<RecyclerView>(R.id.rvPayment).adapter = mPayWayListAdapter
        view!!.findViewById<RecyclerView>(R.id.rvPayment).itemAnimator = null
        mPayWayListAdapter!!.setOnItemClickListener(PayItemClickListener(this))
    }

    private fun initClick() {
        view!!.findViewById<RelativeLayout>(R.id.rvVipCard).setOnClickListener {

            // Orders with contact info (joined tables) may not pick a member.
            if (!mOrderInfo.contactInfo.isNullOrEmpty()) {
                showToast("联台桌台无法选择会员")
                return@setOnClickListener
            }

            // Only the first paid row is checked. A list that starts with the MO_LING rounding row
            // still allows choosing a member.
            if (mPayedList.isNotEmpty() && mPayedList[0].payWayId != PosConstants.PayConst.PayWayId.MO_LING) {
                showToast("已存在优惠、支付信息,请删除后再选择会员")
                return@setOnClickListener
            }

            // Bill-info mode passes true to the member search; the other modes pass false.
            if (mParamType == PARAM_TYPE_BILL_INFO) {
                VipSearchActivity.startAction(mContext!!, memberCardId, true)

            } else {
                VipSearchActivity.startAction(mContext!!, memberCardId, false)

            }
        }

        marketPlanClick()

        couponClick()

        billReduceClick()

        view!!.findViewById<TextView>(R.id.tvPayConfirm).setOnClickListener {

            // Confirmation needs nothing left to pay. updateAllPrice has already set
            // mCurrPayablePrice to 0 when cash change covers an overpayment.
            if (mCurrPayablePrice > 0) {
                showToast("付款金额大于待支付金额")
                return@setOnClickListener
            }

            if (estimateTag) {
                showToast("商品超过沽清数量,请重新点单")
                return@setOnClickListener
            }

            // When the store does not allow closing without paying, an order whose isCanPay is 0
            // cannot be closed while isPayBill is on. A null isCanPay skips this check.
            if (!DataManager.user!!.storeConfig!!.isAllowClosingWithoutPaying) {
                if (mOrderInfo.isCanPay != null && (mOrderInfo.isCanPay.toInt() == 0 && DataManager.user!!.storeConfig!!.isPayBill)) {
                    showToast("未埋单不允许结账")
                    return@setOnClickListener
                }
            }

            val uploadBillParam = mOrderInfo.billInfo
            // Writes the table GUIDs received in GUID mode onto the bill before upload. In other
            // modes it stays empty.
            uploadBillParam.tableGuids = tableGuids

            // Sends the whole checkout state in one call: totals, plan, coupons, reductions,
            // member, payment entries, change, rounding, coupon detail ids, order type and table.
            mPresenter!!.uploadBill(
                    mOrderInfo,
                    mOriginTotalPrice,
                    mTotalPayablePrice,
                    mMarkPlan,
                    mMarkPlanDetail,
                    mMarketAmount,
                    mCouponMap,
                    mProductCouponMap,
                    mCouponAmount,
                    mBillReduceAmount,
                    mBillDiscountAmount,
                    mVip,
                    mPayInfo,
                    mChangePrice,
                    mMoneyCountPrice,
                    payDetailIdMap,
                    mOrderType,
                    mTableId, mProductCouponPriceMap
            )
        }
    }

    override fun onGetEstimatedSuccess(resultList: ArrayList<Estimated>) {
        // The presenter compares the bill's products with the stock-limit list. A null or empty
        // result means nothing is over its limit.
        val result = mPresenter?.checkEstimate(
                mOrderInfo.billInfo.billProductInfo,
                resultList
        )

        if (arrayIsEmpty(result)) return

        for (bill in result!!) {
            // Items in STATE_DECIDE are skipped. Any other item sets estimateTag and shows a toast
            // that names every product in the result.
            if (bill.productState == PosConstants.PsProductState.STATE_DECIDE) {
                continue
            } else {
                val msg = StringBuffer("")

                for (item in result) {
                    msg.append("${item.productName} ")
                }

                msg.append("已超过沽清数量,请重新点单")

                estimateTag = true

                showToast(msg.toString())
            }
        }
    }

    override fun skipHomePage() {
        // A re-pay returns to a new home task and clears the re-pay flag. Otherwise the
        // application mode picks the table screen or the fast-food home, and any other mode
        // navigates nowhere.
        if (DataManager.isRePaying) {
            DataManager.isRePaying = false
            HomeActivity.startActionNewTask(mContext!!)
        } else {
            if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                TableActivity.startAction(mContext!!, TableActivity.TYPE_START_TABLE)
            } else if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_FAST_FOOD) {
                PsHomeActivity.startActionNewTask(mContext!!)
            }
        }
    }

    private fun marketPlanClick() {
        view!!.findViewById<GraspItemLayout>(R.id.gilMarket).setOnClickListener(MarketPlanClickListener(this@PsPayFragment))
    }

    private fun couponClick() {
        view!!.findViewById<GraspItemLayout>(R.id.gilCoupon).setOnClickListener(CouponClickListener(this@PsPayFragment))
    }

    private fun billReduceClick() {
        view!!.findViewById<GraspItemLayout>(R.id.gilBillReduce).setOnClickListener(BillReduceClickListener(this@PsPayFragment))
        view!!.findViewById<GraspItemLayout>(R.id.gilDiscount).setOnClickListener(BillDiscountClickListener(this@PsPayFragment))
    }

    override fun initData() {
        // GUID mode only stores the arguments and requests the order. The rest of the setup runs
        // in onGetOrderInfoSuccess once the order arrives.
        if (mParamType == PARAM_TYPE_GUID) {
            mOrderGuid = arguments!!.getString("orderGuid") ?: ""
            mOrderType = arguments!!.getInt("orderType")
            mTableId = arguments!!.getLong("tableId")
            tableGuids = arguments!!.getString("tableGuids") ?: ""
            //加载订单信息
            mPresenter!!.getOrderByGuid(mOrderGuid)
        } else if (mParamType == PARAM_TYPE_ORDER_INFO) {
            // Order-info mode has the order in hand, so it runs the setup steps directly.
            mOrderInfo = arguments!!.getSerializable("orderInfo") as PcServerOrderInfoParam

            //初始化用户信息
            if (mOrderInfo.billInfo.memberCardId != 0L) {
                // The member is loaded only when the bill carries a card id; getVipSuccess fills
                // mVip later.
                memberCardId = mOrderInfo.billInfo.memberCardId
                mPresenter!!.getVipInfo(memberCardId.toString())
            }

            //初始化已支付列表
            getPayedList()

            //初始化显示信息
            initDisplayData()

            // Asks for stock limits (answered in onGetEstimatedSuccess) and marketing plans
            // (answered in setMarkPlanList) for the current member.
            mPresenter!!.getEstimatedList()

            mPresenter!!.loadMarketingPlanList(mVip)

            updateAllPrice()
        } else if (mParamType == PARAM_TYPE_BILL_INFO) {
            // Bill-info mode wraps a bare UploadBillParam in an order-info object. The store, GUID
            // and order id are left empty and the pre-order discount is 0, so this mode gets no
            // reserve-price row.
            val uploadBillParam = arguments!!.getSerializable("uploadBillParam") as UploadBillParam

            val orderInfoParam = PcServerOrderInfoParam().apply {
                this.billInfo = uploadBillParam
                this.billNumber = uploadBillParam.billNumber
                this.storeId = ""
                this.orderGUID = ""
                this.orderId = ""
                this.reserveProductPrice = 0.0
            }

            mOrderInfo = orderInfoParam

            //初始化用户信息
            if (mOrderInfo.billInfo.memberCardId != 0L) {
                memberCardId = mOrderInfo.billInfo.memberCardId
                mPresenter!!.getVipInfo(memberCardId.toString())
            }

            //初始化已支付列表
            getPayedList()

            //初始化显示信息
            initDisplayData()

            mPresenter!!.getEstimatedList()

            mPresenter!!.loadMarketingPlanList(mVip)

            updateAllPrice()
        }

        // The payment-way list is requested in every mode, including when mParamType is -1.
        mPresenter!!.getPaymentList()

    }

    /**
     * Copies the bill's existing payments into the screen state. Every entry is added to mPayInfo,
     * but only entries with a positive amount also get a paid-list row and advance rowId.
     */
    fun getPayedList() {
        val mOrderInfoBillInfo = mOrderInfo.billInfo

        if (mOrderInfoBillInfo.billPayInfo != null &&
                mOrderInfoBillInfo.billPayInfo.isNotEmpty()) {
            for (info in mOrderInfo.billInfo.billPayInfo) {
                if (info.payAmount > 0) {
                    val id = info.paymentWayId
                    val name = info.paymentWayName
                    val amount = info.payAmount
                    val model = PayWayModel(id, name, amount, 0L, true)
                    val payInfo = UploadBillParam.BillPayInfo()
                    payInfo.rowId = rowId
                    payInfo.payAmount = info.payAmount
                    payInfo.paymentWayId = info.paymentWayId
                    payInfo.paymentWayName = info.paymentWayName
                    rowId++
                    mPayedList.add(model)
                }

                // Zero and negative entries still go into mPayInfo, so getShouldPayPrice subtracts
                // them as well.
                mPayInfo.add(info)
            }
        }

        // The adapter gets mPayedList itself as its data list. This has to happen before
        // updateAllPrice, which reads the paid total from the adapter.
        mPaydWayAdapter!!.dataList = mPayedList


        //更新界面价格信息
        updateAllPrice()
    }

    override fun onGetOrderInfoSuccess(orderInfo: PcServerOrderInfoParam) {
        val uploadBillParam = orderInfo.billInfo

        // An order without products cannot be paid: the screen shows an error and closes.
        if (arrayIsEmpty(uploadBillParam.billProductInfo)) {
            showToast("数据错误")
            finish()
            return
        }

        mOrderInfo = orderInfo

        //初始化已支付列表
        getPayedList()

        //初始化用户
        memberCardId = orderInfo.billInfo.memberCardId
        // In GUID mode the member is always requested, even when memberCardId is 0, and the pledge
        // is looked up by bill number and answered in setPledge.
        mPresenter!!.getVipInfo(memberCardId.toString())

        //押金
        mPresenter!!.getPledgeByBillnumber(mOrderInfo.billNumber)

        //初始化显示数据
        initDisplayData()

        mPresenter!!.getEstimatedList()

        updateAllPrice()

        // Adds one row for the pre-order discount. If a RESERVE_PRODUCT_PRICE row already exists,
        // the return leaves the whole method and no duplicate is added.
        if (mOrderInfo.reserveProductPrice > 0) {
            for (model in mPaydWayAdapter!!.dataList!!) {
                if (model.payWayId == PosConstants.PayConst.PayWayId.RESERVE_PRODUCT_PRICE)
                    return
            }
            val model = PayWayModel(PosConstants.PayConst.PayWayId.RESERVE_PRODUCT_PRICE, "预点单优惠", mOrderInfo.reserveProductPrice, 0, false)
            mPaydWayAdapter!!.addData(model)
            mPaydWayAdapter!!.notifyDataSetChanged()
        }
    }

    override fun setPledge(pledge: String) {
        // The server string is parsed with Double.valueOf, which throws NumberFormatException on
        // text that is not a number. A zero pledge adds nothing.
        mPledge = java.lang.Double.valueOf(pledge)
        if (mPledge != 0.0) {
            val pledgeInfo = UploadBillParam.BillPayInfo()
            pledgeInfo.rowId = rowId
            pledgeInfo.payAmount = mPledge
            pledgeInfo.paymentWayId = PosConstants.PayConst.PayWayId.RMB
            pledgeInfo.paymentWayName = mPledgeName
            rowId++
            mPayInfo.add(pledgeInfo)
            // The pledge becomes an RMB payment entry and a paid row. Because it is named
            // mPledgeName, the change check in updateAllPrice does not count it as cash.
            val model = PayWayModel(PosConstants.PayConst.PayWayId.RMB, mPledgeName, mPledge, 0L, true)
            mPaydWayAdapter!!.addData(model)
            mPaydWayAdapter!!.notifyDataSetChanged()
            updateAllPrice()
        }
    }

    private fun initDisplayData() {
        // Sets the starting totals. For example, if moneyCount turned a total of 99.5 into 99.0,
        // mOriginPayTotalPrice would be 99.0 and mMoneyCountPrice 0.5.
        mOriginTotalPrice = mOrderInfo.billInfo.originalTotal
        //四舍五入后的账单金额
        mOriginPayTotalPrice = mPresenter!!.moneyCount(mOrderInfo.billInfo.total)
        mMoneyCountPrice = CalculateUtil.sub(mOrderInfo.billInfo.total, mOriginPayTotalPrice)

        //可用于优惠计算的金额
        mTotalPayablePrice = mOriginPayTotalPrice

        // The pre-order discount is taken off what can still be discounted and paid.
        if (mOrderInfo.reserveProductPrice > 0) {
            mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mOrderInfo.reserveProductPrice!!)
        }

        // Needs mPayInfo to be filled already, so getPayedList runs before this in each setup
        // path.
        mCurrPayablePrice = getShouldPayPrice()

        mTotalVipPrice = mTotalPayablePrice

        view!!.findViewById<TextView>(R.id.tvTrademark).text = mOrderInfo.billInfo.cardNo
        view!!.findViewById<TextView>(R.id.tvOrderNum).text = mOrderInfo.billNumber
        view!!.findViewById<TextView>(R.id.tvTotalPrice).text = NumFormatUtil.numberRound(mOriginTotalPrice).toString()

        view!!.findViewById<TextView>(R.id.tvPayablePrice).text = NumFormatUtil.numberRound(mCurrPayablePrice).toString()
        view!!.findViewById<TextView>(R.id.tvPrePrice).text = NumFormatUtil.numberRound(CalculateUtil.sub(mOriginTotalPrice, mTotalPayablePrice)).toString()

        // Enables confirmation when nothing is due. Finer handling of overpayment is left to the
        // updateAllPrice call below.
        if (mCurrPayablePrice == 0.0) {
            view!!.findViewById<TextView>(R.id.tvPayConfirm).isEnabled = true
        }

        updateAllPrice()
    }

    /**
     * Returns mTotalPayablePrice minus every mPayInfo amount and stores the result in
     * mCurrPayablePrice as a side effect. For example, 100 with entries of 30 and 20 gives 50.
     */
    private fun getShouldPayPrice(): Double {
        mCurrPayablePrice = mTotalPayablePrice
        for (info in mPayInfo) {
            mCurrPayablePrice = CalculateUtil.sub(mCurrPayablePrice, info.payAmount)
        }
        return mCurrPayablePrice
    }

    override fun onCheckCoupCodeSuccess(coupon: Coupon) {
        if (coupon.couponType == PosConstants.CouponType.CASH_COUPON) {
            // A cash coupon is valued against the discounted total, but it may not exceed the
            // amount still due.
            val couponPrice = mPresenter!!.getCouponPrice(coupon, mTotalPayablePrice)
            if (couponPrice > mCurrPayablePrice) {
                showToast("超过待支付金额,无法使用该优惠券")
                return
            }
            if (couponPrice > 0) {
                // The coupon is charged through memberPay, and the result arrives in
                // onMemberPaySuccess or onMemberPayFailed. It is stored in mCouponMap right away,
                // with value set to its deduction.
                mPresenter!!.memberPay(PAY_TYPE_COUNPON, PosConstants.PayConst.PayWayId.CASH_COUPON, if (coupon.codeName != null) coupon.codeName!! else "优惠券", couponPrice, 0, MemberPayParam.BillPayInfoBean.GraspPay(), coupon.code!!, coupon.projectOnlineId, 0L)
                //抵扣金额
                coupon.value = couponPrice
                mCouponMap[coupon.code!!] = coupon
            } else {
                showToast("优惠劵不满足条件，无法使用")
            }
        } else {
            // Product coupons are valued against the bill's products, with the product coupons
            // already in use passed in so they are taken into account.
            val productCouponPrice = mPresenter!!.getProductCouponPrice(coupon, mOrderInfo.billInfo, mProductCouponMap)
            if (productCouponPrice > mCurrPayablePrice) {
                showToast("超过待支付金额,无法使用该优惠券")
                return
            }
            if (productCouponPrice > 0) {
                mPresenter!!.memberPay(PAY_TYPE_COUNPON, PosConstants.PayConst.PayWayId.PRODUCT_COUPON, if (coupon.codeName != null) coupon.codeName!! else "商品券", productCouponPrice, 0, MemberPayParam.BillPayInfoBean.GraspPay(), coupon.code!!, coupon.projectOnlineId, 0L)
                //抵扣金额
                coupon.value = productCouponPrice
                mProductCouponMap[coupon.code!!] = coupon
            } else {
                showToast("没有符合抵扣该商品券的商品")
            }
        }
    }

    /**
     * Stores the plans the presenter returned for the current member. A null list is kept as null.
     */
    override fun setMarkPlanList(markPlanList: List<DbMarkPlan>?) {
        mMarkPlanList = markPlanList
    }



    /**
     * Recomputes every total from scratch in a fixed order. It starts from the bill total,
     * subtracts the pre-order discount, then the marketing plan, cash coupons, product coupons,
     * bill reduction and bill discount, and then applies rounding. Because each discount is valued
     * against the total left after the earlier ones, moving a step changes the results. The
     * remaining part sets the due amount, change, confirm state and the MO_LING row.
     */
    internal fun updateAllPrice() {

        // Starts from the unrounded bill total, not mOriginPayTotalPrice, so rounding is applied
        // once, at the end.
        mTotalPayablePrice = mOrderInfo.billInfo.total

        if (mOrderInfo.reserveProductPrice > 0) {
            mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mOrderInfo.reserveProductPrice!!)
        }

        mTotalVipPrice = mTotalPayablePrice

        if (mVip != null) {
            view!!.findViewById<TextView>(R.id.tvVipName).text = mVip!!.name.toString()
        } else {
            view!!.findViewById<TextView>(R.id.tvVipName).text = ""
        }

        //刷新会员方案
        if (mMarkPlan != null) {
            // Re-evaluates the plan against the current products and total. A null pair means the
            // plan no longer applies, so it is dropped with a toast.
            val pair = mPresenter!!.getMarkPlanDetail(
                    mMarkPlan!!,
                    mOrderInfo.billInfo.billProductInfo,
                    mTotalPayablePrice
            )
            if (pair != null) {
                mMarkPlanDetail = pair.first
                mMarketAmount = pair.second
                view!!.findViewById<GraspItemLayout>(R.id.gilMarket).setRightTextView(if (TextUtils.isEmpty(mMarkPlan!!.projectName)) "满减" else mMarkPlan!!.projectName)
                mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mMarketAmount)
            } else {
                mMarkPlan = null
                mMarkPlanDetail = null
                mMarketAmount = 0.0

                view!!.findViewById<GraspItemLayout>(R.id.gilMarket).setRightTextView("")
                showToast("满减不满足条件，已取消")
            }
        } else {
            mMarkPlan = null
            mMarkPlanDetail = null
            mMarketAmount = 0.0

            view!!.findViewById<GraspItemLayout>(R.id.gilMarket).setRightTextView("")
        }

        //刷新优惠券
        if (mCouponMap.isNotEmpty()) {
            var count = 0.0
            // Each coupon is re-valued against the running total. If none of them yields a
            // positive amount, mCouponAmount becomes 0 and nothing is subtracted.
            for ((_, value) in mCouponMap) {
                count += mPresenter!!.getCouponPrice(value, mTotalPayablePrice)
            }
            if (count > 0) {
                mCouponAmount = count
                mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mCouponAmount)
            } else {
                mCouponAmount = 0.0
            }
        } else {
            mCouponAmount = 0.0
        }

        //刷新商品券
        if (mProductCouponPriceMap.isNotEmpty()) {
            var count = 0.0
            // Product-coupon amounts are used as recorded in onMemberPaySuccess and are not
            // re-valued here.
            for ((_, value) in mProductCouponPriceMap) {
                count += value
            }
            if (count > 0) {
                mProductCouponAmount = count
                mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mProductCouponAmount)
            } else {
                mProductCouponAmount = 0.0
            }
        } else {
            mProductCouponAmount = 0.0
        }

        //刷新整单满减
        if (mBillReduceAmount > 0) {
            // The presenter returns the reduction that still holds for the current total. A result
            // of 0 or less clears the reduction and its label.
            mBillReduceAmount = mPresenter!!.getOrderAmountPrice(mBillReduceAmount, mOrderInfo, mTotalPayablePrice)
            if (mBillReduceAmount > 0) {
                view!!.findViewById<GraspItemLayout>(R.id.gilBillReduce).setRightTextView(NumFormatUtil.numberRound(mBillReduceAmount).toString() + "元")
                mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mBillReduceAmount)
            } else {
                mBillReduceAmount = 0.0
                view!!.findViewById<GraspItemLayout>(R.id.gilBillReduce).setRightTextView("")
            }
        } else {
            mBillReduceAmount = 0.0
            view!!.findViewById<GraspItemLayout>(R.id.gilBillReduce).setRightTextView("")
        }

        // bill整单折扣优惠
        if (mBillDiscountAmount > 0) {
            // The discount amount is subtracted as stored, with no re-check against the current
            // total.
            view!!.findViewById<GraspItemLayout>(R.id.gilDiscount).setRightTextView(NumFormatUtil.numberRound(mBillDiscountAmount).toString() + "元")
            mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mBillDiscountAmount)
        } else {
            mBillDiscountAmount = 0.0
            view!!.findViewById<GraspItemLayout>(R.id.gilDiscount).setRightTextView("")
        }

        //四舍五入后的账单金额
        val counted = mPresenter!!.moneyCount(mTotalPayablePrice)
        // Rounding is applied last. The difference is kept as mMoneyCountPrice, and the rounded
        // value becomes the payable total.
        mMoneyCountPrice = CalculateUtil.sub(mTotalPayablePrice, counted)
        mTotalPayablePrice = counted

        // The discount line shows the original total minus the payable total, and shows "0" when
        // that is not positive.
        val prePrice = CalculateUtil.sub(mOriginTotalPrice, mTotalPayablePrice)

        view!!.findViewById<TextView>(R.id.tvPrePrice).text = if (prePrice <= 0) "0" else NumFormatUtil.numberRound(prePrice).toString()

        // The paid total comes from the paid-list adapter, not from mPayInfo.
        var paidTotalPrice = mPaydWayAdapter!!.getPaidTotalPrice()

        // A positive remainder means money is still due; a negative one means overpayment.
        mCurrPayablePrice = CalculateUtil.sub(mTotalPayablePrice, paidTotalPrice)
        if (mCurrPayablePrice != 0.0) {
            if (mCurrPayablePrice < 0) {
                if (mPayInfo.isNotEmpty()) {
                    // Sums real cash only: RMB entries whose name is not the pledge name. Change
                    // can be given only when cash covers the overpayment.
                    var cashPrice = 0.0
                    for (info in mPayInfo) {
                        if (info.paymentWayId == PosConstants.PayConst.PayWayId.RMB && info.paymentWayName != mPledgeName) {
                            cashPrice = CalculateUtil.add(cashPrice, info.payAmount)
                        }
                    }
                    // For example, with 80 payable, paying 100 in cash gives -20 + 100 = 80, which
                    // is 0 or more, so 20 change is shown and confirm is enabled. Paying 100 by
                    // another method gives -20 + 0, so confirm stays disabled.
                    if (mCurrPayablePrice + cashPrice >= 0.0) {
                        view!!.findViewById<TextView>(R.id.tvChangePrice).text = CalculateUtil.sub(0.0, mCurrPayablePrice).toString()
                        mChangePrice = CalculateUtil.sub(0.0, mCurrPayablePrice)
                        view!!.findViewById<LinearLayout>(R.id.layoutChangePrices).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tvPayablePrice).text = "0"
                        mCurrPayablePrice = 0.0
                        view!!.findViewById<TextView>(R.id.tvPayConfirm).isEnabled = true
                    } else {

                        view!!.findViewById<TextView>(R.id.tvPayablePrice).text = NumFormatUtil.numberRound(mCurrPayablePrice).toString()

                        view!!.findViewById<TextView>(R.id.tvPayConfirm).isEnabled = false

                        view!!.findViewById<LinearLayout>(R.id.layoutChangePrices).visibility = View.GONE
                    }
                } else {
                    // Overpaid with no payment entries at all: the negative remainder is shown and
                    // confirm stays disabled.
                    view!!.findViewById<TextView>(R.id.tvPayablePrice).text = NumFormatUtil.numberRound(mCurrPayablePrice).toString()

                    view!!.findViewById<TextView>(R.id.tvPayConfirm).isEnabled = false
                    view!!.findViewById<LinearLayout>(R.id.layoutChangePrices).visibility = View.GONE
                }
            } else {
                // Money is still due: change is cleared and confirm is disabled.
                view!!.findViewById<TextView>(R.id.tvPayablePrice).text = NumFormatUtil.numberRound(mCurrPayablePrice).toString()
                mChangePrice = 0.0
                view!!.findViewById<TextView>(R.id.tvChangePrice).text = ""
                view!!.findViewById<LinearLayout>(R.id.layoutChangePrices).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvPayConfirm).isEnabled = false
            }
        } else {
            // Exactly settled: confirm is enabled and the due amount shows 0.
            view!!.findViewById<TextView>(R.id.tvPayablePrice).text = "0"
            view!!.findViewById<TextView>(R.id.tvPayConfirm).isEnabled = true
            mChangePrice = -mCurrPayablePrice
            if (mChangePrice > 0.0) {
                view!!.findViewById<LinearLayout>(R.id.layoutChangePrices).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvChangePrice).text = NumFormatUtil.numberRound(mChangePrice).toString()
                var cashPayWay: PayModel? = null
                if (mPayWayListAdapter != null) {
                    cashPayWay = mPayWayListAdapter!!.getPayWayModelById(PosConstants.PayConst.PayWayId.RMB)
                }
                if (cashPayWay != null && cashPayWay.payPrice > mChangePrice) {
                    cashPayWay.payPrice = CalculateUtil.sub(cashPayWay.payPrice, mChangePrice)
                    mChangePrice = 0.0
                    mCurrPayablePrice = 0.0
                    view!!.findViewById<LinearLayout>(R.id.layoutChangePrices).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.tvChangePrice).text = NumFormatUtil.numberRound(mChangePrice).toString()
                    if (mPayWayListAdapter != null)
                        mPayWayListAdapter!!.notifyDataSetChanged()
                }
            } else {
                view!!.findViewById<LinearLayout>(R.id.layoutChangePrices).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvChangePrice).text = NumFormatUtil.numberRound(mChangePrice).toString()
            }
        }

        // Earlier MO_LING rows are dropped from mPayedList first. When the rounding difference is
        // non-zero, a fresh row with the current difference is added through the adapter.
        if (mMoneyCountPrice != 0.0) {
            val iterator = mPayedList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().payWayId == PosConstants.PayConst.PayWayId.MO_LING) iterator.remove()
            }
            val model = PayWayModel(PosConstants.PayConst.PayWayId.MO_LING, "抹零", mMoneyCountPrice, 0, false)
            mPaydWayAdapter!!.addData(model)
            mPaydWayAdapter!!.notifyDataSetChanged()
        } else {
            val iterator = mPayedList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().payWayId == PosConstants.PayConst.PayWayId.MO_LING) iterator.remove()
            }
            mPaydWayAdapter!!.notifyDataSetChanged()
        }

    }

    override fun addPayInfoSucces(orderInfoParam: PcServerOrderInfoParam) {

        // After the bill upload succeeds, a refund is requested for every cash coupon in
        // mCouponMap whose payment was recorded. The screen closes only when all callbacks have
        // returned, whether they succeeded or failed.
        if (payDetailIdMap.size > 0) {
            showLoading()
            if (mCouponMap.isNotEmpty()) {
                // Counts down one per callback. With two coupons, the screen closes after the
                // second reply arrives.
                var refundPayCount = mCouponMap.size
                for ((_, value) in mCouponMap) {
                    mPresenter!!.refundPay(PAY_TYPE_COUNPON, payDetailIdMap.get(value.code)!!, value.code
                            ?: "", 0, object : PayPresenter.RefundPayCallBack {
                        override fun onSuccess(payType: Int) {
                            refundPayCount--
                            if (refundPayCount == 0) {
                                dismissLoading()
                                finish()
                            }
                        }

                        override fun onFailed(errorMessage: String) {
                            refundPayCount--
                            if (refundPayCount == 0) {
                                dismissLoading()
                                finish()
                            }
                        }
                    })
                }

            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun setPointRole(pointRate: PointRate) {
        // The default deduction is the smaller of the point value and the amount due, shown as a
        // whole number. For example, a point value of 30 with 25.6 due shows "25".
        var maxPrice = pointRate.total
        if (maxPrice >= mCurrPayablePrice)
            maxPrice = mCurrPayablePrice

        val dialog = SingleInputDialog(mContext!!, "积分抵扣比率", pointRate.pointDiscountRate.toString(), "", "抵扣金额", maxPrice.toInt().toString(), "")

        dialog.setTitleText("积分比率")
        dialog.setInputType(SingleInputDialog.TYPE_NUMBER)

        dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
            override fun onInputResult(inputText: String) {

                if (inputText.isEmpty()) {
                    showToast("请输入抵扣金额")
                    return
                }

                // The input must not exceed the point value or the amount due. Only a valid amount
                // is charged, and only then does the dialog close.
                if (pointRate.total < inputText.toDouble()) {
                    showToast("积分不足")
                } else if (inputText.toDouble() > mCurrPayablePrice) {
                    showToast("抵扣金额大于待支付金额")
                } else {
                    // Uses the selected member's card id, so a member must be chosen before this
                    // dialog is confirmed.
                    mPresenter!!.memberPay(PAY_TYPE_POINTPAY, PosConstants.PayConst.PayWayId.MEMBERCARD_POINT, "会员积分抵扣", inputText.toDouble(), mVip!!.memberCardId, MemberPayParam.BillPayInfoBean.GraspPay(), "", 0L, 0L)
                    dialog.dismiss()
                }
            }

        })

        dialog.show()

    }


    override fun onMemberPaySuccess(payType: Int, payAmount: Double, couponCode: String, memberPayResult: MemberPayResult) {
        // A scan payment is recorded and the bill is uploaded at once, so a successful scan
        // payment closes the bill with no separate confirmation.
        if (payType == PAY_TYPE_GRASP) {
            val graspPayInfo = UploadBillParam.BillPayInfo()
            graspPayInfo.rowId = rowId
            graspPayInfo.payAmount = payAmount
            graspPayInfo.paymentWayId = PosConstants.PayConst.PayWayId.GRASP
            graspPayInfo.paymentWayName = mPayWayListAdapter!!.getPayWayModelById(PosConstants.PayConst.PayWayId.GRASP)!!.payment.name
            graspPayInfo.graspPay = UploadBillParam.BillPayInfo.GraspPay()
            graspPayInfo.graspPay.businessId = DataManager.user!!.graspPayID
            graspPayInfo.graspPay.payState = 0
            graspPayInfo.graspPay.payFee = payAmount
            graspPayInfo.graspPay.totalFee = payAmount
            // The trade numbers saved by setGraspPaySuccessResult are copied into the upload
            // entry.
            graspPayInfo.graspPay.outTradeNo = tempOutTradeNo
            graspPayInfo.graspPay.tradeNo = tempTradeNo
            graspPayInfo.payDetailId = memberPayResult.payDetailId
            mPayInfo.add(graspPayInfo)
            rowId++

            mPayWayListAdapter!!.setGraspPaymentPrice(payAmount, tempOutTradeNo, tempTradeNo)
            // updateAllPrice runs before uploadBill so the upload gets fresh totals and change.
            updateAllPrice()
            mPresenter!!.uploadBill(mOrderInfo, mOriginTotalPrice, mTotalPayablePrice, mMarkPlan, mMarkPlanDetail, mMarketAmount, mCouponMap, mProductCouponMap, mCouponAmount, mBillReduceAmount, mBillDiscountAmount, mVip, mPayInfo, mChangePrice, mMoneyCountPrice, payDetailIdMap, mOrderType, mTableId, mProductCouponPriceMap)
            return
        }


        // A credit payment records the credit user and checkout id from the result, and gets both
        // a payment entry and a paid row. The payment way must be in the loaded list, or the !!
        // lookup throws.
        if (payType == PAY_TYPE_GUAZHANG) {
            val info = UploadBillParam.BillPayInfo()
            info.rowId = rowId
            info.payAmount = payAmount
            info.paymentWayId = PosConstants.PayConst.PayWayId.GUANZHANG
            info.memberCardId = 0
            info.payDetailId = memberPayResult.payDetailId
            info.copuerCode = mCreditUserName
            info.creditUserId = mCreditUserId
            info.paymentWayName = mPayWayListAdapter!!.getPayWayModelById(PosConstants.PayConst.PayWayId.GUANZHANG)!!.payment.name
            info.creditCheckOutId = memberPayResult.creditCheckOutId

            rowId++
            mPayInfo.add(info)
            val model = PayWayModel(info.paymentWayId, info.paymentWayName!!, payAmount, 0L, true)
            mPaydWayAdapter!!.addData(model)
            mPaydWayAdapter!!.notifyDataSetChanged()
        } else {
            if (payType == PayFragment.PAY_TYPE_COUNPON) {
                // The payDetailId is kept per coupon code so addPayInfoSucces can request the
                // refund later.
                payDetailIdMap.put(couponCode, memberPayResult.payDetailId)
                // Coupons found in mCouponMap as cash coupons get a cash-coupon row. Any other
                // coupon code must be in mProductCouponMap, where onCheckCoupCodeSuccess put it.
                if (mCouponMap.containsKey(couponCode) && mCouponMap[couponCode]?.couponType == PosConstants.CouponType.CASH_COUPON) {
                    val model = PayWayModel(PosConstants.PayConst.PayWayId.CASH_COUPON, mCouponMap[couponCode]?.codeName
                            ?: "优惠券", payAmount, 0L, false)
                    mPaydWayAdapter!!.addData(model)
                    mPaydWayAdapter!!.notifyDataSetChanged()
                } else {
                    val model = PayWayModel(PosConstants.PayConst.PayWayId.PRODUCT_COUPON, mProductCouponMap[couponCode]?.codeName
                            ?: "商品券", payAmount, 0L, false)

                    // Adds this coupon's amount to the running sum for its standardId.
                    if (mProductCouponPriceMap[mProductCouponMap[couponCode]!!.standardId] == null) {
                        mProductCouponPriceMap[mProductCouponMap[couponCode]!!.standardId] = payAmount
                    } else {
                        mProductCouponPriceMap[mProductCouponMap[couponCode]!!.standardId] =
                                CalculateUtil.add(mProductCouponPriceMap[mProductCouponMap[couponCode]!!.standardId]!!, payAmount)
                    }
                    mPaydWayAdapter!!.addData(model)
                    mPaydWayAdapter!!.notifyDataSetChanged()
                }
            }
        }
        // Reached for every pay type other than the scan payment. Types with no branch above, such
        // as VIP and points, only trigger this recalculation.
        updateAllPrice()
    }

    override fun onMemberPayFailed(payType: Int, couponCode: String, msg: String) {
        // A failed coupon is removed from both maps so updateAllPrice no longer deducts it.
        if (payType == PAY_TYPE_COUNPON) {
            mCouponMap.remove(couponCode)
            mProductCouponMap.remove(couponCode)
            showToast("优惠劵使用失败")
        } else if (payType == PAY_TYPE_VIP) {
            showToast("会员储值扣款失败")
            // Resets the VIP price shown on the payment-way list after a failed charge.
            mPayWayListAdapter!!.setVipPaymentPrice(0.0)
        } else if (payType == PAY_TYPE_GRASP) {
            // When recording a scan payment fails, the scanned trade is refunded, with the current
            // due amount passed as both amounts.
            mPresenter!!.doRefundPayOfGrasp(tempOutTradeNo, mCurrPayablePrice, mCurrPayablePrice)
        }
    }

    /**
     * Registers as the back-press handler before super.onAttach. The host activity must be a
     * PsPayActivity or the cast throws.
     */
    override fun onAttach(context: Context?) {
        (activity as PsPayActivity).setBackPressListener(this)
        super.onAttach(context)
    }

    /**
     * Removes pledge entries from mPayInfo by name. Paid-list rows and rowId are left as they are.
     */
    internal fun clearPledge() {
        val iterator = mPayInfo.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (info.paymentWayName == mPledgeName) {
                iterator.remove()
            }
        }
    }


    /**
     * Consumes the back press and asks for confirmation; BackPressedConfirmCallback handles the
     * answer.
     */
    override fun onBackPressed(): Boolean {
        DialogHelper.createMessageDialog(mContext!!, "退出支付", "确定退出支付？", BackPressedConfirmCallback(this@PsPayFragment), null).show()
        return true
    }

    companion object {

        /**
         * Request codes that tie scanner and member-search results back to onActivityResult and
         * ScanResultListener.
         */
        private var REQ_CODE_CHOOSE_VIP = 333
        var REQ_CODE_SCAN_GRASP_PAY = 444
        var REQ_CODE_SCAN_COUNPON = 555

        /**
         * Pay types that memberPay echoes back so the success and failure callbacks can tell the
         * payments apart.
         */
        val PAY_TYPE_COUNPON = 1001
        val PAY_TYPE_VIP = 1002
        val PAY_TYPE_GRASP = 1003
        val PAY_TYPE_GUAZHANG = 1004
        val PAY_TYPE_POINTPAY = 1005

        /**
         * Set by whichever newInstance ran last. Each instance reads its own mode from its
         * arguments Bundle under "paramType". The value -1 matches none of the modes, and initData
         * then only loads the payment list.
         */
        var PARAM_TYPE = -1
        val PARAM_TYPE_GUID = 2001
        val PARAM_TYPE_ORDER_INFO = 2002
        val PARAM_TYPE_BILL_INFO = 2003

        /**
         * Each factory writes its mode under "paramType", which mParamType reads, plus the data
         * that mode needs in initData.
         */
        fun newInstance(orderGuid: String, orderType: Int, tableId: Long, tableGuids: String): PsPayFragment {
            PARAM_TYPE = PARAM_TYPE_GUID
            val fragment = PsPayFragment()
            val bundle = Bundle()
            bundle.putInt("paramType", PARAM_TYPE_GUID)
            bundle.putString("orderGuid", orderGuid)
            bundle.putInt("orderType", orderType)
            bundle.putLong("tableId", tableId)
            bundle.putString("tableGuids", tableGuids)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(orderInfo: PcServerOrderInfoParam): PsPayFragment {
            PARAM_TYPE = PARAM_TYPE_ORDER_INFO
            val fragment = PsPayFragment()
            val bundle = Bundle()
            bundle.putInt("paramType", PARAM_TYPE_ORDER_INFO)
            bundle.putSerializable("orderInfo", orderInfo)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(uploadBillParam: UploadBillParam): PsPayFragment {
            PARAM_TYPE = PARAM_TYPE_BILL_INFO
            val fragment = PsPayFragment()
            val bundle = Bundle()
            bundle.putInt("paramType", PARAM_TYPE_BILL_INFO)
            bundle.putSerializable("uploadBillParam", uploadBillParam)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Keeps the trade numbers for the success and failure callbacks, then records the payment
     * through memberPay. payFee is the scanned amount, while totalFee is the original bill total.
     */
    override fun setGraspPaySuccessResult(outTradeNo: String, tradeNo: String, payPrice: Double) {
        tempOutTradeNo = outTradeNo
        tempTradeNo = tradeNo
        val graspPayParam = MemberPayParam.BillPayInfoBean.GraspPay()
        graspPayParam.businessId = DataManager.user!!.graspPayID
        graspPayParam.outTradeNo = outTradeNo
        graspPayParam.tradeNo = tradeNo
        graspPayParam.payFee = payPrice
        graspPayParam.totalFee = mOriginTotalPrice
        graspPayParam.payState = 0
        mPresenter!!.memberPay(PAY_TYPE_GRASP, PosConstants.PayConst.PayWayId.GRASP, "任我行支付", payPrice, 0L, graspPayParam, "", 0L, 0L)
    }

    internal fun callScanner(requestCode: Int) {

        // On phones the camera permission is requested first, and the result comes back through
        // onActivityResult. On the WANG_POS device the built-in scanner reports to
        // ScanResultListener. Other device types do nothing.
        if (DeviceManager.getDeviceType() == DeviceManager.Device.PHONE) {
            val rxPermissions = RxPermissions(this)
            rxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(Consumer { aBoolean ->
                        if (aBoolean!!) {
                            ScannerActivity.startAction(mContext!!, this@PsPayFragment, requestCode)
                        } else {
                            showToast("没有使用摄像头权限")
                        }
                    })
        } else if (DeviceManager.getDeviceType() == DeviceManager.Device.WANG_POS) {
            // The WANG_POS scanner can be used only after the app reports that its initialisation
            // has finished.
            if (PosApp.weiPosInitFinish) {
                // 扫券码时用类型2，其余用类型1
                WeiposImpl.`as`().openScanner().scan(if (requestCode == REQ_CODE_SCAN_GRASP_PAY) 1 else if (requestCode == REQ_CODE_SCAN_COUNPON) 2 else 1, ScanResultListener(this@PsPayFragment, requestCode))
            } else {
                showToast("初始化旺POS失败")
            }
        }
    }

    override fun setPaymentList(paymentList: List<PayModel>) {
        // An empty or null list leaves the current payment ways untouched.
        if (arrayIsEmpty(paymentList)) return
        mPayWayListAdapter!!.clear()
        mPayWayListAdapter!!.setPayWayList(paymentList)
        mPayWayListAdapter!!.notifyDataSetChanged()
        // VIP card payment is offered only with a member, and point payment only when that
        // member's deductionPoint is not 0.
        if (mVip == null) {
            mVip = null
            mPayWayListAdapter!!.updateVipPaymentDisplay(false)
            mPayWayListAdapter!!.setVipPointDisplay(false)

        } else {
            mPayWayListAdapter!!.updateVipPaymentDisplay(true)
            if (mVip!!.deductionPoint == 0) {
                mPayWayListAdapter!!.setVipPointDisplay(false)
            } else {
                mPayWayListAdapter!!.setVipPointDisplay(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here and unregistration in onDestroy bound the period in which the
        // @Subscribe methods receive events.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Records a VIP card payment reported by event. A non-zero memberPointId marks it as a point
     * payment, otherwise as a stored-value payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setVipPayData(message: VipPayMessage) {

        val pointID = message.result.memberPointId

        val vipData = UploadBillParam.BillPayInfo()
        vipData.rowId = rowId
        vipData.payAmount = message.money
        vipData.paymentWayId = if (pointID != 0L) PosConstants.PayConst.PayWayId.MEMBERCARD_POINT else PosConstants.PayConst.PayWayId.VIP
        vipData.memberCardId = message.memberCardId
        vipData.payDetailId = message.result.payDetailId
        // The payment way must be in the loaded list, or the !! lookup throws.
        vipData.paymentWayName = mPayWayListAdapter!!.getPayWayModelById(vipData.paymentWayId)!!.payment.name
        vipData.memberPointId = pointID
        rowId++
        mPayInfo.add(vipData)

        val model = PayWayModel(vipData.paymentWayId, vipData.paymentWayName!!, message.money, 0L, true)

        mPaydWayAdapter!!.addData(model)
        mPaydWayAdapter!!.notifyDataSetChanged()
        // Prints the VIP payment, marks its amount on the payment-way list, then recalculates.
        mPresenter!!.doVipPayPrint(mOrderInfo.billNumber, message.money, mVip)
        mPayWayListAdapter!!.setVipPaymentPrice(message.money)
        updateAllPrice()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCreditPayInfo(message: CreditMoneyMessage) {

        // The credit amount is capped at the amount due. For example, 200 requested with 150 due
        // charges 150.
        val money = if (message.amount > mCurrPayablePrice) mCurrPayablePrice else message.amount
        mCreditUserId = message.creditUser.creditUserId
        mCreditUserName = message.creditUser.name
        mPresenter!!.memberPay(PAY_TYPE_GUAZHANG, PosConstants.PayConst.PayWayId.GUANZHANG, "挂账", money, 0L, MemberPayParam.BillPayInfoBean.GraspPay(), "", 0L, message.creditUser.creditUserId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getVip(message: PcChooseVipMessage) {

        // Applies a member choice or removal. Marketing plans are reloaded, and a selected plan is
        // dropped when the new member no longer fits it.
        mVip = message.mVip

        mPresenter?.loadMarketingPlanList(mVip)

        if (mMarkPlan != null) {
            // A plan for "All" member types stays. A plan that names member types stays only for a
            // chosen member whose type is listed. A plan with no types is dropped once a member is
            // chosen.
            if (TextUtils.equals(mMarkPlan?.memberTypeIdStr, "All")) {

            } else {
                if (!TextUtils.isEmpty(mMarkPlan!!.memberTypeIdStr)) {
                    if (message.isDelete != null && !message.isDelete!! && mVip != null) {
                        if (!StringUtil.strToArray(mMarkPlan!!.memberTypeIdStr, ",").contains(mVip!!.memberTypeId)) {
                            mMarkPlan = null
                            mMarkPlanDetail = null
                            mMarketAmount = 0.0
                        }
                    } else {
                        mMarkPlan = null
                        mMarkPlanDetail = null
                        mMarketAmount = 0.0
                    }
                } else {
                    if (mVip != null) {
                        mMarkPlan = null
                        mMarkPlanDetail = null
                        mMarketAmount = 0.0
                    }
                }
            }
        }

        // The copy keeps the products as they were before member pricing changes mOrderInfo.
        val cloneOrderInfo = mOrderInfo.clone()

        // Reprices the bill's products for the member, or for no member, which can change or
        // replace product lines.
        VipMarkAlgorithm.doVipMarkPs(mOrderInfo.billInfo, mVip)

        // 副本中只保留原订单里已不存在的商品
        val iterator = cloneOrderInfo.billInfo.billProductInfo.iterator()
        while (iterator.hasNext()) {
            val productInfo = iterator.next()
            for (originProductChild in mOrderInfo.billInfo.billProductInfo) {
                if (productInfo.productGUID == originProductChild.productGUID) {
                    iterator.remove()
                }
            }
        }

        for (productInfo in cloneOrderInfo.billInfo.billProductInfo) {
            // Every product that disappeared through repricing is sent with qty -1.0 together with
            // the current products.
            productInfo.qty = -1.0
        }


        // Only GUID-mode orders exist on the server, so only they send the product change. It
        // carries the member's card id, or 0 when the member is removed.
        if (PARAM_TYPE_GUID == mParamType && (message.isDelete == null || !message.isDelete!!)) {
            val dishChangeParam = DishChangeParam()
            dishChangeParam.memberCardId = mVip!!.memberCardId
            dishChangeParam.orderGUID = mOrderInfo.orderGUID

            // Starts from a clone of the current products, so appending the removed lines does not
            // touch mOrderInfo's own list.
            val items = mOrderInfo.clone()
            dishChangeParam.billProduct = items.billInfo.billProductInfo
            dishChangeParam.billProduct.addAll(cloneOrderInfo.billInfo.billProductInfo)

            //向后台发送会员信息
            mPresenter!!.productChange4Table(dishChangeParam)
        } else if (PARAM_TYPE_GUID == mParamType && (message.isDelete != null && message.isDelete!!)) {
            val dishChangeParam = DishChangeParam()
            dishChangeParam.memberCardId = 0
            dishChangeParam.orderGUID = mOrderInfo.orderGUID

            val items = mOrderInfo.clone()
            dishChangeParam.billProduct = items.billInfo.billProductInfo
            dishChangeParam.billProduct.addAll(cloneOrderInfo.billInfo.billProductInfo)

            //向后台发送会员信息
            mPresenter!!.productChange4Table(dishChangeParam)
        }

        // A chosen member enables the VIP entries. A removal or a missing member clears mVip and
        // memberCardId.
        if ((message.isDelete == null || !message.isDelete!!) && mVip != null) {
            memberCardId = mVip!!.memberCardId
            mPayWayListAdapter!!.updateVipPaymentDisplay(true)
            if (mVip!!.deductionPoint == 0) {
                mPayWayListAdapter!!.setVipPointDisplay(false)
            } else {
                mPayWayListAdapter!!.setVipPointDisplay(true)
            }
        } else {
            mVip = null
            memberCardId = 0
            mPayWayListAdapter!!.updateVipPaymentDisplay(false)
            mPayWayListAdapter!!.setVipPointDisplay(false)
        }
        
        // Recomputes all totals from the repriced bill.
        initDisplayData()
    }


    private fun updateProductCouPrice() {
        var iterator = mPayedList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().payWayId == PosConstants.PayConst.PayWayId.PRODUCT_COUPON) iterator.remove()
        }

        mProductCouponPriceMap.clear()

        var productCouponMap = HashMap<String, Coupon>()

        for ((key, value) in mProductCouponMap) {
            val price = mPresenter!!.getProductCouponPrice(value, mOrderInfo.billInfo, productCouponMap)
            value.value = price
            mProductCouponMap[key] = value
            productCouponMap[key] = value

            if (mProductCouponPriceMap[value.standardId] == null) {
                mProductCouponPriceMap[value.standardId] = price
            } else {
                mProductCouponPriceMap[value.standardId] = CalculateUtil.add(mProductCouponPriceMap[value.standardId]!!, price)
            }

            val model = PayWayModel(PosConstants.PayConst.PayWayId.PRODUCT_COUPON, value.codeName
                    ?: "商品券", value.value, 0L, false)
            mPaydWayAdapter!!.addData(model)
            mPaydWayAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Applies the loaded member, or null, to the name label, the plan reload and the VIP entries
     * on the payment-way list.
     */
    override fun getVipSuccess(vip: Vip?) {
        mVip = vip
        view!!.findViewById<TextView>(R.id.tvVipName).text = vip?.name

        mPresenter!!.loadMarketingPlanList(mVip)

        if (mVip == null) {
            mVip = null
            mPayWayListAdapter!!.updateVipPaymentDisplay(false)
            mPayWayListAdapter!!.setVipPointDisplay(false)
        } else {
            memberCardId = mVip!!.memberCardId
            mPayWayListAdapter!!.updateVipPaymentDisplay(true)
            if (mVip!!.deductionPoint == 0) {
                mPayWayListAdapter!!.setVipPointDisplay(false)
            } else {
                mPayWayListAdapter!!.setVipPointDisplay(true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A member-search result replaces mVip with the returned Vip, or with null when the extra
        // is missing or not a Vip.
        if (requestCode == REQ_CODE_CHOOSE_VIP) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val vip = data.getSerializableExtra("vip")
                mVip = if (vip != null && vip is Vip) vip else null
                data.getBooleanExtra("delete", false)
            }
        } else if (requestCode == REQ_CODE_SCAN_COUNPON) {
            // A scanned coupon code is checked by the presenter and answered in
            // onCheckCoupCodeSuccess. An empty or missing result shows a failure toast.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(ScannerActivity.RESULT_DADA)) {
                val result = data.getStringExtra(ScannerActivity.RESULT_DADA)
                if (!TextUtils.isEmpty(result)) {
                    mPresenter!!.checkCoupCode(result)
                } else {
                    showToast("扫码失败")
                }
            } else {
                showToast("扫码失败")
            }
        } else if (requestCode == REQ_CODE_SCAN_GRASP_PAY) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(ScannerActivity.RESULT_DADA)) {
                val result = data.getStringExtra(ScannerActivity.RESULT_DADA)
                if (!TextUtils.isEmpty(result)) {
                    // A scan payment is refused while products are over their stock limits.
                    if (estimateTag) {
                        showToast("商品超过沽清数量,请重新点单")
                        return
                    }
                    // Charges the whole amount still due with the scanned code, which leads on to
                    // setGraspPaySuccessResult.
                    mPresenter!!.doGraspPay(mCurrPayablePrice, result)
                } else {
                    showToast("扫码失败")
                }
            } else {
                showToast("扫码失败")
            }
        }
    }

    /**
     * Charges the member's stored value. With no member the card id sent is 0, and the reply
     * arrives in onMemberPaySuccess or onMemberPayFailed as PAY_TYPE_VIP.
     */
    internal fun executeVipPay(inputPrice: Double) {
        mPresenter!!.memberPay(PAY_TYPE_VIP, PosConstants.PayConst.PayWayId.VIP, "会员卡储值", inputPrice, mVip?.memberCardId
                ?: 0L, MemberPayParam.BillPayInfoBean.GraspPay(), "", 0L, 0L)
    }

}
