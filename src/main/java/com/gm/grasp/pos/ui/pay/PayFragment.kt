/*
 * Runs the payment step for one stored bill, whose id comes from the fragment arguments. It shows
 * the original, payable, discount and remaining amounts, and lets the cashier attach a member, a
 * marketing plan, coupons, a bill reduction and a bill discount. It also records payments: member
 * stored value, points, credit (挂账), scanned Grasp pay and coupons. Data enters through the
 * PayContract.View callbacks the presenter invokes, and through EventBus messages delivered on the
 * main thread; each change is stored in the fields below, often also written to the database
 * through DbHelper, and then folded back into the display by updateAllPrice. The bill must reach
 * setBill before any price recalculation, because the recalculation dereferences mSCBill. The
 * confirm button and the Grasp success path both finish by passing every collected amount to the
 * presenter's uploadBill.
 */
package com.gm.grasp.pos.ui.pay

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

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
import com.gm.grasp.pos.db.DbConnManager
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbGraspPay
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.db.entity.DbVip
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.DeviceManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.ChooseVipMessage
import com.gm.grasp.pos.message.CreditMoneyMessage
import com.gm.grasp.pos.message.VipPayMessage
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.MemberPayParam
import com.gm.grasp.pos.ui.home.HomeActivity
import com.gm.grasp.pos.ui.pay.paydata.PayScBill
import com.gm.grasp.pos.ui.scanner.ScannerActivity
import com.gm.grasp.pos.ui.vipsearch.VipSearchActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.common.StringUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.NumberInputDialog
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * View half of the pay screen; it also handles the host activity's back press, and its presenter
 * is built in getPresenter.
 */
class PayFragment : BaseFragment<PayContract.Presenter>(), PayContract.View, BaseActivity.FragmentBackPressHandler {

    override fun initView() {
        // A missing id falls back to 0; arguments!! throws when the fragment was not created
        // through newInstance.
        mSCBillId = arguments!!.getLong("scBillId", 0)

        initTopBar()
        // When the card-number setting is on, the card-number field cannot be tapped, and setBill
        // also skips its card-number prompt in that mode.
        if (SettingsManager.isIncCardNum) {
            tvTrademark.isEnabled = false
        }
        initPaymentList()
        initClick()
    }

    private fun initTopBar() {
        setTitle("付款")
        mTopBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }
    }

    /**
     * The host must be a PayActivity, otherwise this cast throws. The handler is registered before
     * super.onAttach so back presses route here from the start.
     */
    override fun onAttach(context: Context?) {
        (activity as PayActivity).setBackPressListener(this)
        super.onAttach(context)
    }

    /**
     * Always consumes the back press; leaving the screen is left to BackPressedConfirmCallback
     * when the dialog is confirmed.
     */
    override fun onBackPressed(): Boolean {
        DialogHelper.createMessageDialog(mContext!!, "退出支付", "确定退出支付？", BackPressedConfirmCallback(this), null).show()
        return true
    }


    /**
     * Sets up two lists. rvPayed shows recorded payment and discount lines, and its delete
     * listener lets lines be removed. rvPayment is a two-column grid of selectable pay ways. Item
     * animations are turned off on both.
     */
    private fun initPaymentList() {
        mPaydWayAdapter = PayedWayAdapter(mContext!!)
        rvPayed.layoutManager = LinearLayoutManager(mContext)
        rvPayed.itemAnimator = null
        rvPayed.adapter = mPaydWayAdapter
        mPaydWayAdapter!!.mLisenter = PayListDeleteListener(this)
        //payment
        rvPayment.layoutManager = GridLayoutManager(mContext, 2)
        mPayWayListAdapter = PayWayListAdapter(mContext!!)
        rvPayment.adapter = mPayWayListAdapter
        rvPayment.itemAnimator = null
        mPayWayListAdapter!!.setOnItemClickListener(PayItemClickListener(this))
    }

    /**
     * Requests a member stored-value payment of inputPrice for the current member, with no coupon
     * code and zero project and credit-user ids; the outcome returns through onMemberPaySuccess or
     * onMemberPayFailed with PAY_TYPE_VIP.
     */
    private fun executeVipPay(inputPrice: Double) {
        mPresenter!!.memberPay(PAY_TYPE_VIP, PosConstants.PayConst.PayWayId.VIP,
                "会员卡储值", inputPrice, mVip, MemberPayParam.BillPayInfoBean.GraspPay(), "", 0, 0
        )
    }

    private fun initClick() {
        rvVipCard.setOnClickListener {
            // A member can be picked when no lines exist, or when the first line is the automatic
            // rounding (抹零) line; only index 0 is checked. Example: lines [抹零, cash] pass, while
            // [cash, 抹零] are refused.
            if (mPayedList.isNotEmpty() && mPayedList[0].getPayWayId() != PosConstants.PayConst.PayWayId.MO_LING) {
                showToast("已存在优惠、支付信息,请删除后再选择会员")
                return@setOnClickListener
            }
            VipSearchActivity.startAction(mContext!!, mSCBillId, false)
        }
        marketPlanClick()
        couponClick()
        billReduceClick()

        tvPayConfirm.setOnClickListener {
            // estimateTag marks the bill as oversold; while it is set, the bill is never uploaded
            // from this button.
            if (estimateTag) {
                showToast("商品超过沽清数量,请重新点单")
                return@setOnClickListener
            }
            showLoading()
            // Payment lines are read fresh from the database rather than taken from the on-screen
            // list, so the upload carries every DbPayWay stored for this bill.
            mPresenter!!.uploadBill(
                    mSCBill!!,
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
                    DbHelper.getPayWayByBillId(mSCBillId),
                    mSCBill!!.cardNum.toString(),
                    mChangePrice,
                    mMoneyCountPrice,
                    payDetailIdMap,
                    mProductCouponPriceMap
            )
        }
    }

    /**
     * Plans received from the presenter in setMarkPlanList; they are replaced on each call.
     */
    internal var mMarkPlanList: List<DbMarkPlan>? = null
    /**
     * Keyed by coupon code. An entry is added right after a cash-coupon payment is requested, and
     * it is removed again in onMemberPayFailed.
     */
    var mCouponMap = HashMap<String, Coupon>()//优惠券集合
    var mProductCouponMap = HashMap<String, Coupon>()//商品券集合
    /**
     * Product coupon deductions summed per coupon standardId; updateAllPrice subtracts the total
     * of these values.
     */
    internal var mProductCouponPriceMap = hashMapOf<Long, Double>()
    var mPayedList = ArrayList<PayWayModel>()
    /**
     * Coupon code mapped to the payDetailId returned by a successful coupon payment; it is sent
     * with uploadBill.
     */
    val payDetailIdMap = hashMapOf<String, Long>()

    var mMarkPlan: DbMarkPlan? = null
    /**
     * Filled by updateAllPrice from the presenter's result for mMarkPlan, and cleared together
     * with the plan.
     */
    var mMarkPlanDetail: DbMarkPlanDetail? = null
    var mVip: Vip? = null
    /**
     * 单据编号id
     */
    internal var mSCBillId: Long = 0
    /**
     * 优惠后的单据
     */
    var mSCBill: PayScBill? = null
    /**
     * Unmodified bill from the presenter; setBill works on a clone of it, so changes to mSCBill
     * leave this copy untouched.
     */
    private var mScOriginalBill: PayScBill? = null

    /**
     * Credit user saved when a CreditMoneyMessage arrives and written into the pay-way record once
     * the credit payment succeeds.
     */
    private var mCreditUserID: Long = 0
    private var mCreditUserName: String = ""

    /**
     * 是否超卖
     */
    var estimateTag = false

    companion object {
        /**
         * Stores the bill id under the same "scBillId" key that initView reads.
         */
        fun newInstance(scBillId: Long): PayFragment {
            val fragment = PayFragment()
            val bundle = Bundle()
            bundle.putLong("scBillId", scBillId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Request codes that onActivityResult and ScanResultListener use to tell scanner results
         * apart.
         */
        private const val REQ_CODE_CHOOSE_VIP = 333
        internal const val REQ_CODE_SCAN_GRASP_PAY = 444
        internal const val REQ_CODE_SCAN_COUNPON = 555

        //支付类型--优惠券
        val PAY_TYPE_COUNPON = 1001
        //支付类型--会员卡储值
        val PAY_TYPE_VIP = 1002
        //支付类型--任我行
        val PAY_TYPE_GRASP = 1003
        //支付类型--挂账
        val PAY_TYPE_GUAZHANG = 1004
        //支付类型--积分抵扣
        val PAY_TYPE_POINTPAY = 1005
    }

    /**
     * 是否整单打折
     */
    var mBillDiscount: Double = 0.toDouble()
    /**
     * 整单打折优惠总价
     */
    var mBillDiscountAmount: Double = 0.toDouble()
    /**
     * 账单满减
     */
    var mBillReduceAmount: Double = 0.toDouble()
    /**
     * 结算总价
     */
    var mOriginPayTotalPrice: Double = 0.toDouble()
    /**
     * 抹零结算总价
     */
    var mTotalPayablePrice: Double = 0.toDouble()
    /**
     * 优惠券总价
     */
    var mCouponAmount: Double = 0.toDouble()
    /**
     * 商品券总价
     */
    private var mProductCouponAmount: Double = 0.toDouble()
    /**
     * 待支付金额
     */
    internal var mCurrPayablePrice: Double = 0.toDouble()
    /**
     * 找零金额
     */
    private var mChangePrice: Double = 0.toDouble()
    /**
     * 市场营销满减
     */
    var mMarketAmount: Double = 0.toDouble()
    /**
     * 抹零优惠金额
     */
    private var mMoneyCountPrice = 0.0
    /**
     * 原始总价
     */
    var mOriginTotalPrice: Double = 0.toDouble()
    /**
     * vip总价（原始）
     */
    private var mTotalVipPrice: Double = 0.0

    var mPayWayListAdapter: PayWayListAdapter? = null
    var mPaydWayAdapter: PayedWayAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here and removal in onDestroy span the fragment's whole life. The
        // subscribers below run on the main thread, so they can touch views directly.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setVipPayData(message: VipPayMessage) {
        mPayWayListAdapter!!.setVipPaymentPrice(message.money)
        val memberRechargeId = message.result.memberPointId
        // A nonzero memberPointId records the payment as member points; otherwise it is recorded
        // as stored value. The same choice picks the display name from the pay-way adapter, whose
        // lookup throws if that pay way is not listed.
        val dbPayWay = DbPayWay(
                null, mSCBillId,
                System.currentTimeMillis() / 1000,
                if (memberRechargeId != 0L) {
                    PosConstants.PayConst.PayWayId.MEMBERCARD_POINT
                } else {
                    PosConstants.PayConst.PayWayId.VIP
                },
                PosConstants.PayConst.PayWayTypeId.VIP.toLong(),
                mPayWayListAdapter!!.getPayWayModelById(
                        if (memberRechargeId != 0L) {
                            PosConstants.PayConst.PayWayId.MEMBERCARD_POINT
                        } else {
                            PosConstants.PayConst.PayWayId.VIP
                        }
                )!!.payment.name,
                message.money,
                message.memberCardId,
                "", 0L,
                message.result.payDetailId, 0, 0, message.result.memberPointId
        )

        DbHelper.insert(dbPayWay)

        val payWayModel = PayWayModel(
                dbPayWay.paymentWayId, dbPayWay.paymentWayName,
                message.money,
                dbPayWay.timestamp,
                true
        )
        // Needs mSCBill set, since the receipt uses its bill number.
        mPresenter!!.doVipPayPrint(mSCBill!!.billNumber, message.money, message.vip)


        mPaydWayAdapter!!.addData(payWayModel)
        mPaydWayAdapter!!.notifyDataSetChanged()
        updateAllPrice()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCreditPayInfo(message: CreditMoneyMessage) {
        var Price = message.amount
        // Caps the credit amount at what is still owed. Example: a message amount of 150 with 120
        // remaining requests 120. The DbPayWay is written only when onMemberPaySuccess reports
        // PAY_TYPE_GUAZHANG.
        Price = if (message.amount <= mCurrPayablePrice) message.amount else mCurrPayablePrice
        mCreditUserID = message.creditUser.creditUserId
        mCreditUserName = message.creditUser.name
        mPresenter!!.memberPay(PAY_TYPE_GUAZHANG, PosConstants.PayConst.PayWayId.GUANZHANG,
                "挂账", Price, mVip, MemberPayParam.BillPayInfoBean.GraspPay(), "", 0, mCreditUserID
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setVipInfo(message: ChooseVipMessage) {
        val dbStoreOrder = DbHelper.getBillById(mSCBillId)
        if (dbStoreOrder.dbVip.isNotEmpty()) {
            mVip = bulidVip(dbStoreOrder.dbVip[0])
            mPresenter?.loadMarketingPlanList(mVip)
            if (mMarkPlan!=null){
                // With a member, the chosen plan stays only if it is marked "All" or its
                // comma-separated member-type ids include the member's type id; a plan
                // with an empty type string is dropped.
                if (!TextUtils.equals(mMarkPlan!!.memberTypeIdStr,"All")){
                    if (!TextUtils.isEmpty(mMarkPlan!!.memberTypeIdStr)){
                        if (!StringUtil.strToArray(mMarkPlan!!.memberTypeIdStr, ",").contains(mVip!!.memberTypeId)){
                            mMarkPlan =null
                            for (payWayModel in mPayedList) {
                                if (payWayModel.getPayWayName() == "账单满减") {
                                    mPaydWayAdapter!!.deleteData(payWayModel)
                                    mPaydWayAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    }else{
                        mMarkPlan =null
                        for (payWayModel in mPayedList) {
                            if (payWayModel.getPayWayName() == "账单满减") {
                                mPaydWayAdapter!!.deleteData(payWayModel)
                                mPaydWayAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            tvVipName.text = mVip!!.name
            VipMarkAlgorithm.doVipMark(DbHelper.getBillById(mSCBillId), dbStoreOrder.dbVip[0])
            mPresenter!!.loadBill(this.mSCBillId, this.mVip)
        } else {
            // Without a member, the chosen plan stays only when its member-type string is "All" or
            // empty. Example: "3,5" drops the plan, while "" keeps it.
            mPresenter?.loadMarketingPlanList(null)
            if (mMarkPlan!=null){
                if (!TextUtils.equals(mMarkPlan!!.memberTypeIdStr,"All")){
                    if (!TextUtils.isEmpty(mMarkPlan!!.memberTypeIdStr)){
                        mMarkPlan =null
                        for (payWayModel in mPayedList) {
                            if (payWayModel.getPayWayName() == "账单满减") {
                                mPaydWayAdapter!!.deleteData(payWayModel)
                                mPaydWayAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            mVip = null
            tvVipName.text = ""
            VipMarkAlgorithm.doVipMark(DbHelper.getBillById(mSCBillId), null)
            // mVip is cleared before loadBill, so the bill is reloaded with no member.
            mPresenter!!.loadBill(this.mSCBillId, this.mVip)
        }
        // The member stored-value pay way shows whenever a member is attached. The points pay way
        // also needs a nonzero deductionPoint.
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
        updateAllPrice()
    }

    private fun updateProductCouPrice() {
        var iterator = mPayedList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().getPayWayId() == PosConstants.PayConst.PayWayId.PRODUCT_COUPON) {
                iterator.remove()
            }
        }
        mProductCouponPriceMap.clear()
        var subProductCouponMap = hashMapOf<String, Coupon>()
        for ((key, coupon) in mProductCouponMap) {
            val price = mPresenter!!.getProductCouponPrice(coupon, DbHelper.getBillById(mSCBillId), subProductCouponMap)
            coupon.value = price
            mProductCouponMap[key] = coupon
            subProductCouponMap[key] = coupon
            if (mProductCouponPriceMap[coupon.standardId] == null){
                mProductCouponPriceMap[coupon.standardId] = price
            }else{
                mProductCouponPriceMap[coupon.standardId] = CalculateUtil.add(mProductCouponPriceMap[coupon.standardId]!!,price)
            }
            val payWayModel = PayWayModel(
                    PosConstants.PayConst.PayWayId.PRODUCT_COUPON, coupon.codeName ?: "商品券",
                    coupon.value,
                    0, false
            )
            mPaydWayAdapter!!.addData(payWayModel)
            mPaydWayAdapter!!.notifyDataSetChanged()
        }
    }


    /**
     * Opens the home screen as a new task; the presenter calls this after the bill has been
     * handled.
     */
    override fun skipHomePage() {
        HomeActivity.startActionNewTask(mContext!!)
    }

    /**
     * 营销计划点击
     */
    private fun marketPlanClick() {
        gilMarket.setOnClickListener(MarketPlanClickListener(this))
    }

    /**
     * Scans all stored payments and returns the id of the first one whose name matches exactly, or
     * 0 when none does.
     */
    internal fun getPaymentWayIdByName(name: String): Long {
        val payments = DbConnManager.getInstance().daoSession().dbPaymentDao.loadAll()
        for (payment in payments) {
            if (name == payment.getName()) {
                return payment.getId()
            }
        }
        return 0
    }

    /**
     * 优惠券点击
     */
    private fun couponClick() {
        gilCoupon.setOnClickListener(CouponClickListener(this))
    }

    private fun billReduceClick() {
        gilBillReduce.setOnClickListener(BillReduceClickListener(this))
        gilDiscount.setOnClickListener(BillDiscountClickListener(this))
    }

    override fun setPointRole(pointRate: PointRate) {
        // Prefills the deduction with the smaller of the point value and the remaining amount,
        // truncated to a whole number. Example: a point total of 35.8 with 20.5 remaining prefills
        // 20.
        val input = if (pointRate.total >= mCurrPayablePrice) {
            mCurrPayablePrice
        } else pointRate.total
        val singleInputDialog: SingleInputDialog = SingleInputDialog(
                mContext!!, "积分抵扣比率",
                pointRate.pointDiscountRate.toString(),
                "", "抵扣金额", input.toInt().toString(), ""
        )
        singleInputDialog.setTitleText("积分比率")
        singleInputDialog.setInputType(SingleInputDialog.TYPE_NUMBER)
        singleInputDialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
            override fun onInputResult(inputText: String) {
                // Entries are rejected when empty, larger than the points allow, or larger than
                // the remaining amount. The dialog closes only once a point payment has been
                // requested.
                if (inputText.isEmpty()) {
                    showToast("请输入抵扣金额")
                    return
                }
                if (pointRate.total < inputText.toDouble()) {
                    showToast("积分不足")
                    return
                }
                if (inputText.toDouble() > mCurrPayablePrice) {
                    showToast("抵扣金额大于待支付金额")
                    return
                }
                mPresenter!!.memberPay(
                        PAY_TYPE_POINTPAY, PosConstants.PayConst.PayWayId.MEMBERCARD_POINT,
                        mPayWayListAdapter!!.getPayWayModelById(PosConstants.PayConst.PayWayId.MEMBERCARD_POINT)!!.payment.name, inputText.toDouble(), mVip, MemberPayParam.BillPayInfoBean.GraspPay(), "", 0, 0
                )
                singleInputDialog.dismiss()
            }
        })
        singleInputDialog.show()
    }

    /**
     * Starts the presenter loads, then rebuilds the paid lines from the pay ways stored for this
     * bill, so earlier payments show again when the screen reopens. A member already on the bill
     * is restored before the plans are loaded, so the plans match that member.
     */
    override fun initData() {
        mPresenter!!.loadBill(this.mSCBillId, this.mVip)
        mPresenter!!.getPaymentList()

        val dbStoreOrder = DbHelper.getBillById(mSCBillId)

        if (dbStoreOrder.payWays.isNotEmpty()) {
            for (dbPayWay in dbStoreOrder.payWays) {
                val payWayModel = PayWayModel(
                        dbPayWay.paymentWayId,
                        dbPayWay.paymentWayName,
                        dbPayWay.payAmount,
                        dbPayWay.timestamp,
                        true
                )
                mPayedList.add(payWayModel)
            }
        }
        if (dbStoreOrder.dbVip.isNotEmpty()) {
            mVip = bulidVip(dbStoreOrder.dbVip[0])
            tvVipName.text = mVip!!.name
        }
        mPresenter!!.loadMarketingPlanList(mVip)

        mPaydWayAdapter!!.setDataList(mPayedList)
        // Dereferences mSCBill, so it needs the bill already delivered to setBill.
        updateAllPrice()
    }

    /**
     * Copies the stored member field by field, in positional order; the order must match the Vip
     * constructor's parameters.
     */
    private fun bulidVip(mVip: DbVip): Vip {
        return Vip(mVip.memberCardId,
                mVip.memberUserId,
                mVip.memberTypeId,
                mVip.memberTypeName,
                mVip.memberTypeLeave,
                mVip.memberTypeLeaveId,
                mVip.memberTypeLeaveName,
                mVip.number,
                mVip.phoneNumber,
                mVip.name,
                mVip.sexName,
                mVip.storeName,
                mVip.birthday,
                mVip.discount,
                mVip.vipPrice,
                mVip.moneyBalance,
                mVip.giveBalance,
                mVip.pointBalance,
                mVip.closed,
                mVip.transProof,
                mVip.memberPwd,
                mVip.deductionPoint
        )
    }

    override fun setBill(payScBill: PayScBill) {
        mScOriginalBill = payScBill
        // The card-number prompt appears only when the card-number setting is off and the bill has
        // no positive card number. The entered value is truncated to an Int and accepted only when
        // it is above 0. Example: 3.7 becomes 3, while 0.5 becomes 0 and is refused.
        mSCBill = payScBill.clone()
        if (!SettingsManager.isIncCardNum) {//非包含才判断
            if (mSCBill!!.cardNum <= 0) {
                NumberInputDialog.createNumberDialog(mContext, object : NumberInputDialog.InputResultCallback {
                    override fun onInputResult(result: Double) {
                        val num = result.toInt()
                        if (num > 0) {
                            mSCBill!!.cardNum = num
                            tvTrademark.text = mSCBill!!.cardNum.toString()
                        } else {
                            showToast("牌号必须大于0")
                        }
                    }
                })
            }
        }

        if (mSCBill!!.cardNum > 0) {
            tvTrademark.text = mSCBill!!.cardNum.toString()
        }

        initDisplayData()
    }

    /**
     * Trade numbers from the last successful Grasp scan. They are set before the Grasp memberPay
     * request and read when it succeeds (to store the record) or fails (to request a refund).
     */
    private var tempOutTradeNo = ""
    private var tempTradeNo = ""

    /**
     * Records a member-service payment by type. Grasp pay stores the pay way plus a DbGraspPay
     * record, then uploads the bill at once without recalculating. Credit stores a pay way
     * carrying the credit user and checkout id. Coupons add a display line only. Every type except
     * Grasp ends in updateAllPrice.
     */
    override fun onMemberPaySuccess(payType: Int, payAmount: Double, couponCode: String, memberPayResult: MemberPayResult) {
        if (payType == PAY_TYPE_GRASP) {//任我行扫码

            mPayWayListAdapter!!.setGraspPaymentPrice(payAmount, tempOutTradeNo, tempTradeNo)
            // 保存支付方式
            val dbPayWay = DbPayWay(
                    null, mSCBillId,
                    System.currentTimeMillis() / 1000,
                    PosConstants.PayConst.PayWayId.GRASP,
                    PosConstants.PayConst.PayWayTypeId.GRASP.toLong(),
                    mPayWayListAdapter!!.getPayWayModelById(PosConstants.PayConst.PayWayId.GRASP)!!.payment.name,
                    payAmount, 0, "", 0, memberPayResult.payDetailId, 0, 0, 0


            )


            DbHelper.insert(dbPayWay)

            // 保存任我行支付
            var dbGraspPay = DbGraspPay(
                    null,
                    DbHelper.getPayWayByBillIdADTime(mSCBillId, dbPayWay.timestamp)!!.id,
                    payAmount, payAmount, tempOutTradeNo, tempTradeNo
            )
            DbHelper.insert(dbGraspPay)

            showLoading()
            mPresenter!!.uploadBill(mSCBill!!, mOriginTotalPrice, mTotalPayablePrice,
                    mMarkPlan, mMarkPlanDetail, mMarketAmount, mCouponMap, mProductCouponMap, mCouponAmount,
                    mBillReduceAmount, mBillDiscountAmount, mVip, DbHelper.getPayWayByBillId(mSCBillId),
                    mSCBill!!.cardNum.toString(),
                    mChangePrice,
                    mMoneyCountPrice,
                    payDetailIdMap,
                    mProductCouponPriceMap
            )
            return

        } else if(payType == PAY_TYPE_GUAZHANG) {//挂账

            // 保存支付方式
            val dbPayWay = DbPayWay(
                    null, mSCBillId,
                    System.currentTimeMillis() / 1000,
                    PosConstants.PayConst.PayWayId.GUANZHANG,
                    PosConstants.PayConst.PayWayTypeId.GUANZHANG.toLong(),
                    "挂账",
                    payAmount, 0, mCreditUserName, 0, memberPayResult.payDetailId, mCreditUserID, memberPayResult.creditCheckOutId, 0
            )
            DbHelper.insert(dbPayWay)

            val payWayModel = PayWayModel(
                    PosConstants.PayConst.PayWayId.GUANZHANG,
                    "挂账",
                    payAmount,
                    dbPayWay.timestamp,
                    true
            )
            mPaydWayAdapter!!.addData(payWayModel)
            mPaydWayAdapter!!.notifyDataSetChanged()


        }
        // 优惠券
        else if (payType == PAY_TYPE_COUNPON) {
            // The payDetailId is kept for every coupon payment, whether cash or product.
            payDetailIdMap[couponCode] = memberPayResult.payDetailId
            val coupon = mCouponMap[couponCode]
            // A code counts as a cash coupon only when it is in mCouponMap with the cash type. Any
            // other code is handled as a product coupon, and mProductCouponMap[couponCode]!!
            // throws if the code is missing there.
            if (mCouponMap.containsKey(couponCode) && coupon != null && coupon.couponType == PosConstants.CouponType.CASH_COUPON) {
                val payWayModel = PayWayModel(
                        PosConstants.PayConst.PayWayId.CASH_COUPON, mCouponMap[couponCode]?.codeName
                        ?: "优惠券",
                        payAmount,
                        0, false
                )
                mPaydWayAdapter!!.addData(payWayModel)
                mPaydWayAdapter!!.notifyDataSetChanged()
            } else {
                val payWayModel = PayWayModel(
                        PosConstants.PayConst.PayWayId.PRODUCT_COUPON, mProductCouponMap[couponCode]?.codeName
                        ?: "商品券",
                        payAmount,
                        0, false
                )
                // Adds the paid amount to its standard's running total. Example: two coupons of 5
                // and 3 on one standardId store 8.
                if (mProductCouponPriceMap[mProductCouponMap[couponCode]!!.standardId] == null) {
                    mProductCouponPriceMap[mProductCouponMap[couponCode]!!.standardId] = payAmount
                } else {
                    mProductCouponPriceMap[mProductCouponMap[couponCode]!!.standardId] = CalculateUtil.add(mProductCouponPriceMap[mProductCouponMap[couponCode]!!.standardId]!!, payAmount)
                }
                mPaydWayAdapter!!.addData(payWayModel)
                mPaydWayAdapter!!.notifyDataSetChanged()
            }
        }
        updateAllPrice()
    }

    /**
     * Coupon failures remove the code from both coupon maps, because onCheckCoupCodeSuccess added
     * it when the request was made. A failed stored-value payment resets the adapter's member
     * price to 0. A failed Grasp submission asks the presenter to refund the scanned trade, using
     * the current remaining amount as both refund values. Other types are ignored.
     */
    override fun onMemberPayFailed(payType: Int, couponCode: String, msg: String) {
        if (payType == PAY_TYPE_COUNPON) {
            mCouponMap.remove(couponCode)
            mProductCouponMap.remove(couponCode)
            showToast("优惠劵使用失败")
        } else if (payType == PAY_TYPE_VIP) {
            showToast("会员储值扣款失败")
            mPayWayListAdapter!!.setVipPaymentPrice(0.0)
        } else if (payType == PAY_TYPE_GRASP) {
            mPresenter!!.doRefundPayOfGrasp(tempOutTradeNo, mCurrPayablePrice, mCurrPayablePrice)
        }
    }

    /**
     * Sets the first figures once the bill arrives. The original total comes from the item prices,
     * the payable total from the presenter's item-level pricing, and rounding from moneyCount. The
     * remaining amount is the rounded total minus the payments stored in the database.
     */
    private fun initDisplayData() {
        Log.e("HR", "updateAllPrice")
        tvOrderNum.text = mSCBill!!.billNumber

        // 1.0须算出商品品项原价
        mOriginTotalPrice = mPresenter!!.getOriginTotalPrice(mSCBill!!.scProducts)

        // 2.0算出品项折扣后价格(含品项折扣)
        mTotalPayablePrice = mPresenter!!.getTotalPayablePrice(mSCBill!!.scProducts, null)
        val moneyCountPrice = mPresenter!!.moneyCount(mTotalPayablePrice)
        // The rounding amount is the payable total minus what moneyCount returns. Example: if
        // moneyCount gives 99.8 for 99.87, the rounding is 0.07 and 99.8 becomes the total.
        mMoneyCountPrice = CalculateUtil.sub(mTotalPayablePrice, moneyCountPrice)
        mOriginPayTotalPrice = moneyCountPrice
        mTotalPayablePrice = moneyCountPrice
        mCurrPayablePrice = getShouldPayPrice()
        mTotalVipPrice = mTotalPayablePrice//vip总价（不减会员折扣）

        tvTotalPrice.text = NumFormatUtil.numberRound(mOriginTotalPrice).toString()
        tvPayablePrice.text = NumFormatUtil.numberRound(mCurrPayablePrice).toString()
        tvPrePrice.text = NumFormatUtil.numberRound(CalculateUtil.sub(mOriginTotalPrice, mTotalPayablePrice)).toString()
        // This step can only enable the confirm button, never disable it; the disabling happens in
        // updateAllPrice.
        if (mCurrPayablePrice == 0.0) {
            tvPayConfirm.isEnabled = true
        }
    }

    /**
     * Also writes mCurrPayablePrice as a side effect. Example: a total of 100 with stored payments
     * of 30 and 50 gives 20.
     */
    private fun getShouldPayPrice(): Double {
        mCurrPayablePrice = mTotalPayablePrice
        for (dbPayWay in DbHelper.getPayWayByBillId(mSCBillId)) {
            mCurrPayablePrice = CalculateUtil.sub(mCurrPayablePrice, dbPayWay.payAmount)
        }
        return mCurrPayablePrice
    }

    /**
     * Applies a validated coupon. Cash coupons are priced from the total payable; product coupons
     * are priced against the stored bill and the product coupons already applied. A coupon worth
     * more than the remaining amount, or worth nothing, is refused. Otherwise the coupon payment
     * is requested and the coupon, with its computed value, is put in its map.
     */
    override fun onCheckCoupCodeSuccess(coupon: Coupon) {
        if (coupon.couponType == PosConstants.CouponType.CASH_COUPON) {//代金券
            val couponPrice = mPresenter!!.getCouponPrice(coupon, mTotalPayablePrice)
            if (couponPrice > mCurrPayablePrice) {
                showToast("超过待支付金额,无法使用该优惠券")
                return
            }

            if (couponPrice > 0) {
                mPresenter!!.memberPay(
                        PAY_TYPE_COUNPON, PosConstants.PayConst.PayWayId.CASH_COUPON,
                        coupon.codeName ?: "优惠券", couponPrice, null, MemberPayParam.BillPayInfoBean.GraspPay(),
                        coupon.code, coupon.projectOnlineId, 0
                )
                coupon.value = couponPrice
                mCouponMap[coupon.code] = coupon
            } else {
                showToast("优惠劵不满足条件，无法使用")
            }
        } else {//商品抵扣券
            val productCouponPrice = mPresenter!!.getProductCouponPrice(coupon, DbHelper.getBillById(mSCBillId), mProductCouponMap)
            if (productCouponPrice > mCurrPayablePrice) {
                showToast("超过待支付金额,无法使用该优惠券")
                return
            }
            if (productCouponPrice > 0) {
                mPresenter!!.memberPay(
                        PAY_TYPE_COUNPON, PosConstants.PayConst.PayWayId.PRODUCT_COUPON,
                        coupon.codeName ?: "商品券", productCouponPrice, null, MemberPayParam.BillPayInfoBean.GraspPay(),
                        coupon.code, coupon.projectOnlineId, 0
                )
                coupon.value = productCouponPrice
                mProductCouponMap[coupon.code] = coupon
            } else {
                showToast("没有符合抵扣该商品券的商品")
            }
        }
    }

    override fun setMarkPlanList(markPlanList: List<DbMarkPlan>?) {
        this.mMarkPlanList = markPlanList
    }

    /**
     * 重新计算并刷新各项金额
     */
    internal fun updateAllPrice() {
        Log.e("HR", "updateAllPrice")
        // 抹零结算总价
        mTotalPayablePrice = mPresenter!!.getTotalPayablePrice(mSCBill!!.scProducts, null)
        mTotalVipPrice = mTotalPayablePrice

        if (mVip != null) {
            tvVipName.text = mVip!!.name
        } else {
            tvVipName.text = ""
        }
        if (mMarkPlan != null) {
            // The plan is re-evaluated on every call, so an earlier selection is dropped with a
            // toast once the bill stops meeting its conditions.
            val markPlanDetailPair = mPresenter!!.getMarkPlanDetail(mMarkPlan!!, mSCBill!!.scProducts, mTotalPayablePrice)
            if (markPlanDetailPair != null) {
                mMarkPlanDetail = markPlanDetailPair.first
                mMarketAmount = markPlanDetailPair.second//满减数量
                gilMarket.setRightTextView(if (TextUtils.isEmpty(mMarkPlan!!.projectName)) "满减" else mMarkPlan!!.projectName)
                mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mMarketAmount)
            } else {
                mMarkPlan = null
                mMarkPlanDetail = null
                mMarketAmount = 0.0
                //营销计划
                gilMarket.setRightTextView("")
                showToast("满减不满足条件，已取消")
            }
        } else {
            mMarkPlan = null
            mMarkPlanDetail = null
            mMarketAmount = 0.0
            //营销计划
            gilMarket.setRightTextView("")
        }


        //优惠券
        if (mCouponMap.isNotEmpty()) {
            var couponTotal = 0.0
            for ((_, coupon) in mCouponMap) {
                // Cash coupon values are recomputed against the running total after the plan
                // deduction, not read from the stored coupon.value.
                couponTotal += mPresenter!!.getCouponPrice(coupon, mTotalPayablePrice)
            }
            if (couponTotal > 0) {
                mCouponAmount = couponTotal
                mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mCouponAmount)
            } else {
                mCouponAmount = 0.0
            }
        } else {
            mCouponAmount = 0.0
        }

        //商品券
        if (mProductCouponPriceMap.isNotEmpty()) {
            var productCouponTotal = 0.0
            // Sums the per-standard amounts built up as product coupon payments succeeded.
            for ((_, standardPrice) in mProductCouponPriceMap) {
                productCouponTotal += standardPrice
            }
            if (productCouponTotal > 0){
                mProductCouponAmount = productCouponTotal
                mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mProductCouponAmount)
            }else{
                mProductCouponAmount = 0.0
            }
        }else{
            mProductCouponAmount = 0.0
        }

        //账单满减
        if (mBillReduceAmount > 0) {
            // The reduction is re-evaluated by the presenter against the running total. A result
            // of 0 or less clears it together with its label.
            mBillReduceAmount = mPresenter!!.getBillAmountPrice(mBillReduceAmount, mSCBill!!.scProducts, mTotalPayablePrice)
            if (mBillReduceAmount > 0) {
                gilBillReduce.setRightTextView(NumFormatUtil.numberRound(mBillReduceAmount).toString() + "元")
                mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mBillReduceAmount)
            } else {
                mBillReduceAmount = 0.0
                gilBillReduce.setRightTextView("")
            }
        } else {
            mBillReduceAmount = 0.0
            gilBillReduce.setRightTextView("")
        }

        //订单折扣
        if (mBillDiscountAmount > 0) {
            // The bill discount is subtracted as stored, without recomputation.
            gilDiscount.setRightTextView(NumFormatUtil.numberRound(mBillDiscountAmount).toString() + "元")
            mTotalPayablePrice = CalculateUtil.sub(mTotalPayablePrice, mBillDiscountAmount)
        } else {
            mBillDiscountAmount = 0.0
            gilDiscount.setRightTextView("")
        }
        //抹零
        val moneyCountPrice = mPresenter!!.moneyCount(mTotalPayablePrice)
        mMoneyCountPrice = CalculateUtil.sub(mTotalPayablePrice, moneyCountPrice)
        mTotalPayablePrice = moneyCountPrice
        // Savings are the original total minus the final total; a negative value is shown as 0.
        val prePrice = CalculateUtil.sub(mOriginTotalPrice, mTotalPayablePrice)
        //享受优惠金额
        tvPrePrice.text = if (prePrice <= 0) {
            "0"
        } else {
            NumFormatUtil.numberRound(prePrice).toString()
        }

        // Paid amounts come from the on-screen paid lines, not from the database.
        val totalPayPrice = mPaydWayAdapter!!.getPaidTotalPrice()

        mCurrPayablePrice = CalculateUtil.sub(mTotalPayablePrice, totalPayPrice)

        if (mCurrPayablePrice != 0.0) {
            // Overpayment yields change only when cash (RMB) payments stored for the bill cover
            // the excess. Example: with 5 overpaid and 20 in cash, 15 ≥ 0, so change is 5, the
            // remaining amount becomes 0 and confirm is enabled. With only 3 in cash, confirm
            // stays disabled and the negative remaining amount is shown.
            if (mCurrPayablePrice < 0.0) {
                //已找零
                val dbStoreOrder = DbHelper.getBillById(mSCBillId)
                if (dbStoreOrder.payWays.isNotEmpty()) {
                    var totalRMB = 0.0
                    for (dbPayWay in dbStoreOrder.payWays) {
                        if (dbPayWay.paymentWayId == PosConstants.PayConst.PayWayId.RMB) {
                            totalRMB = CalculateUtil.add(totalRMB, dbPayWay.payAmount)
                        }
                    }
                    if (totalRMB + mCurrPayablePrice >= 0) {
                        tvChangePrice.text = (CalculateUtil.sub(0.0, mCurrPayablePrice)).toString()
                        mChangePrice = CalculateUtil.sub(0.0, mCurrPayablePrice)
                        layoutChangePrices.visibility = View.VISIBLE
                        tvPayablePrice.text = "0"
                        mCurrPayablePrice = 0.0
                        tvPayConfirm.isEnabled = true
                    } else {
                        tvPayablePrice.text = NumFormatUtil.numberRound(mCurrPayablePrice).toString()
                        tvPayConfirm.isEnabled = false
                        layoutChangePrices.visibility = View.GONE
                    }
                } else {
                    tvPayablePrice.text = NumFormatUtil.numberRound(mCurrPayablePrice).toString()
                    tvPayConfirm.isEnabled = false
                    layoutChangePrices.visibility = View.GONE
                }
            } else {
                // Money is still owed, so the change is cleared and confirm is disabled.
                tvPayablePrice.text = NumFormatUtil.numberRound(mCurrPayablePrice).toString()
                mChangePrice = 0.0
                tvChangePrice.text = ""
                layoutChangePrices.visibility = View.GONE
                tvPayConfirm.isEnabled = false
            }
        } else {
            //已结算完毕
            tvPayablePrice.text = "0"
            tvPayConfirm.isEnabled = true
            //找零金额
            mChangePrice = -mCurrPayablePrice
            if (mChangePrice > 0) {
                layoutChangePrices.visibility = View.VISIBLE
                tvChangePrice.text = NumFormatUtil.numberRound(mChangePrice).toString()
                val payWayModel = mPayWayListAdapter?.getPayWayModelById(PosConstants.PayConst.PayWayId.RMB)
                if (payWayModel != null && payWayModel.payPrice > mChangePrice) {
                    payWayModel.payPrice = CalculateUtil.sub(payWayModel.payPrice, mChangePrice)
                    mChangePrice = 0.0
                    mCurrPayablePrice = 0.0
                    layoutChangePrices.visibility = View.GONE
                    tvChangePrice.text = NumFormatUtil.numberRound(mChangePrice).toString()
                    mPayWayListAdapter?.notifyDataSetChanged()
                }
            } else {
                layoutChangePrices.visibility = View.GONE
                tvChangePrice.text = NumFormatUtil.numberRound(mChangePrice).toString()
            }
        }

        // Keeps at most one rounding line. Any existing 抹零 entry is removed from mPayedList, and a
        // fresh one with the current amount is added when rounding is nonzero.
        if (mMoneyCountPrice != 0.0) {
            val iterator = mPayedList.iterator()
            while (iterator.hasNext()) {
                val payWayModel = iterator.next()
                if (payWayModel.getPayWayId() == PosConstants.PayConst.PayWayId.MO_LING) {
                    iterator.remove()
                }
            }
            val payWayModel = PayWayModel(
                    PosConstants.PayConst.PayWayId.MO_LING,
                    "抹零",
                    mMoneyCountPrice,
                    0, false
            )
            mPaydWayAdapter!!.addData(payWayModel)
            mPaydWayAdapter!!.notifyDataSetChanged()
        } else {
            val iterator = mPayedList.iterator()
            while (iterator.hasNext()) {
                val payWayModel = iterator.next()
                if (payWayModel.getPayWayId() == PosConstants.PayConst.PayWayId.MO_LING) {
                    iterator.remove()
                }
            }
            mPaydWayAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Called once the presenter finishes a Grasp scan payment. The trade numbers are saved first,
     * because onMemberPaySuccess and onMemberPayFailed read them back. The Grasp record carries
     * the user's graspPayID, the paid amount as payFee and the original bill total as totalFee.
     */
    override fun setGraspPaySuccessResult(outTradeNo: String, tradeNo: String, payPrice: Double) {
        this.tempOutTradeNo = outTradeNo
        this.tempTradeNo = tradeNo
        //任我行扫码付款成功后提交支付
        mPresenter!!.memberPay(
                PAY_TYPE_GRASP, PosConstants.PayConst.PayWayId.GRASP,
                "任我行支付", payPrice, null,
                MemberPayParam.BillPayInfoBean.GraspPay().apply {
                    businessId = DataManager.getUser()!!.graspPayID
                    this.outTradeNo = outTradeNo
                    this.tradeNo = tradeNo
                    this.payFee = payPrice
                    this.totalFee = mOriginTotalPrice
                    payState = 0
                }, "", 0, 0
        )
    }


    internal fun callScanner(requestCode: Int) {
        // Phones scan with the camera through ScannerActivity after the camera permission is
        // granted, with this fragment as the result target. WangPOS devices scan through the SDK
        // scanner. Any other device type starts no scan.
        val type: Int =
                if (DeviceManager.getDeviceType() == DeviceManager.Device.PHONE) {
                    1
                } else if (DeviceManager.getDeviceType() == DeviceManager.Device.WANG_POS) {
                    2
                } else {
                    0
                }
        if (type == 1) {
            //启动扫码页面进行扫码
            RxPermissions(this).request(Manifest.permission.CAMERA).subscribe { isGranted ->
                if (isGranted) {
                    ScannerActivity.startAction(mContext!!, this@PayFragment, requestCode)
                } else {
                    showToast("没有使用摄像头权限")
                }
            }
        } else if (type == 2) {
            //通过旺POS接口进行扫码
            if (PosApp.weiPosInitFinish) {
                // The request code picks the scanner's first argument: Grasp pay gives 1, coupon
                // scanning gives 2, and any other code gives 1. The result comes back through
                // ScanResultListener with the request code.
                WeiposImpl.`as`().openScanner().scan(
                        if (requestCode == REQ_CODE_SCAN_GRASP_PAY) 1 else if (requestCode == REQ_CODE_SCAN_COUNPON) 2 else 1,
                        ScanResultListener(this, requestCode)
                )
            } else {
                showToast("初始化旺POS失败")
            }
        }
    }

    override fun setPaymentList(paymentList: List<PayModel>) {
        // An empty list is ignored, which leaves the previous pay ways on screen.
        if (arrayIsEmpty(paymentList)) {
            return
        }

        mPayWayListAdapter!!.clear()
        mPayWayListAdapter!!.setPayWayList(paymentList)
        mPayWayListAdapter!!.notifyDataSetChanged()

        //会员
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

    /**
     * Both scan results need RESULT_OK and a non-empty RESULT_DADA extra; anything else shows a
     * scan-failure toast. A scanned coupon is sent to checkCoupCode. A Grasp code pays the whole
     * remaining amount through doGraspPay, unless the bill is oversold.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQ_CODE_CHOOSE_VIP) {
            //回调选择/删除会员
        } else if (requestCode == REQ_CODE_SCAN_COUNPON) {
            //扫码优惠券
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(ScannerActivity.RESULT_DADA)) {
                val couponCode = data.getStringExtra(ScannerActivity.RESULT_DADA)
                if (!TextUtils.isEmpty(couponCode)) {
                    mPresenter!!.checkCoupCode(couponCode)
                } else {
                    showToast("扫码失败")
                }
            } else {
                showToast("扫码失败")
            }
        } else if (requestCode == REQ_CODE_SCAN_GRASP_PAY) {
            //任我行扫码支付
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(ScannerActivity.RESULT_DADA)) {
                val couponCode = data.getStringExtra(ScannerActivity.RESULT_DADA)
                if (!TextUtils.isEmpty(couponCode)) {
                    if (estimateTag) {
                        showToast("商品超过沽清数量,请重新点单")
                        return
                    }
                    mPresenter!!.doGraspPay(mCurrPayablePrice, couponCode!!)
                } else {
                    showToast("扫码失败")
                }
            } else {
                showToast("扫码失败")
            }
        }
    }

    private fun resetDbScBill() {
        if (null != mScOriginalBill) {
            mSCBill = mScOriginalBill!!.clone()
        }
    }

    /**
     * Creates a new PayPresenter bound to this view and to the business repository; it needs
     * mContext to be set.
     */
    override fun getPresenter(): PayContract.Presenter?
        = PayPresenter(mContext!!, this@PayFragment,
                Injection.providerBusinessRepository(mContext!!)
        )


    override fun getContentViewResId(): Int
        = R.layout.fragment_pay

}
