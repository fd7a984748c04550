/*
 * Drives the payment screen for one point-of-sale bill. It loads a stored bill into its own
 * pay-side objects and works out marketing-plan, coupon and whole-bill deductions. It starts
 * member, third-party and refund payments through the repository and a payment library, and
 * finally builds and sends the upload request for the paid bill. Results reach the screen only
 * through PayContract.View, and every network call is bound to the view's lifecycle. uploadBill is
 * the central path: it turns each bill line into request rows and lists the real payments followed
 * by one row per kind of deduction. It then lets shareAlikeFree spread those deductions over the
 * product rows in place before uploadAndPrint sends the request. shareAlikeFree also reduces the
 * product-coupon amount map it is given, so the caller's map holds only leftovers afterwards.
 */
package com.gm.grasp.pos.ui.pay

import android.content.Context
import com.gm.grasp.pos.algorithm.PaySpecialAlgorithm
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.param.RefundPayParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.pay.paydata.PayScBill
import com.gm.grasp.pos.ui.pay.paydata.PayScBundleProduct
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct
import com.gm.grasp.pos.ui.pay.paydata.PayScProductMakeWay
import com.gm.grasp.pos.ui.pay.paydata.PayScProductTaste
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import java.util.Collections
import kotlin.math.min
import android.text.TextUtils
import com.cuityk.libpay.PayCallback
import com.cuityk.libpay.PayManager
import com.cuityk.libpay.model.BillPayModel
import com.cuityk.libpay.model.BillRefundPayModel
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.algorithm.PayAlgorithm
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.BillManager
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PayManagers
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.manager.PosConstants.PayConst
import com.gm.grasp.pos.manager.PosConstants.PrefWay
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.device.DevicesUtil
import java.text.SimpleDateFormat
import java.util.Date
import com.gm.grasp.pos.utils.common.CalculateUtil.add
import com.gm.grasp.pos.utils.common.CalculateUtil.div
import com.gm.grasp.pos.utils.common.CalculateUtil.mul
import com.gm.grasp.pos.utils.common.CalculateUtil.sub
import android.util.Log
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.algorithm.AddPriceAlgorithm
import com.gm.grasp.pos.db.DbConnManager
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.net.http.param.MemberPayParam
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.StringUtil
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

/**
 * 功能：支付PresenterImpl
 */
class PayPresenter constructor(private val mContext: Context, internal val mPayView: PayContract.View, private var mBusinessRepository: BusinessRepository)
    : LoadDataPresenter(), PayContract.Presenter {

    /**
     * Asks the server for the point rule of one member card and passes the returned data straight
     * to the view. A failure only shows the server message as a toast; nothing is retried or
     * stored here. Because of result!!, a null HttpResult arriving in onSuccess ends in a
     * NullPointerException rather than being ignored, so the observer must deliver a result
     * whenever it reports success.
     */
    override fun getMembershipPointRole(memberCardId: Long) {
        mBusinessRepository.getMemberShipPointRole(ParamMap.create()
                .putParam("MemberCardId", memberCardId), mPayView.bindLifecycle(), object : LoadingObserver<PointRate>(mContext) {
            override fun onSuccess(result: HttpResult<PointRate>?) {
                mPayView.setPointRole(result!!.data)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mPayView.showToast(message)
            }
        })
    }


    override fun refundByCreditCheckOutId(creditCheckOutId: Long, callback: RefundPayCallBack?) {
        // Only the credit checkout id is filled in. The outcome goes to
        // RefundByCreditCheckOutIdObserver together with the optional callback.
        mBusinessRepository.refundByCreditCheckOutId(RefundPayParam(0, "", creditCheckOutId, 0), mPayView.bindLifecycle(), RefundByCreditCheckOutIdObserver(this, callback, mContext))
    }

    /**
     * Reads the stored bill by id, converts it into the pay-side model and hands that to the view,
     * then starts the marketing-plan load for the given member. The plan list is filtered and
     * delivered later on the main thread. The view therefore always receives setBill first and
     * setMarkPlanList some time afterwards, and view code that needs both must not expect them
     * together.
     */
    override fun loadBill(scBillId: Long, vip: Vip?) {
        val dbScBill = DbHelper.getBillById(scBillId)
        mPayView.setBill(buildPayScBill(dbScBill))
        loadMarketingPlanList(vip)
    }

    /**
     * Builds a PayScBill holding its own copies of the bill fields, product lines, bundle
     * children, make ways and tastes, so the pay screen works on these objects instead of the
     * database entities. Every list on the result is created empty before it is filled, so callers
     * can iterate without null checks even when the stored lists are null or empty. Values are
     * copied field by field, so a field added to the pay model must also be copied here or it
     * stays at its default.
     */
    private fun buildPayScBill(dbScBill: DbSCBill): PayScBill {
        val payScBill = PayScBill()
        payScBill.id = dbScBill.id
        payScBill.createUserId = dbScBill.createUserId
        payScBill.billNumber = dbScBill.billNumber
        payScBill.cardNum = dbScBill.cardNum
        payScBill.createTime = dbScBill.createTime
        payScBill.state = dbScBill.state
        payScBill.isDelete = dbScBill.isDelete
        payScBill.remark = dbScBill.remark
        // Set before the loop so that a bill without products still yields an empty, non-null
        // product list.
        payScBill.scProducts = arrayListOf()
        if (!dbScBill.scProducts.arrayIsEmpty()) {
            for (dbScProduct in dbScBill.scProducts) {
                val scProduct = PayScProduct()
                // The line is added to the list before its fields are set. Since the list holds
                // the same object, the assignments below are still visible through payScBill.
                payScBill.scProducts.add(scProduct)
                scProduct.id = dbScProduct.id
                scProduct.correlationProdId = dbScProduct.correlationProdId
                scProduct.productId = dbScProduct.productId
                scProduct.code = dbScProduct.code
                scProduct.name = dbScProduct.name
                scProduct.categoryId = dbScProduct.categoryId
                scProduct.categoryName = dbScProduct.categoryName
                scProduct.standardId = dbScProduct.standardId
                scProduct.standardName = dbScProduct.standardName
                scProduct.retailPrice = dbScProduct.retailPrice
                scProduct.vipPrice = dbScProduct.vipPrice
                scProduct.isPrintLabel = dbScProduct.isPrintLabel
                scProduct.departmentId = dbScProduct.departmentId
                scProduct.state = dbScProduct.state
                scProduct.isBundle = dbScProduct.isBundle
                scProduct.isTemp = dbScProduct.isTemp
                scProduct.qty = dbScProduct.qty
                scProduct.isGift = dbScProduct.isGift
                scProduct.originSCProdId = dbScProduct.originSCProdId
                scProduct.isRefund = dbScProduct.isRefund
                scProduct.markProjectId = dbScProduct.markProjectId
                scProduct.preferType = dbScProduct.preferType
                scProduct.usePrice = dbScProduct.usePrice
                scProduct.useDiscount = dbScProduct.useDiscount
                scProduct.waiterId = dbScProduct.waiterId
                scProduct.isDiscount = dbScProduct.isDiscount
                scProduct.isPromotion = dbScProduct.isPromotion
                scProduct.isMemberDiscount = dbScProduct.isMemberDiscount
                scProduct.isAllowGift = dbScProduct.isAllowGift
                scProduct.isBargaining = dbScProduct.isBargaining
                // All three child lists start empty on every line. A bundle line fills only
                // bundleProducts and keeps empty makeWays and tastes; a plain line fills makeWays
                // and tastes and keeps an empty bundleProducts. uploadBill and shareAlikeFree rely
                // on this split when they read add-ons either from the line itself or from its
                // bundle children.
                scProduct.makeWays = arrayListOf()
                scProduct.tastes = arrayListOf()
                scProduct.bundleProducts = arrayListOf()
                // For a bundle, make ways and tastes are copied per child from each bundle
                // product. Any make ways or tastes held directly on the stored bundle line are not
                // read, so they never reach the pay model.
                if (dbScProduct.isBundle) {//套餐
                    if (!dbScProduct.bundleProducts.arrayIsEmpty()) {
                        for (dbScBundleProduct in dbScProduct.bundleProducts) {
                            val payScBundleProduct = PayScBundleProduct()
                            scProduct.bundleProducts.add(payScBundleProduct)
                            payScBundleProduct.productId = dbScBundleProduct.productId
                            payScBundleProduct.name = dbScBundleProduct.name
                            payScBundleProduct.standardId = dbScBundleProduct.standardId
                            payScBundleProduct.standardName = dbScBundleProduct.standardName
                            payScBundleProduct.retailPrice = dbScBundleProduct.retailPrice
                            payScBundleProduct.vipPrice = dbScBundleProduct.vipPrice
                            // bundlePrice is copied separately from retailPrice because uploadBill
                            // weighs each child by bundlePrice times qty when it splits the bundle
                            // line's total across its children.
                            payScBundleProduct.bundlePrice = dbScBundleProduct.bundlePrice
                            payScBundleProduct.isPrintLabel = dbScBundleProduct.isPrintLabel
                            payScBundleProduct.departmentId = dbScBundleProduct.departmentId
                            payScBundleProduct.qty = dbScBundleProduct.qty
                            payScBundleProduct.makeWays = arrayListOf()
                            payScBundleProduct.tastes = arrayListOf()
                            // A child's make ways keep extraType, extraFee and discountFee.
                            // uploadBill turns these into a quantity, an original amount and a
                            // discounted amount for each add-on row.
                            if (!dbScBundleProduct.makeWays.arrayIsEmpty()) {
                                for (dbScProdMakeWay in dbScBundleProduct.makeWays) {
                                    val payScProductMakeWay = PayScProductMakeWay()
                                    payScBundleProduct.makeWays.add(payScProductMakeWay)
                                    payScProductMakeWay.makeWayId = dbScProdMakeWay.makeWayId
                                    payScProductMakeWay.makeWayName = dbScProdMakeWay.makeWayName
                                    payScProductMakeWay.extraType = dbScProdMakeWay.extraType
                                    payScProductMakeWay.extraFee = dbScProdMakeWay.extraFee
                                    payScProductMakeWay.discountFee = dbScProdMakeWay.discountFee
                                }
                            }
                            if (!dbScBundleProduct.tastes.arrayIsEmpty()) {
                                for (dbScProdTaste in dbScBundleProduct.tastes) {
                                    val payScProductTaste = PayScProductTaste()
                                    payScBundleProduct.tastes.add(payScProductTaste)
                                    payScProductTaste.tasteId = dbScProdTaste.tasteId
                                    payScProductTaste.tasteName = dbScProdTaste.tasteName
                                    payScProductTaste.extraType = dbScProdTaste.extraType
                                    payScProductTaste.extraFee = dbScProdTaste.extraFee
                                    payScProductTaste.discountFee = dbScProdTaste.discountFee
                                }
                            }
                        }
                    }
                } else {//非套餐
                    // Plain line: make ways and tastes are copied onto the line itself with the
                    // same three price fields, and bundleProducts stays empty.
                    if (!dbScProduct.makeWays.arrayIsEmpty()) {
                        for (dbScProdMakeWay in dbScProduct.makeWays) {
                            val payScProductMakeWay = PayScProductMakeWay()
                            scProduct.makeWays.add(payScProductMakeWay)
                            payScProductMakeWay.makeWayId = dbScProdMakeWay.makeWayId
                            payScProductMakeWay.makeWayName = dbScProdMakeWay.makeWayName
                            payScProductMakeWay.extraType = dbScProdMakeWay.extraType
                            payScProductMakeWay.extraFee = dbScProdMakeWay.extraFee
                            payScProductMakeWay.discountFee = dbScProdMakeWay.discountFee
                        }
                    }
                    if (!dbScProduct.tastes.arrayIsEmpty()) {
                        for (dbScProdTaste in dbScProduct.tastes) {
                            val payScProductTaste = PayScProductTaste()
                            scProduct.tastes.add(payScProductTaste)
                            payScProductTaste.tasteId = dbScProdTaste.tasteId
                            payScProductTaste.tasteName = dbScProdTaste.tasteName
                            payScProductTaste.extraType = dbScProdTaste.extraType
                            payScProductTaste.extraFee = dbScProdTaste.extraFee
                            payScProductTaste.discountFee = dbScProdTaste.discountFee
                        }
                    }
                }
            }
        }
        return payScBill
    }


    /**
     * Works out which tier of a marketing plan applies to the cart and how much it takes off. It
     * returns that tier together with the amount, or null when nothing applies. The qualifying
     * amount is the sum of calShoppingCartPrice over promotion-enabled lines: either all of them,
     * or only those whose standard is listed in the plan. The chosen tier becomes a deduction
     * according to projectType and is capped first by the qualifying amount, then by
     * totalPayablePrice.
     */
    override fun getMarkPlanDetail(marketPlan: DbMarkPlan, scProductList: List<PayScProduct>?, totalPayablePrice: Double): Pair<DbMarkPlanDetail, Double>? {
        // A null or empty cart, or a plan without tiers, gives null at once without touching the
        // plan.
        if (scProductList.arrayIsEmpty() || marketPlan.marketingPlanDetails.arrayIsEmpty()) return null
        var canUsePrice = 0.0//能使用营销的总金额是多少
        val markPlanDetails = marketPlan.marketingPlanDetails
        // Sorts the plan's own tier list in place with MarkPlanDetailComparator, so the DbMarkPlan
        // passed in keeps this order afterwards. The tier choice below depends on this order.
        Collections.sort(markPlanDetails, MarkPlanDetailComparator())
        // All-standard plan: every promotion-enabled line counts once toward canUsePrice, whatever
        // its standard.
        if (marketPlan.isAllStandard) {//全规格参加
            for (scProduct in scProductList!!) {
                if (scProduct.isPromotion) {
                    canUsePrice = CalculateUtil.add(canUsePrice, PaySpecialAlgorithm.calShoppingCartPrice(scProduct))
                }
            }
        } else {
            // Listed standards: for each standard id in the plan, every promotion-enabled cart
            // line with that standard id adds its cart price. Lines of unlisted standards
            // contribute nothing even when promotions are allowed on them.
            for (standardId in marketPlan.standardIds) {
                val standardIdLong = standardId.standardId
                for (cart in scProductList!!) {
                    if (standardIdLong == cart.standardId && cart.isPromotion) {
                        canUsePrice = CalculateUtil.add(canUsePrice, PaySpecialAlgorithm.calShoppingCartPrice(cart))
                    }
                }
            }
        }
        var usePlanDetail: DbMarkPlanDetail? = null
        // Every tier whose threshold amount is at or below canUsePrice overwrites usePlanDetail,
        // so the last such tier in sorted order wins. Example: with tiers of amount 100 and 200 in
        // that order, canUsePrice 250 selects the 200 tier, 150 selects the 100 tier, and 80
        // selects none, which returns null below.
        markPlanDetails.forEach {
            if (canUsePrice >= it.amount) {
                usePlanDetail = it
            }
        }
        if (usePlanDetail == null) return null
        val discountMoney: Double
        if (marketPlan.projectType == PosConstants.MarkPlanWay.LESS) {//满减
            // Plain reduction: the tier's reduction is applied once and never exceeds the
            // qualifying amount. Example: canUsePrice 250 with reduction 30 gives 30; canUsePrice
            // 20 with reduction 30 gives 20.
            discountMoney = min(canUsePrice, usePlanDetail!!.reduction)
        } else if (marketPlan.projectType == PosConstants.MarkPlanWay.EACH_LESS) {//每满减
            // Per-threshold reduction: both values are truncated to Int before the division, so
            // only full thresholds count. Example: canUsePrice 250.8 and amount 100 give 250 / 100
            // = 2 intervals, so a reduction of 30 becomes 60. That result is still capped by
            // canUsePrice.
            val interval = canUsePrice.toInt() / usePlanDetail!!.amount.toInt()
            discountMoney = min(canUsePrice, CalculateUtil.mul(interval, usePlanDetail!!.reduction))
        } else {
            // Any other project type deducts nothing, and the check below then turns that into
            // null.
            discountMoney = 0.0
        }
        // The deduction can never exceed what is still payable. Example: a discount of 60 with
        // totalPayablePrice 40 gives 40.
        val discountPrice = min(discountMoney, totalPayablePrice)
        // Zero or negative results, such as an unknown project type or nothing left to pay, return
        // null instead of a pair holding 0. Callers can therefore read null as plan not
        // applicable.
        if (discountPrice <= 0) return null
        return Pair(usePlanDetail!!, discountPrice)
    }

    /**
     * Returns how much a cash coupon takes off. If nothing is payable, or the payable amount is
     * below the coupon's conditionTotal threshold, the result is 0; otherwise it is the coupon
     * value capped at the payable amount. Example: payable 80 with conditionTotal 100 gives 0;
     * payable 120 with value 150 gives 120; payable 120 with value 20 gives 20.
     */
    override fun getCouponPrice(coupon: Coupon, totalPayablePrice: Double): Double {
        if (totalPayablePrice <= 0 || totalPayablePrice < coupon.conditionTotal) return 0.0
        return min(totalPayablePrice, coupon.value)
    }

    /**
     * Outcome hook that refundPay and refundByCreditCheckOutId pass into their observers. Those
     * observers decide which method is called and with what payType, and callers may pass null.
     */
    interface RefundPayCallBack {
        fun onSuccess(payType: Int)
        fun onFailed(errorMessage: String)
    }

    /**
     * 获取商品优惠券的金额
     */
    override fun getProductCouponPrice(coupon: Coupon, dbScBill: DbSCBill, mProductCouponMap: HashMap<String, Coupon>): Double {
        // Starts at Double.MAX_VALUE so that the first matching unit price always replaces it in
        // the min search below. If nothing matches, hasDiscount stays false and 0 is returned
        // instead.
        var price = Double.MAX_VALUE
        var hasDiscount = false
        // The candidate lines, and the quantity decrements further down, come from the result of
        // clone() rather than from dbScBill itself. bill!! and scProducts!! throw if either is
        // null.
        val bill = dbScBill.clone()
        var scCanCompareProductList: MutableList<DbSCProduct> = mutableListOf()
        //查出商品中 设置的商品优惠券的商品
        for (scProduct in bill!!.scProducts!!) {
            // Candidates are lines of the coupon's standard that are not gifts, not returned, and
            // allowed in promotions.
            if (coupon.standardId == scProduct.standardId &&
                    !scProduct.isGift &&
                    !scProduct.isRefund &&
                    scProduct.isPromotion) {
                scCanCompareProductList.add(scProduct)
            }
        }
        //把已选的product 用于商品券的商品去除
        if (!mProductCouponMap.isNullOrEmpty()) {
            for (couponEntry in mProductCouponMap.entries) {
                val iterator = scCanCompareProductList.iterator()
                while (iterator.hasNext()) {
                    val scProduct = iterator.next()
                    if (scProduct.usePrice == couponEntry.value.value) {
                        if (scProduct.qty == 1.0) {
                            iterator.remove()
                        } else {
                            scProduct.qty = scProduct.qty.minus(1.0)
                        }
                        break
                    }
                }
            }
        }
        // The new coupon is worth one unit of the cheapest remaining candidate with a positive
        // price and a positive quantity. Example: remaining candidates priced 12 and 9 give 9.
        for (scProduct in scCanCompareProductList) {
            if (scProduct.standardId == coupon.standardId && scProduct.usePrice > 0 && scProduct.qty > 0) {
                hasDiscount = true
                price = Math.min(price, scProduct.usePrice)
            }
        }
        if (!hasDiscount) {
            price = 0.0
        }
        return price
    }


    /**
     * 获取下单主题的优惠
     */
    override fun getBillAmountPrice(billReduceAmount: Double, scProductList: List<PayScProduct>?, totalPayablePrice: Double): Double {
        // Whole-bill reduction, capped at what is payable and 0 for an empty or null cart.
        // Example: a reduction of 50 on payable 30 gives 30; 20 on payable 30 gives 20.
        if (arrayIsEmpty(scProductList)) {
            return 0.0
        }
        return Math.min(billReduceAmount, totalPayablePrice)
    }

    /**
     * Loading is done by the LoadDataPresenter base class and is tied to the view lifecycle.
     */
    override fun getPaymentList() {
        loadPaymentList(mPayView.bindLifecycle())
    }

    /**
     * Turns stored payments into unselected PayModel entries with amount 0 and hands them to the
     * view in input order. Only payments whose type is in PayManagers.PAY_WAY_TYPE_LIST are kept.
     * The GRASP type is kept only when the logged-in user has a non-empty graspPayID. A null or
     * empty input shows a toast instead of calling setPaymentList, so the view keeps the list it
     * already had.
     */
    override fun setPaymentList(paymentList: List<DbPayment>?) {
        if (!arrayIsEmpty(paymentList)) {
            val payModels = mutableListOf<PayModel>()
            for (payment in paymentList!!) {
                if (PayManagers.PAY_WAY_TYPE_LIST.contains(payment.paymentWayType.toInt())) {
                    if (payment.paymentWayType.toInt() ==  PosConstants.PayConst.PayWayTypeId.GRASP) {
                        // DataManager.getUser()!! throws if no user is loaded. It is reached only
                        // when a GRASP-type payment is in the list.
                        val user = DataManager.getUser()!!
                        if (!TextUtils.isEmpty(user.graspPayID)) {
                            payModels.add(PayModel(false, 0.0, payment))
                        }
                    } else {
                        payModels.add(PayModel(false, 0.0, payment))
                    }
                }
            }
            mPayView.setPaymentList(payModels)
        } else {
            mPayView.showToast("读取支付列表失败")
        }
    }

    /**
     * Checks a coupon code with the server. A null HttpResult throws inside onSuccess, and a
     * result without data shows a toast. A coupon with data goes to the view through
     * onCheckCoupCodeSuccess, while server failures only show their message.
     */
    override fun checkCoupCode(coupCode: String) {
        mBusinessRepository.checkCoupCode(coupCode, 1, mPayView.bindLifecycle(), object : LoadingObserver<Coupon>(mContext) {
            override fun onSuccess(result: HttpResult<Coupon>?) {
                if (result == null) {
                    throw NullPointerException()
                } else {
                    if (result.data != null){
                        mPayView.onCheckCoupCodeSuccess(result.data)
                    } else {
                        mPayView.showToast("无优惠券信息")
                    }
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mPayView.showToast(message)
            }
        })
    }

    /**
     * Asks the payment library to refund a third-party payment. It uses the current user's
     * graspPayID as merchant id and outTradeNo as the refund trade number. Both callbacks only
     * show a toast: the text reports the payment as failed and says whether the refund went
     * through. No presenter or view state changes, and user.graspPayID!! throws when the user has
     * none.
     */
    override fun doRefundPayOfGrasp(outTradeNo: String, payTotalPrice: Double, refundPayPrice: Double) {
        val user = DataManager.getUser()!!
        val graspPayID = user.graspPayID!!
        val refundOutTradeNo = outTradeNo
        val billRefundPayModel = BillRefundPayModel(graspPayID, payTotalPrice, refundPayPrice, refundOutTradeNo, "")
        PayManager.instance.refundPay(billRefundPayModel, object : PayCallback(){
            override fun onSuccess(outTradeNo: String, tradeNo: String) {
                mPayView.showToast("任我行支付失败，已退款")
            }

            override fun onFail(code: Int, message: String) {
                mPayView.showToast("任我行支付失败，退款失败")
            }
        })
    }

    /**
     * Starts a third-party payment of payPrice with the scanned payCode and shows a loading
     * dialog, which both callbacks dismiss. The amount is rounded with NumFormatUtil.numberRound
     * before sending and rounded the same way again when reported to the view, so the two values
     * agree. The title constant is used for both title and description. The store, user and
     * graspPayID lookups use !!, so any of them missing throws.
     */
    override fun doGraspPay(payPrice: Double, payCode: String) {
        val loadingDialog = DialogHelper.createLoadingDialog(mContext, "支付中，请稍后...")
        loadingDialog.show()
        val num = NumFormatUtil.numberRound(payPrice)
        val title = PosConstants.PayConst.TITLE
        val desc = PosConstants.PayConst.TITLE
        val graspPayID = DataManager.getUser()!!.graspPayID!!  //获取 graspPayID
        // The trade number is built from the store's posCode and the value of
        // DataManager.getPayBillNumberInc(). The counter is advanced by incPayBillNumber only in
        // onSuccess below.
        val outTradeNo = BillManager.createPayTradeNum(DataManager.getStore()!!.posCode!!, DataManager.getPayBillNumberInc()).toString() //交易流水号
        val storeName = DataManager.getStore()!!.storeName
        val storeId = DataManager.getStore()!!.storeId.toString()
        val operatorId = DataManager.getUser()!!.userId.toString()
        val operatorName = DataManager.getUser()!!.name!!
        val billPayModel = BillPayModel(title, desc, graspPayID, payCode, num, outTradeNo, storeName, storeId, operatorId, operatorName)
        // Inside the callbacks, outTradeNo and tradeNo are the values reported by the payment
        // library. They shadow the local outTradeNo built above.
        val payCallback = object : PayCallback() {
            override fun onSuccess(outTradeNo: String, tradeNo: String) {
                loadingDialog.dismiss()
                mPayView.showToast("任我行支付成功")
                // The view receives the library's trade numbers and the rounded amount. Only after
                // that is the pay-number counter advanced, so a failed attempt leaves the counter
                // unchanged.
                mPayView.setGraspPaySuccessResult(outTradeNo, tradeNo, NumFormatUtil.numberRound(payPrice))
                DataManager.incPayBillNumber()
            }

            override fun onFail(code: Int, message: String) {
                loadingDialog.dismiss()
                mPayView.showToast(message)
            }
        }
        PayManager.instance.pay(billPayModel, payCallback)
    }

    /**
     * Subtracts the add-on total of the given lines (see getSCAddTotalPrice) from totalPrice and
     * clamps the result at 0. The negated test also turns NaN into 0. Example: totalPrice 50 with
     * add-ons 8 gives 42; add-ons of 60 give 0.
     */
    override fun getTotalPriceNotHasAdd(scProductList: List<DbSCProduct>?, totalPrice: Double): Double {
        var result = 0.0
        result = CalculateUtil.sub(totalPrice, getSCAddTotalPrice(scProductList))
        if (!(result > 0)) {
            result = 0.0
        }
        return result
    }


    /**
     * Rounding of an amount is passed unchanged to PayAlgorithm.moneyCount.
     */
    override fun moneyCount(number: Double): Double {
       return PayAlgorithm.moneyCount(number)
    }

    /**
     * 获取订单原价总额
     */
    override fun getOriginTotalPrice(scProductList: List<PayScProduct>?): Double {
        // Sum of calShoppingCartOriginPrice over the lines, added with CalculateUtil; null or
        // empty input gives 0.
        if (arrayIsEmpty(scProductList)) {
            return 0.0
        }
        var total = 0.0
        for (scProduct in scProductList!!) {
            total = CalculateUtil.add(total, PaySpecialAlgorithm.calShoppingCartOriginPrice(scProduct))
        }
        return total
    }

    /**
     * 获取选中商品的总应付价格（清算后）
     */
    override fun getTotalPayablePrice(productList: List<PayScProduct>, vip: Vip?): Double {
        // Sums calShoppingCartPrice over the lines. Each running total passes through
        // NumFormatUtil.getBigDecimal before it is turned back into a Double, and an empty list
        // gives 0.
        val result = 0.0
        if (arrayIsEmpty(productList)) {
            return result
        }
        var total = 0.0
        for (scProductRefund in productList) {
            val price = PaySpecialAlgorithm.calShoppingCartPrice(scProductRefund)
            total = NumFormatUtil.getBigDecimal(CalculateUtil.add(total, price)).toDouble()
        }
        return total
    }

    /**
     * Builds the upload request for a paid bill and sends it. The header comes first, then product
     * rows: one per returned line with positive qty, one per gift line, and one per normal line
     * with positive qty. Payment rows follow: the real payments with cash change removed, then
     * discount rows for the marketing plan, coupons, product coupons, member prices, manual
     * discount, basic marketing, rounding, gifts, and whole-bill reduction and discount.
     * shareAlikeFree then adjusts the product rows in place. coupon and productCoupon must be
     * non-null, and payDetailIdMap must hold every coupon code.
     */
    override fun uploadBill(mScBill: PayScBill,//收银单
                            totalPrice: Double,//菜品原价合计
                            paymentPrice: Double,//应收金额
                            marketPlan: DbMarkPlan?,//营销计划
                            marketPlanDetail: DbMarkPlanDetail?,//营销计划详情
                            marketAmount: Double,//营销优惠
                            coupon: HashMap<String, Coupon>?,//优惠卷列表
                            productCoupon: HashMap<String, Coupon>?,//商品卷列表
                            couponAmount: Double,//优惠卷金额
                            billReduceAmount: Double,//整单减免
                            billDiscountAmount: Double,//整单折扣
                            vip: Vip?,//会员信息
                            payWayList: List<DbPayWay>,//支付方式
                            cardNum: String,//第三方刷卡单号
                            changePrice: Double,//找零
                            scrubMoney: Double,//抹零
                            payDetailIdMap: HashMap<String, Long>,//支付详情id集合
                            productCouponPriceMap: HashMap<Long, Double>//每个商品占用的商品券的金额
    ) {
        // True unless the local bill is suspended. It fills isCalStock on every product and bundle
        // row below.
        val billCheckState = mScBill.state != PosConstants.LocalBillState.SUSPEND
        // Working copy of the change owed. The payment loop uses it up as cash, bank card and
        // member card rows absorb it.
        var changeMoneyCount = changePrice
        val date = Date()
        // One Date feeds both createrTime (epoch seconds) and openTableTime (formatted with this
        // pattern in the device's default time zone), so the two always describe the same moment.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val uploadBillParam = UploadBillParam()
        uploadBillParam.storeId = DataManager.store!!.storeId//门店id
        uploadBillParam.channelType = 0//渠道类型 0门店默认类型
        uploadBillParam.billNumber = mScBill.billNumber//单号
        uploadBillParam.serialNumber = "" + DataManager.serialNumber //POS流水编号
        // The request state is fixed at 0 here whatever the local bill state is; the suspended
        // state only affects isCalStock.
        uploadBillParam.state = 0//0正常结账单，1挂账，2暂存
        uploadBillParam.personCount = 1//用餐人数
        uploadBillParam.originalTotal = totalPrice//原始总额
        // Discount total is original minus payable. Example: 100 original and 85 payable give 15.
        uploadBillParam.discountTotal = CalculateUtil.sub(totalPrice, paymentPrice)//优惠总额
        uploadBillParam.total = paymentPrice//实付总额
        // Without a member the card id is 0 and the name is empty.
        uploadBillParam.memberCardId = vip?.memberCardId ?: 0//会员卡id,为空时传0
        uploadBillParam.memberName = vip?.name ?: ""//会员名称
        uploadBillParam.creater = "" + DataManager.user!!.userId//创建人
        uploadBillParam.createrName = "" + DataManager.user!!.name//创建人名称
        // Seconds since the epoch, written as a string.
        uploadBillParam.createrTime = "" + date.time / 1000//创建时间
        uploadBillParam.machineName = DevicesUtil.getDeviceName()//机器名称
        uploadBillParam.date = "" + DataManager.user?.dailySettleEndDate//业务时间;
        uploadBillParam.openTableTime = format.format(date)//开桌时间
        uploadBillParam.shiftKey = "" + if (DataManager.user!!.shiftKey == null) "" else DataManager.user!!.shiftKey//交班KEY

        uploadBillParam.cardNo = cardNum//NFC卡NO
        uploadBillParam.diningMode = PosConstants.DiningMode.IN//就餐方式,0堂食，1外卖，2快餐
        uploadBillParam.prepaymentNumber = ""//预支款单号
        uploadBillParam.deliveryAddrId = ""//配送地址Id外卖有效
        uploadBillParam.deliveryTime = ""//配送时间外卖使用
        uploadBillParam.model = 1//结账单模式
        uploadBillParam.tableId = 0L//餐桌id
        uploadBillParam.remark = mScBill.remark//收银备注



        // Top-level product rows, kept in bill order. productRowId grows only when a row is
        // actually added, so skipped lines leave no gap in the numbering. Returned or normal lines
        // with qty 0 or below are the ones skipped.
        val presenList = ArrayList<UploadBillParam.BillProductInfo>()
        uploadBillParam.billProductInfo = presenList
        var productRowId: Long = 0//商品是第几行
        // Running value of gifted lines (retail price times qty, plus add-ons). It is written
        // later as a single gift payment row.
        var presenMoenyCount = 0.0//赠单金额
        for (index in 0 until mScBill.getScProducts().size) {
            val scProduct = mScBill.getScProducts()[index]
            // Returned line: only a positive qty produces a row. Every money field is 0, including
            // those of bundle children and add-ons, and marketingProjectId is NONE. The row
            // records goods and quantities with no value, and shareAlikeFree only ever clamps such
            // zero totals.
            if (scProduct.isRefund) {//该商品是否是退货
                if (scProduct.qty > 0) {//数量为正不更新数量
                    val product = UploadBillParam.BillProductInfo()
                    presenList.add(product)
                    productRowId++
                    product.rowId = productRowId//第几行
                    product.productId = scProduct.productId//商品Id
                    product.productName = scProduct.name
                    product.standardId = scProduct.standardId//规格ID
                    product.standardName = scProduct.standardName//规格名称
                    product.categoryId = scProduct.categoryId//类别ID
                    product.categoryName = scProduct.categoryName//类别名称
                    product.productCode = scProduct.code//商品代码
                    product.marketingProjectId = PosConstants.MarketingProjectId.NONE//营销projectId
                    product.qty = scProduct.qty//商品数量
                    product.originalPrice = 0.0//商品售价
                    product.discountPrice = 0.0//业务员折扣价，原价的折扣
                    product.price = 0.0//折后价售价 currPrice
                    product.additionalTotal = 0.0//加料的总优惠额
                    product.discountAdditionalTotal = 0.0
                    product.total = 0.0//折后总额
                    product.oldOrderDetailId = 0//原单号退货使用，和item关联
                    product.isPresen = false//是否赠送
                    product.isRefund = true//是否退货
                    product.isBundle = scProduct.isBundle//是否套餐
                    product.isCalStock = billCheckState//是否剔库
                    product.waiterId = scProduct.waiterId

                    //营销
                    product.isDiscount = scProduct.isDiscount
                    product.isMemberDiscount = scProduct.isMemberDiscount
                    product.isPromotion = scProduct.isPromotion
                    // The request's isGift carries isAllowGift, whether the line may be gifted.
                    // Whether the line was actually gifted goes in isPresen, which is false on
                    // this row.
                    product.isGift = scProduct.isAllowGift
                    product.isBargaining = scProduct.isBargaining


                    //套餐明细
                    if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
                        val list = ArrayList<UploadBillParam.BillProductInfo>()
                        product.bundleProductDetails = list
                        var bundleRowId: Long = 0//套餐商品是第几行
                        for (bundleProduct in scProduct.bundleProducts) {
                            val bundleProductInfo = UploadBillParam.BillProductInfo()
                            list.add(bundleProductInfo)
                            bundleRowId++
                            bundleProductInfo.rowId = bundleRowId//第几行
                            bundleProductInfo.productId = bundleProduct.productId//商品Id
                            bundleProductInfo.productName = bundleProduct.name
                            bundleProductInfo.standardId = bundleProduct.standardId//规格ID
                            bundleProductInfo.standardName = bundleProduct.standardName//规格名称
                            bundleProductInfo.marketingProjectId = PosConstants.MarketingProjectId.NONE//营销ID
                            bundleProductInfo.qty = bundleProduct.qty//数量
                            bundleProductInfo.originalPrice = 0.0//原价
                            bundleProductInfo.discountPrice = 0.0//优惠额，退货传0，其他原价-现价
                            bundleProductInfo.price = 0.0//现价
                            bundleProductInfo.additionalTotal = 0.0//加料的总优惠额
                            bundleProductInfo.total = 0.0//总价
                            bundleProductInfo.oldOrderDetailId = 0//原单号退货使用，和item关联
                            bundleProductInfo.isPresen = false//是否赠送
                            bundleProductInfo.isBundle = true//是否套餐
                            bundleProductInfo.isRefund = true//是否退货
                            bundleProductInfo.isCalStock = billCheckState//是否剔库
                            bundleProductInfo.waiterId = product.waiterId

                            //套餐做法
                            val bundleMakeWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                            bundleProductInfo.makeWayInfo = bundleMakeWayInfoList
                            if (!arrayIsEmpty(bundleProduct.makeWays)) {
                                for (bundleMakeWay in bundleProduct.makeWays) {
                                    val bundleMakeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                                    bundleMakeWayInfo.makeWayId = bundleMakeWay.makeWayId//做法ID
                                    bundleMakeWayInfo.makeWayName = bundleMakeWay.makeWayName//做法Name
                                    // FIXED add-ons count once per row; other types scale with the
                                    // quantity of the item they belong to. Example: a bundle child
                                    // with qty 3 gets makeWayQty 1 for a FIXED make way and 3 for
                                    // any other type.
                                    bundleMakeWayInfo.makeWayQty = if (bundleMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProduct.qty//自动为1，手动则为商品数量
                                    bundleMakeWayInfo.originalPrice = 0.0//原价
                                    bundleMakeWayInfo.makeWayPrice = 0.0//现价
                                    bundleMakeWayInfo.makeWayTotal = 0.0//折后总额
                                    bundleMakeWayInfo.discountTotal = 0.0//优惠额，退货传0，其他原价-现价
                                    bundleMakeWayInfoList.add(bundleMakeWayInfo)
                                }
                            }
                            //套餐口味
                            val bundleTasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                            bundleProductInfo.tasteInfo = bundleTasteInfoList
                            if (!arrayIsEmpty(bundleProduct.tastes)) {
                                for (bundleTaste in bundleProduct.tastes) {
                                    val bundleTasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                                    bundleTasteInfo.tasteId = bundleTaste.tasteId//口味ID
                                    bundleTasteInfo.tasteName = bundleTaste.tasteName//口味Name
                                    bundleTasteInfo.tasteQty = if (bundleTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProduct.qty//自动为1，手动则为商品数量
                                    bundleTasteInfo.originalPrice = 0.0//原价
                                    bundleTasteInfo.tastePrice = 0.0//现价
                                    bundleTasteInfo.tasteTotal = 0.0//折后总额
                                    bundleTasteInfo.discountTotal = 0.0//优惠额，退货传0，其他原价-现价
                                    bundleTasteInfoList.add(bundleTasteInfo)
                                }
                            }
                        }
                    }

                    //做法
                    val makWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                    product.makeWayInfo = makWayInfoList
                    if (!arrayIsEmpty(scProduct.makeWays)) {//做法处理
                        for (scProductMakeWay in scProduct.makeWays) {
                            val makWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                            makWayInfo.makeWayId = scProductMakeWay.makeWayId//做法ID
                            makWayInfo.makeWayName = scProductMakeWay.makeWayName//做法Name
                            makWayInfo.makeWayQty = if (scProductMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                            makWayInfo.originalPrice = 0.0//原价
                            makWayInfo.makeWayPrice = 0.0//现价
                            makWayInfo.makeWayTotal = 0.0//总价
                            makWayInfo.discountTotal = 0.0//优惠额，退货传0，其他原价-现价
                            makWayInfoList.add(makWayInfo)
                        }
                    }
                    //口味
                    val tasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                    product.tasteInfo = tasteInfoList
                    if (!arrayIsEmpty(scProduct.tastes)) {
                        for (scProductTaste in scProduct.tastes) {
                            val tasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                            tasteInfo.tasteId = scProductTaste.tasteId//口味ID
                            tasteInfo.tasteName = scProductTaste.tasteName//口味Name
                            tasteInfo.tasteQty = if (scProductTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                            tasteInfo.originalPrice = 0.0//原价
                            tasteInfo.tastePrice = 0.0//现价
                            tasteInfo.tasteTotal = 0.0//总价
                            tasteInfo.discountTotal = 0.0//优惠额，退货传0，其他原价-现价
                            tasteInfoList.add(tasteInfo)
                        }
                    }
                }

            } else if (scProduct.isGift) {//是否是赠送的商品
                //赠送的商品
                //todo 赠送商品金额 分摊使用
                //todo 赠送商品需要处理套餐分摊数据
                //todo 赠送商品需要分摊做法和口味
                //todo 赠送商品实际金额还不计算到最终的金额里面去，最后打印的时候把金额处理加进去


                //分摊原价
                val makeWayTotal: Double = if (!scProduct.isBundle) {
                    //做法赠送金额
                    NumFormatUtil.numberRound(PaySpecialAlgorithm.calMakeWayTotalPrice(scProduct.makeWays, scProduct.qty))
                } else {
                    // Value of gifted add-ons. A plain line uses its own make ways times qty, and
                    // a bundle line uses the make ways of its children; both are rounded by
                    // NumFormatUtil.numberRound. The taste total below follows the same split, and
                    // both totals are added into presenMoenyCount.
                    NumFormatUtil.numberRound(PaySpecialAlgorithm.calBundleMakeWaysPrice(scProduct))
                }

                val tasteTotal: Double = if (!scProduct.isBundle) {
                    //口味价格计算
                    NumFormatUtil.numberRound(PaySpecialAlgorithm.calTasteTotalPrice(scProduct.tastes, scProduct.qty))
                } else {
                    //套餐口味计算
                    NumFormatUtil.numberRound(PaySpecialAlgorithm.calBundleTastesPrice(scProduct))
                }
                //做法口味算上，因为营销有时候也会计算做法口味
                val totalPrices = CalculateUtil.add(makeWayTotal, tasteTotal)


                // Gift row: originalPrice and discountPrice both hold the retail price while price
                // and total are 0, so the whole value shows as discount. marketingProjectId comes
                // from the marketing plan passed in, or 0 without one. shareAlikeFree leaves out
                // rows with isPresen true, so these rows never receive a share of any deduction.
                val product = UploadBillParam.BillProductInfo()
                presenList.add(product)//添加赠送商品
                productRowId++
                product.rowId = productRowId//第几行
                product.productId = scProduct.productId//商品Id
                product.productName = scProduct.name
                product.standardId = scProduct.standardId//规格ID
                product.standardName = scProduct.standardName//规格名称
                product.categoryId = scProduct.categoryId//类别ID
                product.categoryName = scProduct.categoryName//类别名称
                product.productCode = scProduct.code//商品代码
                product.marketingProjectId = marketPlan?.projectId ?: 0L//营销projectId
                product.qty = scProduct.qty//商品数量
                product.originalPrice = scProduct.retailPrice//商品售价
                product.discountPrice = scProduct.retailPrice//业务员折扣价，原价的折扣
                product.price = 0.0//折后价售价 currPrice
                product.additionalTotal = 0.0//加料的总优惠额
                product.total = 0.0//折后总额
                product.oldOrderDetailId = 0//原单号退货使用，和item关联
                product.isPresen = true//是否赠送
                product.isBundle = scProduct.isBundle//是否套餐
                product.isCalStock = billCheckState//是否剔库
                product.waiterId = scProduct.waiterId

                //营销
                product.isDiscount = scProduct.isDiscount
                product.isMemberDiscount = scProduct.isMemberDiscount
                product.isPromotion = scProduct.isPromotion
                product.isGift = scProduct.isAllowGift
                product.isBargaining = scProduct.isBargaining

                //赠送的金额
                presenMoenyCount = CalculateUtil.add(presenMoenyCount, CalculateUtil.mul(scProduct.retailPrice, scProduct.qty))//商品原价*商品数量
                // Gift value example: qty 2 at retail 15 adds 30 on the line above, and add-ons of
                // 4 bring this line's contribution to 34.
                presenMoenyCount = CalculateUtil.add(presenMoenyCount, totalPrices)//+做法，+口味
                //套餐明细
                if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
                    val list = ArrayList<UploadBillParam.BillProductInfo>()
                    product.bundleProductDetails = list
                    for (bundleProPosition in 0 until scProduct.bundleProducts.size) {
                        val bundleProduct = scProduct.bundleProducts[bundleProPosition]//遍历套餐里的商品
                        // Each bundle child of a gift uses its bundlePrice as both original and
                        // discount price, and its price stays 0, matching the parent row.
                        val bundleOriginalPrice = bundleProduct.bundlePrice//套餐价格
                        val bundleProductInfo = UploadBillParam.BillProductInfo()
                        list.add(bundleProductInfo)
                        bundleProductInfo.rowId = 1//第几行
                        bundleProductInfo.productId = bundleProduct.productId//商品Id
                        bundleProductInfo.productName = bundleProduct.name
                        bundleProductInfo.standardId = bundleProduct.standardId//规格ID
                        bundleProductInfo.standardName = bundleProduct.standardName//规格名称
                        bundleProductInfo.marketingProjectId = marketPlan?.projectId ?: 0L//营销ID
                        bundleProductInfo.qty = bundleProduct.qty//数量
                        bundleProductInfo.originalPrice = bundleOriginalPrice//原价
                        bundleProductInfo.discountPrice = bundleOriginalPrice//业务员折扣价，原价的折扣
                        bundleProductInfo.price = 0.0//现价
                        bundleProductInfo.additionalTotal = 0.0//加料的总优惠额
                        bundleProductInfo.total = 0.0//总价
                        bundleProductInfo.oldOrderDetailId = 0//原单号退货使用，和item关联
                        bundleProductInfo.isPresen = true//是否赠送
                        bundleProductInfo.isBundle = true//是否套餐
                        bundleProductInfo.isCalStock = billCheckState//是否剔库
                        bundleProductInfo.waiterId = product.waiterId

                        //套餐做法
                        val bundleMakeWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                        bundleProductInfo.makeWayInfo = bundleMakeWayInfoList
                        if (!arrayIsEmpty(bundleProduct.makeWays)) {
                            for (bundleMakeWay in bundleProduct.makeWays) {
                                val bundleMakeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                                bundleMakeWayInfo.makeWayId = bundleMakeWay.makeWayId//做法ID
                                bundleMakeWayInfo.makeWayName = bundleMakeWay.makeWayName//做法Name
                                bundleMakeWayInfo.makeWayQty = if (bundleMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                                bundleMakeWayInfo.makeWayPrice = bundleMakeWay.discountFee//现价
                                bundleMakeWayInfo.makeWayTotal = 0.0//总价
                                bundleMakeWayInfo.originalPrice = bundleMakeWay.extraFee//原价
                                // For gifted add-ons the whole original amount counts as discount
                                // and makeWayTotal stays 0. Example: extraFee 2 with makeWayQty 3
                                // gives discountTotal 6. The taste rows below follow the same
                                // rule.
                                bundleMakeWayInfo.discountTotal = CalculateUtil.mul(bundleMakeWayInfo.originalPrice, bundleMakeWayInfo.makeWayQty)//优惠额
                                bundleMakeWayInfoList.add(bundleMakeWayInfo)
                            }
                        }
                        //套餐口味
                        val bundleTasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                        bundleProductInfo.tasteInfo = bundleTasteInfoList
                        if (!arrayIsEmpty(bundleProduct.tastes)) {
                            for (bundleTaste in bundleProduct.tastes) {
                                val bundleTasteInfo = UploadBillParam.BillProductInfo.TasteInfo()

                                bundleTasteInfo.tasteId = bundleTaste.tasteId//口味ID
                                bundleTasteInfo.tasteName = bundleTaste.tasteName//口味Name
                                bundleTasteInfo.tasteQty = if (bundleTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                                bundleTasteInfo.tastePrice = bundleTaste.discountFee//现价
                                bundleTasteInfo.tasteTotal = 0.0//总价
                                bundleTasteInfo.originalPrice = bundleTaste.extraFee//原价
                                bundleTasteInfo.discountTotal = CalculateUtil.mul(bundleTasteInfo.originalPrice, bundleTasteInfo.tasteQty)//优惠额

                                bundleTasteInfoList.add(bundleTasteInfo)
                            }
                        }
                    }
                }
                //做法
                val makWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                product.makeWayInfo = makWayInfoList
                // The empty branch leaves makWayInfoList empty. The list is still attached, so
                // makeWayInfo is never null on the row.
                if (arrayIsEmpty(scProduct.makeWays)) {
                } else {//做法处理
                    for (scProductMakeWay in scProduct.makeWays) {
                        val makWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                        makWayInfo.makeWayId = scProductMakeWay.makeWayId//做法ID
                        makWayInfo.makeWayName = scProductMakeWay.makeWayName//做法Name
                        makWayInfo.makeWayQty = if (scProductMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                        makWayInfo.makeWayPrice = scProductMakeWay.discountFee//现价
                        makWayInfo.makeWayTotal = 0.0//总价
                        makWayInfo.originalPrice = scProductMakeWay.extraFee//原价
                        makWayInfo.discountTotal = CalculateUtil.mul(makWayInfo.originalPrice, makWayInfo.makeWayQty)//优惠额
                        makWayInfoList.add(makWayInfo)
                    }
                }
                //口味
                val tasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                product.tasteInfo = tasteInfoList
                if (arrayIsEmpty(scProduct.tastes)) {
                } else {
                    for (scProductTaste in scProduct.tastes) {
                        val tasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                        tasteInfo.tasteId = scProductTaste.tasteId//口味ID
                        tasteInfo.tasteName = scProductTaste.tasteName//口味Name
                        tasteInfo.tasteQty = if (scProductTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                        tasteInfo.tastePrice = scProductTaste.discountFee//现价
                        tasteInfo.tasteTotal = 0.0//总价
                        tasteInfo.originalPrice = scProductTaste.extraFee//原价
                        tasteInfo.discountTotal = CalculateUtil.mul(tasteInfo.originalPrice, tasteInfo.tasteQty)
                        tasteInfoList.add(tasteInfo)
                    }
                }
            } else {//正单商品


                //todo 正单商品处理分摊优惠
                //todo 正单商品需要分摊做法和口味


                //判断是否营销特价，是否营销折扣，是否营销第n价
                //营销特价，营销折扣，营销第n价：存营销ID，营销特价修改名称为原售价-现价=营销优惠，
                //营销折扣，营销第n价：传原售价，取营销里面的描述为名称
                //判断是否会员特价，是否会员折扣
                //特价：存营销ID，营销特价修改名称为原售价-现价=营销优惠
                //折扣，修改名称为（1-现价/原售价）折扣
                var qty = scProduct.qty//数量
                //会员的价格，不是会员的时候为空
                val preferentialPriceVip: Triple<Double, Double, Int>? = if (vip != null) {//判断是否是会员，取出会员的价格
                    // calVipUnitPrice returns a Triple, and only its first value, the member unit
                    // price, is used here.
                    PaySpecialAlgorithm.calVipUnitPrice(scProduct, vip)
                } else {
                    null
                }
                var originalPrice = scProduct.retailPrice//商品原价
                // Current unit price: the member price when a member is given, otherwise the
                // line's stored usePrice.
                var currPrice = if (preferentialPriceVip == null) scProduct.usePrice else preferentialPriceVip.first//商品现价
                // Normal lines with qty 0 or below produce no row at all.
                if (qty > 0) {
                    val product = UploadBillParam.BillProductInfo()
                    presenList.add(product)
                    productRowId++
                    product.rowId = productRowId//第几行
                    product.productId = scProduct.productId//商品Id
                    product.productName = scProduct.name
                    product.standardId = scProduct.standardId//规格ID
                    product.standardName = scProduct.standardName//规格名称
                    product.categoryId = scProduct.categoryId//类别ID
                    product.categoryName = scProduct.categoryName//类别名称
                    product.productCode = scProduct.code//商品代码
                    product.marketingProjectId = scProduct.markProjectId//营销projectId
                    product.qty = qty//商品数量
                    product.originalPrice = originalPrice//商品售价
                    // Here discountPrice is the per-unit discount, original minus current, and
                    // total is current price times qty. Example: retail 20, current 16 and qty 3
                    // give discountPrice 4 and total 48. shareAlikeFree later replaces total,
                    // price and discountPrice when it spreads deductions.
                    product.discountPrice = CalculateUtil.sub(originalPrice, currPrice)//业务员折扣价，原价的折扣
                    product.price = currPrice//折后价售价 currPrice
                    product.additionalTotal = 0.0//加料的总优惠额
                    product.discountAdditionalTotal = 0.0
                    product.total = CalculateUtil.mul(currPrice, qty)//折后总额
                    product.oldOrderDetailId = 0//原单号退货使用，和item关联
                    product.isPresen = false//是否赠送
                    product.isBundle = scProduct.isBundle//是否套餐
                    product.isCalStock = billCheckState//是否剔库
                    product.waiterId = scProduct.waiterId

                    //营销
                    product.isDiscount = scProduct.isDiscount
                    product.isMemberDiscount = scProduct.isMemberDiscount
                    product.isPromotion = scProduct.isPromotion
                    product.isGift = scProduct.isAllowGift
                    product.isBargaining = scProduct.isBargaining


                    //套餐明细
                    if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
                        val list = ArrayList<UploadBillParam.BillProductInfo>()
                        product.bundleProductDetails = list

                        //todo 分摊套餐的做法
                        var amountRetail = CalculateUtil.mul(originalPrice, product.qty)

                        // Bundle split: each child gets the weight bundleRo, its bundlePrice times
                        // qty divided by this retail total, rounded to 4 decimals. Each child
                        // except the last takes that share of the parent's discounted total and of
                        // its retail amount. The last child takes whatever is left of both, so the
                        // children's shares add up exactly to the parent's figures.
                        val bordereauOriginAmount = NumFormatUtil.numberRound(PaySpecialAlgorithm.calBundleProRetailTotalPrice(scProduct))

                        // flatMark is the part of the parent's discounted total not yet given to a
                        // child. amountRetail does the same for the retail amount.
                        var flatMark = product.total

                        for (bundleProCount in 0 until scProduct.bundleProducts.size) {
                            // True only at the last position, where the child takes the remainders
                            // instead of a weighted share.
                            val isLast = scProduct.bundleProducts.indexOf(scProduct.bundleProducts[bundleProCount]) == scProduct.bundleProducts.size - 1

                            //计算单品原售总额占单品原售总额总和的百分比 = 小计原售总额 / 单品原售总额的总和
                            val bundleRo: Double = CalculateUtil.div(CalculateUtil.mul(scProduct.bundleProducts[bundleProCount].bundlePrice, scProduct.bundleProducts[bundleProCount].qty), bordereauOriginAmount, 4)

                            //计算单品分摊金额
                            //if 当前是最后一个套餐明细，则 小计分摊金额 = 主订单项的分摊金额 - 已有的所有单品小计分摊金额的总和
                            //else 小计分摊实际金额 = 主订单项分摊实际金额 * 百分比
                            val bordereauApportionAmount = if (isLast) flatMark else CalculateUtil.mul(product.total, bundleRo)

                            // Example: parent total 30, bordereauOriginAmount 40 and a first child
                            // with bundlePrice 20 and qty 1 give bundleRo 0.5. That child takes 15
                            // and flatMark drops to 15, and the last child then takes the 15 left.
                            flatMark = CalculateUtil.sub(flatMark, bordereauApportionAmount)

                            //单品分摊金额
                            val bordereauApportionPrice = CalculateUtil.div(bordereauApportionAmount, scProduct.bundleProducts[bundleProCount].qty, 4)

                            //计算单品的实际金额 = 单品单价 * 数量
                            val bordereauActualAmount = if (isLast) amountRetail else CalculateUtil.mul(CalculateUtil.mul(originalPrice, product.qty), bundleRo)

                            // Same remainder scheme for the retail amount. Example: originalPrice
                            // 36 and qty 1 give 18 to a child with bundleRo 0.5, and the last
                            // child takes whatever remains of 36.
                            amountRetail = CalculateUtil.sub(amountRetail, bordereauActualAmount)

                            //单品的单价 = 单品的实际金额 / 单品数量（保留四位小数）
                            var bordereauOriginPrice = CalculateUtil.div(bordereauActualAmount, scProduct.bundleProducts[bundleProCount].qty, 4)


                            //套餐明细数据处理
                            val bundleProduct = scProduct.bundleProducts[bundleProCount]//遍历套餐里的商品
                            val bundleProductInfo = UploadBillParam.BillProductInfo()
                            list.add(bundleProductInfo)
                            bundleProductInfo.rowId = 1//第几行
                            bundleProductInfo.productId = bundleProduct.productId//商品Id
                            bundleProductInfo.productName = bundleProduct.name
                            bundleProductInfo.standardId = bundleProduct.standardId//规格ID
                            bundleProductInfo.standardName = bundleProduct.standardName//规格名称
                            bundleProductInfo.marketingProjectId = marketPlan?.projectId ?: 0L//营销ID
                            bundleProductInfo.qty = bundleProduct.qty//数量
                            // The child's unit prices are its retail share and its discounted
                            // share, each divided by the child's qty to 4 decimals. total is then
                            // qty times that rounded price, so it can differ slightly from the
                            // share it was derived from.
                            bundleProductInfo.originalPrice = bordereauOriginPrice//原价
                            bundleProductInfo.discountPrice = CalculateUtil.sub(bordereauOriginPrice, bordereauApportionPrice)//业务员折扣价，原价的折扣
                            bundleProductInfo.price = bordereauApportionPrice//现价
                            bundleProductInfo.additionalTotal = 0.0//加料的总优惠额
                            bundleProductInfo.total = CalculateUtil.mul(bundleProductInfo.qty, bundleProductInfo.price)//总价
                            bundleProductInfo.oldOrderDetailId = 0//原单号退货使用，和item关联
                            bundleProductInfo.isPresen = false//是否赠送
                            bundleProductInfo.isBundle = true//是否套餐
                            bundleProductInfo.isCalStock = billCheckState//是否剔库
                            bundleProductInfo.waiterId = product.waiterId

                            //套餐做法
                            val bundleMakeWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                            bundleProductInfo.makeWayInfo = bundleMakeWayInfoList
                            if (!arrayIsEmpty(bundleProduct.makeWays)) {
                                for (bundleMakeWay in bundleProduct.makeWays) {
                                    val bundleMakeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                                    bundleMakeWayInfo.makeWayId = bundleMakeWay.makeWayId//做法ID
                                    bundleMakeWayInfo.makeWayName = bundleMakeWay.makeWayName//做法Name
                                    bundleMakeWayInfo.makeWayQty = if (bundleMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProduct.qty//自动为1，手动则为商品数量
                                    bundleMakeWayInfo.makeWayPrice = bundleMakeWay.discountFee//现价
                                    // Discounted add-on: the total is discountFee times qty, and
                                    // discountTotal is what that saves against extraFee times qty.
                                    // Example: extraFee 3, discountFee 2 and qty 2 give
                                    // makeWayTotal 4 and discountTotal 2. The taste rows below
                                    // work the same way.
                                    bundleMakeWayInfo.makeWayTotal = CalculateUtil.mul(bundleMakeWayInfo.makeWayPrice, bundleMakeWayInfo.makeWayQty)//总价
                                    bundleMakeWayInfo.originalPrice = bundleMakeWay.extraFee//原价
                                    bundleMakeWayInfo.discountTotal = CalculateUtil.sub(CalculateUtil.mul(bundleMakeWayInfo.originalPrice, bundleMakeWayInfo.makeWayQty), bundleMakeWayInfo.makeWayTotal)//优惠额

                                    //优惠金额，和优惠总额,计算总和
                                    bundleProductInfo.additionalTotal = CalculateUtil.add(bundleProductInfo.additionalTotal, bundleMakeWayInfo.makeWayTotal)
                                    // Each child sums its add-on totals and savings. Once a
                                    // child's add-ons are done the parent adds these sums, so a
                                    // bundle row's additionalTotal covers all its children.
                                    bundleProductInfo.discountAdditionalTotal = CalculateUtil.add(bundleProductInfo.discountAdditionalTotal, bundleMakeWayInfo.discountTotal)

                                    bundleMakeWayInfoList.add(bundleMakeWayInfo)
                                }
                            }
                            //套餐口味
                            val bundleTasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                            bundleProductInfo.tasteInfo = bundleTasteInfoList
                            if (!arrayIsEmpty(bundleProduct.tastes)) {
                                for (bundleTaste in bundleProduct.tastes) {
                                    val bundleTasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                                    bundleTasteInfo.tasteId = bundleTaste.tasteId//口味ID
                                    bundleTasteInfo.tasteName = bundleTaste.tasteName//口味Name
                                    bundleTasteInfo.tasteQty = if (bundleTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProduct.qty//自动为1，手动则为商品数量
                                    bundleTasteInfo.tastePrice = bundleTaste.discountFee//现价
                                    bundleTasteInfo.tasteTotal = CalculateUtil.mul(bundleTasteInfo.tastePrice, bundleTasteInfo.tasteQty)//总价
                                    bundleTasteInfo.originalPrice = bundleTaste.extraFee//原价
                                    bundleTasteInfo.discountTotal = CalculateUtil.sub(CalculateUtil.mul(bundleTasteInfo.originalPrice, bundleTasteInfo.tasteQty), bundleTasteInfo.tasteTotal)//优惠额

                                    //优惠金额，和优惠总额,计算总和
                                    bundleProductInfo.additionalTotal = CalculateUtil.add(bundleProductInfo.additionalTotal, bundleTasteInfo.tasteTotal)
                                    bundleProductInfo.discountAdditionalTotal = CalculateUtil.add(bundleProductInfo.discountAdditionalTotal, bundleTasteInfo.discountTotal)

                                    bundleTasteInfoList.add(bundleTasteInfo)
                                }
                            }

                            //单品的的优惠总额 = 单品的优惠总额 + 加料的优惠总额
                            product.additionalTotal = CalculateUtil.add(product.additionalTotal, bundleProductInfo.additionalTotal)
                            product.discountAdditionalTotal = CalculateUtil.add(product.discountAdditionalTotal, bundleProductInfo.discountAdditionalTotal)

                        }
                    }


                    //做法
                    val makWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                    product.makeWayInfo = makWayInfoList
                    // Plain-line add-ons use the same price rules and add straight onto the
                    // product row's additionalTotal and discountAdditionalTotal.
                    if (arrayIsEmpty(scProduct.makeWays)) {
                    } else {//做法处理
                        for (scProductMakeWay in scProduct.makeWays) {
                            val makWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                            makWayInfo.makeWayId = scProductMakeWay.makeWayId//做法ID
                            makWayInfo.makeWayName = scProductMakeWay.makeWayName//做法Name
                            makWayInfo.makeWayQty = if (scProductMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                            makWayInfo.makeWayPrice = scProductMakeWay.discountFee//现价
                            makWayInfo.makeWayTotal = CalculateUtil.mul(makWayInfo.makeWayPrice, makWayInfo.makeWayQty)//总价
                            makWayInfo.originalPrice = scProductMakeWay.extraFee//原价
                            makWayInfo.discountTotal = CalculateUtil.sub(CalculateUtil.mul(makWayInfo.originalPrice, makWayInfo.makeWayQty), makWayInfo.makeWayTotal)//优惠额

                            //优惠金额，和优惠总额,计算总和
                            product.additionalTotal = CalculateUtil.add(product.additionalTotal, makWayInfo.makeWayTotal)
                            product.discountAdditionalTotal = CalculateUtil.add(product.discountAdditionalTotal, makWayInfo.discountTotal)

                            makWayInfoList.add(makWayInfo)
                        }
                    }
                    //口味
                    val tasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                    product.tasteInfo = tasteInfoList
                    if (arrayIsEmpty(scProduct.tastes)) {
                    } else {
                        for (scProductTaste in scProduct.tastes) {
                            val tasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                            tasteInfo.tasteId = scProductTaste.tasteId//口味ID
                            tasteInfo.tasteName = scProductTaste.tasteName//口味Name
                            tasteInfo.tasteQty = if (scProductTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                            tasteInfo.tastePrice = scProductTaste.discountFee//现价
                            tasteInfo.tasteTotal = CalculateUtil.mul(tasteInfo.tastePrice, tasteInfo.tasteQty)//总价
                            tasteInfo.originalPrice = scProductTaste.extraFee//原价
                            tasteInfo.discountTotal = CalculateUtil.sub(CalculateUtil.mul(tasteInfo.originalPrice, tasteInfo.tasteQty), tasteInfo.tasteTotal)//优惠额

                            //优惠金额，和优惠总额,计算总和
                            product.additionalTotal = CalculateUtil.add(product.additionalTotal, tasteInfo.tasteTotal)
                            product.discountAdditionalTotal = CalculateUtil.add(product.discountAdditionalTotal, tasteInfo.discountTotal)

                            tasteInfoList.add(tasteInfo)
                        }
                    }
                }
            }
        }
        //上传的支付信息
        val payList = ArrayList<UploadBillParam.BillPayInfo>()
        // Payment rows: the real payments first, then discount rows. payListRowId numbers all of
        // them in the order they are added, starting at 1.
        uploadBillParam.billPayInfo = payList
        var payListRowId = 0
        //其他支付方式,目前主要用电子的
        for (dbPayWayBean in payWayList) {
            //注意，支付金额中，返回的是各支付方式的实际用户支付金额，但对象过来的金额是备注的支付方式单
            var money = NumFormatUtil.numberRound(dbPayWayBean.payAmount, 2)

            //去掉用现金所找的零
            if (changeMoneyCount > 0 && (PayConst.PayWayTypeId.RMB == dbPayWayBean.payWayType.toInt()//现金
                            || PayConst.PayWayTypeId.BANFK_CARD == dbPayWayBean.payWayType.toInt()//银行卡
                            || PayConst.PayWayTypeId.VIP == dbPayWayBean.payWayType.toInt()//会员卡
                            )) {
                //订单金额2000 ，付款1500，现金2000，所以找零500
                //银行卡付款1600，其余600为欠款
                money = NumFormatUtil.numberRound(CalculateUtil.sub(dbPayWayBean.payAmount, changeMoneyCount), 2)
                // Change is removed from cash, bank card and member card rows in list order.
                // Example: change 5 and cash 20 give a row of 15 and leave no change. Change 30
                // and cash 20 give -10, so this row is skipped and 10 of change is carried to the
                // next such row; a result of exactly 0 is also skipped. Rows of other payment
                // types are never reduced.
                if (money <= 0.00) {//如果结果小于0.00，说明当前支付方式是不够用，余款不需要用这个支付方式去支付了，
                    changeMoneyCount = -money
                    continue
                } else {//如果够用，就把余款赋值给现金的支付金额
                    // Once a row covers all the change, the count is 0 and later rows are written
                    // with their full amounts.
                    changeMoneyCount = 0.00
                }
            }

            //订单支付方式
            val payBean = UploadBillParam.BillPayInfo()
            // Pre-increment, so the first payment row gets rowId 1.
            payBean.rowId = ++payListRowId//行
            payBean.payAmount = money//支付金额
            payBean.paymentWayId = dbPayWayBean.paymentWayId//支付方式ID
            payBean.paymentWayName = dbPayWayBean.paymentWayName//支付方式名称
            payBean.creditCheckOutId = 0//挂账ID，在挂账还转时需要用到
            // Third-party payment details are attached only when the row is that payment way and
            // has at least one recorded payment. Only the first recorded payment's trade numbers
            // are sent, and totalFee and payFee use the way's full payAmount, not the
            // change-adjusted amount.
            if (PayConst.PayWayId.GRASP == dbPayWayBean.paymentWayId && dbPayWayBean.graspPays.isNotEmpty()) {//如果是天真支付
                val graspPay = UploadBillParam.BillPayInfo.GraspPay()
                graspPay.businessId = DataManager.user!!.graspPayID//商家标识  graspPayID
                graspPay.payState = 0//状态
                graspPay.totalFee = NumFormatUtil.numberRound(dbPayWayBean.payAmount, 2)//订单总金额
                graspPay.payFee = NumFormatUtil.numberRound(dbPayWayBean.payAmount, 2)//实付金额
                graspPay.outTradeNo = dbPayWayBean.graspPays[0].outTradeNo//第三方系统生成的订单号
                graspPay.tradeNo = dbPayWayBean.graspPays[0].tradeNo//天真生成的订单号,用于退款使用

                payBean.graspPay = graspPay//天真支付的数据
                payBean.payDetailId = dbPayWayBean.payDetailId
            }
            // Member card rows carry the card id and pay detail id only when a card id is set.
            if (PayConst.PayWayId.VIP == dbPayWayBean.paymentWayId) {//如果是支付方式是会员卡支付
                if (dbPayWayBean.memberCardId != 0L) {
                    payBean.memberCardId = dbPayWayBean.memberCardId//操作的会员卡
                    payBean.payDetailId = dbPayWayBean.payDetailId
                }
            }
            // Point payments also carry the point record id, again only when a card id is set.
            if (PayConst.PayWayId.MEMBERCARD_POINT == dbPayWayBean.paymentWayId) {//如果是积分
                if (dbPayWayBean.memberCardId != 0L) {
                    payBean.memberCardId = dbPayWayBean.memberCardId//操作的会员卡
                    payBean.payDetailId = dbPayWayBean.payDetailId
                    payBean.memberPointId = dbPayWayBean.memberPointId//积分流水号
                }
            }
            // Credit rows carry the credit checkout id, credit user id and pay detail id with no
            // further condition.
            if (PayConst.PayWayId.GUANZHANG == dbPayWayBean.paymentWayId) {//如果是挂账
                payBean.creditCheckOutId = dbPayWayBean.creditCheckOutId
                payBean.creditUserId = dbPayWayBean.creditUserId
                payBean.payDetailId = dbPayWayBean.payDetailId
            }
            payList.add(payBean)//添加其他支付
        }


        //TODO 会员特价，会员折扣现金传类型0
        val preferentialPriceVip: HashMap<Int, Double> = PayAlgorithm.calPreferentialPrice(mScBill.getScProducts(), vip)
        // calPreferentialPrice must return all three keys; a missing key throws here through !!.
        val vipSpecialPrice = preferentialPriceVip[PrefWay.VIP_PRICE]!!
        val vipDiscount = preferentialPriceVip[PrefWay.VIP_DIS]!!
        val manualDiscount = preferentialPriceVip[PrefWay.MANUAL_DISCOUNT]!!
        // Id of the local payment way whose name equals this literal, or 0 when none matches (see
        // getPaymentWayIdByName). The discount rows below use it as their payment way.
        val cashId = getPaymentWayIdByName("优惠")//优惠
        //营销计划,可是不知道是否使用
        if (marketPlanDetail != null) {
            //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
            val paymentWayBean = UploadBillParam.BillPayInfo()
            // A marketing row is written whenever a tier detail is given, with marketAmount as its
            // amount. Without a plan its name falls back to a fixed label and its projectId to 0.
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = marketAmount//支付金额
            paymentWayBean.paymentWayId = cashId//支付方式ID
            paymentWayBean.paymentWayName = if (marketPlan != null) marketPlan.projectName
                    else "满减优惠"//支付方式名称，营销计划的名称
            paymentWayBean.projectId = marketPlan?.projectId ?: 0//营销计划投放id
            payList.add(paymentWayBean)
        }
        //优惠券，使用的是现金支付方式
        if (!coupon!!.isEmpty()) {
            for (counpon in coupon.entries) {
                val value = counpon.value
                val paymentWayBean = UploadBillParam.BillPayInfo()
                paymentWayBean.rowId = ++payListRowId//行
                paymentWayBean.payAmount = value.value//支付金额
                paymentWayBean.paymentWayId = PayConst.PayWayId.CASH_COUPON//支付方式ID
                paymentWayBean.paymentWayName = value.codeName ?: "优惠券"//支付方式名称，营销计划的名称
                paymentWayBean.copuerCode = value.code//优惠券
                paymentWayBean.projectId = value.projectOnlineId
                paymentWayBean.payDetailId = payDetailIdMap[value.code]!!
                payList.add(paymentWayBean)
            }
        }
        //商品券，使用的是现金支付方式
        if (!productCoupon!!.isEmpty()) {
            // Product coupons are written like cash coupons, but with the product-coupon payment
            // way id; they use the same payDetailIdMap lookup.
            for (counpon in productCoupon.entries) {
                val value = counpon.value
                val paymentWayBean = UploadBillParam.BillPayInfo()
                paymentWayBean.rowId = ++payListRowId//行
                paymentWayBean.payAmount = value.value//支付金额
                paymentWayBean.paymentWayId = PayConst.PayWayId.PRODUCT_COUPON//支付方式ID
                paymentWayBean.paymentWayName = value.codeName ?: "商品券"//支付方式名称，营销计划的名称
                paymentWayBean.copuerCode = value.code//商品券
                paymentWayBean.projectId = value.projectOnlineId
                paymentWayBean.payDetailId = payDetailIdMap[value.code]!!
                payList.add(paymentWayBean)
            }
        }
        //会员特价,取值下面
        //会员优惠,取值下面
        if (vip != null) {
            // Member price and member discount rows are written only when a member is present and
            // the amount is positive. Each row is tagged with the card id and its own project id.
            if (vipSpecialPrice > 0) {
                //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
                val paymentWayBean = UploadBillParam.BillPayInfo()
                paymentWayBean.rowId = ++payListRowId//行
                paymentWayBean.payAmount = vipSpecialPrice//支付金额
                paymentWayBean.paymentWayId = cashId//支付方式ID
                paymentWayBean.paymentWayName = "会员特价"//支付方式名称，营销计划的名称
                paymentWayBean.memberCardId = vip.memberCardId//会员卡ID
                paymentWayBean.projectId = PosConstants.MarketingProjectId.VIP_SPECIAL_PRICE//投放id
                payList.add(paymentWayBean)
            }
            if (vipDiscount > 0) {
                //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
                val paymentWayBean = UploadBillParam.BillPayInfo()
                paymentWayBean.rowId = ++payListRowId//行
                paymentWayBean.payAmount = vipDiscount//支付金额
                paymentWayBean.paymentWayId = cashId//支付方式ID
                paymentWayBean.paymentWayName = "会员折扣"//支付方式名称，营销计划的名称
                paymentWayBean.memberCardId = vip.memberCardId//会员卡ID
                paymentWayBean.projectId = PosConstants.MarketingProjectId.VIP_DISCOUNT//投放id
                payList.add(paymentWayBean)
            }
        }
        //手动折扣
        if (manualDiscount > 0) {
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = manualDiscount//支付金额
            paymentWayBean.paymentWayId = cashId//支付方式ID
            paymentWayBean.paymentWayName = "手动折扣优惠"//支付方式名称，营销计划的名称
            paymentWayBean.projectId = PosConstants.MarketingProjectId.HANDLE_DISCOUNT//投放id
            payList.add(paymentWayBean)
        }
        //基础营销之基础特价，基础营销之基础折扣,基础营销之基础第n价,按原价-现价 乘以数量
        if (!arrayIsEmpty(mScBill.getScProducts())) {
            // Basic marketing rows: one per non-gift, non-returned line with a basic special
            // price, discount or nth-item type, worth (retail − usePrice) × qty. Example: retail
            // 20, usePrice 15 and qty 2 give 10. Lines whose project id has no stored plan are
            // skipped. The first stored plan's name is used when set, otherwise a fixed label
            // chosen by type.
            for (scProduct in mScBill.getScProducts()) {
                if (!scProduct.isGift && !scProduct.isRefund) {
                    if (scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SPE_PRICE ||//营销基础特价
                            scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_DISCOUNT ||//营销基础折扣
                            scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {//营销基础供n价
                        val loadDbMarkByProjectId = DbHelper.loadDbMarkByProjectId(scProduct.markProjectId)
                        if (arrayIsEmpty(loadDbMarkByProjectId)) {
                            continue
                        }
                        //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
                        val paymentWayBean = UploadBillParam.BillPayInfo()
                        paymentWayBean.rowId = ++payListRowId//行
                        paymentWayBean.payAmount = CalculateUtil.mul(CalculateUtil.sub(scProduct.retailPrice, scProduct.usePrice), scProduct.qty)//支付金额
                        paymentWayBean.paymentWayId = cashId//支付方式ID
                        if (!TextUtils.isEmpty(loadDbMarkByProjectId[0].projectName)) {

                            paymentWayBean.paymentWayName = loadDbMarkByProjectId[0].projectName//支付方式名称，营销计划的名称
                        } else {
                            if (scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SPE_PRICE) {//营销基础特价
                                paymentWayBean.paymentWayName = "基础特价优惠"
                            } else if (scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_DISCOUNT) {//营销基础折扣
                                paymentWayBean.paymentWayName = "基础折扣优惠"
                            } else if (scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {//营销基础供n价
                                paymentWayBean.paymentWayName = "第N份折扣优惠"
                            }
                        }
                        paymentWayBean.projectId = scProduct.markProjectId//投放id
                        payList.add(paymentWayBean)
                    }
                }
            }
        }
        //抹零
        if (!TextUtils.equals(SettingsManager.getMoneyCount(), PosConstants.MoneyCountType.NO) && scrubMoney != 0.0) {
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = scrubMoney//支付金额
            paymentWayBean.paymentWayId = PayConst.PayWayId.MO_LING//支付方式ID
            paymentWayBean.paymentWayName = "抹零"//支付方式名称，营销计划的名称
            payList.add(paymentWayBean)
        }
        //赠品处理
        if (presenMoenyCount > 0) {
            //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = presenMoenyCount//支付金额
            // All gift value goes into this one row, under the payment way whose name equals this
            // literal, or 0 when none matches.
            paymentWayBean.paymentWayId = getPaymentWayIdByName("赠送")//支付方式ID
            paymentWayBean.paymentWayName = "赠送优惠"//支付方式名称，营销计划的名称
            payList.add(paymentWayBean)
        }
        //整单减免
        if (billReduceAmount > 0) {
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = billReduceAmount//支付金额
            // Whole-bill reduction and whole-bill discount are written as separate rows under the
            // discount payment way, each with its own project id.
            paymentWayBean.paymentWayId = getPaymentWayIdByName("优惠")//支付方式ID
            paymentWayBean.paymentWayName = "整单减免"//支付方式名称，营销计划的名称
            paymentWayBean.projectId = PosConstants.MarketingProjectId.BILL_REDUCE
            payList.add(paymentWayBean)
        }
        //整单折扣
        if (billDiscountAmount > 0) {
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = billDiscountAmount//支付金额
            paymentWayBean.paymentWayId = getPaymentWayIdByName("优惠")//支付方式ID
            paymentWayBean.paymentWayName = "整单折扣"//支付方式名称，营销计划的名称
            paymentWayBean.projectId = PosConstants.MarketingProjectId.BILL_DISCOUNT
            payList.add(paymentWayBean)
        }



        //获取全部的优惠金额信息，平摊全部的优惠
        uploadBillParam.freeTotalList = ArrayList<UploadBillParam.FreeTotal>()
        //平摊一次，单菜品、所有优惠券、营销、抹零,平摊金额
        shareAlikeFree(uploadBillParam, marketPlan, marketAmount, couponAmount, billReduceAmount, billDiscountAmount, scrubMoney, productCouponPriceMap)


        // Code-to-name map used for printing. A product coupon with the same code as a cash coupon
        // overwrites that coupon's name.
        val couponMap = HashMap<String, String>()
        if (!coupon.isEmpty()) {
            for (c in coupon.entries) {
                couponMap[c.value.code] = c.value.codeName
            }
        }
        if (!productCoupon.isEmpty()) {
            for (c in productCoupon.entries) {
                couponMap[c.value.code] = c.value.codeName
            }
        }

        // The upload happens only after shareAlikeFree has adjusted the rows, so the server
        // receives the spread totals.
        uploadAndPrint(mScBill, uploadBillParam, totalPrice, paymentPrice, vip, cardNum, payWayList, couponMap)
    }

    /**
     * 平分减免
     */
    @Throws(IllegalAccessException::class)
    private fun shareAlikeFree(info: UploadBillParam, marketPlan: DbMarkPlan?, marketAmount: Double, couponAmount: Double, billReduceAmount: Double, billDiscountAmount: Double, scrubMoney: Double, mProductCouponPrice: HashMap<Long, Double>) {
        //减免总额
        var freeTotal: Double = add(add(couponAmount, add(billReduceAmount, billDiscountAmount)), scrubMoney)
        // Spreads deductions over the non-gift product rows in three passes, changing totals, unit
        // prices and add-on figures in place. Pass one handles marketing plans limited to listed
        // standards, and product coupons. Pass two handles all-standard marketing plans, and pass
        // three handles freeTotal, the sum of cash coupons, whole-bill reduction, whole-bill
        // discount and rounding. The original coupon amounts are copied here because
        // mProductCouponPrice is reduced as shares are handed out, while every share must be
        // computed from the starting amount.
        val originProductCouPriceMap = HashMap<Long, Double>()
        if (!mProductCouponPrice.isEmpty()) {
            for ((key, value1) in mProductCouponPrice) {
                originProductCouPriceMap[key] = value1;
            }
        }
        //参与分摊的商品券金额
        var couValue: Double = 0.0
        // couValue is the total of all product coupons; it is part of the weight denominator
        // during pass one.
        for ((_, value1) in mProductCouponPrice) {
            couValue += value1
        }

        // Nothing to spread, so the rows are left exactly as uploadBill built them.
        if (freeTotal == 0.0 && marketAmount == 0.0 && couValue == 0.0) {
            return
        }
        /**
         * 按比重把减免金额平摊到各个子项上面，末项承担剩余差额。
         */
        //营销方案
        val mark = marketPlan
        //营销减免金额
        var marketAmountTemp = marketAmount
        /**
         * 计算比重，比重(x) = 子项金额(x) / 全部子项金额总额(total)
         */
        val proportion = { money: Double ->
            val total = add(add(add(info.total, freeTotal), marketAmountTemp), couValue)
            div(money, total, 8)
        }

        /**
         * 计算每条子项的折扣
         */
        val shareFreePrice = { proportion: Double, freePrice: Double ->
            mul(proportion, freePrice, 6)
        }
        /**
         * 3. 计算每条子项的比重
         */
        //营销指定商品列表
        val marketProductList = ArrayList<UploadBillParam.BillProductInfo>()
        //商品券指定商品列表
        val couProductList = ArrayList<UploadBillParam.BillProductInfo>()
        //主商品列表(平摊Main)
        val billProductInfoList = ArrayList<UploadBillParam.BillProductInfo>()
        // Weights come from the proportion lambda above: amount / (info.total + freeTotal +
        // marketAmountTemp + couValue), to 8 decimals. The lambda reads these variables on each
        // call, so once marketAmountTemp and couValue are zeroed after pass one the denominator
        // becomes info.total + freeTotal. Example: info.total 80, freeTotal 10, marketing 10 and
        // no coupons give 100, so a row of 40 weighs 0.4. Gift rows are left out of every pass.
        for (productInfo in info.billProductInfo) {
            if (!productInfo.isPresen) {
                billProductInfoList.add(productInfo)
            }
        }
        //商品券各规格比重基数
        val productCouProportionMap = HashMap<Long, Double>()
        // Each coupon standard starts with a base of 0 and sums the weights of its rows below.
        for ((key, _) in mProductCouponPrice) {
            productCouProportionMap[key] = 0.0
        }
        //计算每条子项比重
        var marketBaseTotal = 0.0
        // Pass one weights: every row, bundle child and add-on gets the weight of its current
        // total.
        for (productInfo in billProductInfoList) {
            //商品本身比重
            productInfo.proportion = proportion(productInfo.total)
            //打包&规格itemList
            if (productInfo.isBundle) {
                //打包itemList
                if (!arrayIsEmpty(productInfo.bundleProductDetails)) {
                    for (bundleDetailInfo in productInfo.bundleProductDetails) {
                        bundleDetailInfo.proportion = proportion(bundleDetailInfo.total)
                        //打包里的product Taste
                        if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                            for (tasteDetail in bundleDetailInfo.tasteInfo) {
                                tasteDetail.proportion = proportion(tasteDetail.tasteTotal)
                            }
                        }
                        //打包里的product MakeWay
                        if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) {
                            for (makeWayDetail in bundleDetailInfo.makeWayInfo) {
                                makeWayDetail.proportion = proportion(makeWayDetail.makeWayTotal)
                            }
                        }
                    }
                }
            } else {
                //非打包
                //Taste
                if (!arrayIsEmpty(productInfo.tasteInfo)) {
                    for (tasteDetail in productInfo.tasteInfo) {
                        tasteDetail.proportion = proportion(tasteDetail.tasteTotal)
                    }
                }
                //MakeWay
                if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                    for (makeWayDetail in productInfo.makeWayInfo) {
                        makeWayDetail.proportion = proportion(makeWayDetail.makeWayTotal)
                    }
                }
            }
            //营销指定商品列表, 计算营销指定商品列表基数以及产品比重
            if (marketAmountTemp > 0 && mark != null && !mark.isAllStandard && !arrayIsEmpty(mark.standardIds)) {
                // Only a plan limited to listed standards, with a positive amount, targets rows
                // here. Each matching standard adds the row's weight of total plus additionalTotal
                // to marketBaseTotal and adds the row to marketProductList.
                for (markStandardDetail in mark.standardIds) {
                    if (markStandardDetail.standardId == null || markStandardDetail.standardId != productInfo.standardId) {
                        continue
                    }
                    //计算营销指定商品列表基数以及产品比重
                    marketBaseTotal = add(marketBaseTotal, proportion(add(productInfo.total, productInfo.additionalTotal)))
                    //营销指定商品列表
                    marketProductList.add(productInfo)
                }
            }
            //商品券指定商品列表, 计算商品券指定商品列表基数以及产品比重
            if (!mProductCouponPrice.isEmpty() && mProductCouponPrice.containsKey(productInfo.standardId)) {
                // Rows of a coupon standard add their weight of total plus add-ons to that
                // standard's base and join couProductList.
                productCouProportionMap[productInfo.standardId] = add(productCouProportionMap[productInfo.standardId]!!,
                        proportion(add(productInfo.total, productInfo.additionalTotal)))
                couProductList.add(productInfo)
            }
        }

        //平摊营销减免金额
        var marketFreeTotal = marketAmount
        // Pass one distribution. marketFreeTotal is what remains of the marketing amount, and
        // mProductCouponPrice what remains of each coupon. Each non-final item takes weight / base
        // × starting amount and subtracts it from the remainder; the final item subtracts the
        // remainder itself.
        for (productInfo in billProductInfoList) {
            //判断当前商品是否为最后一个, 主产品最后一个
            val currentProductJ = billProductInfoList.indexOf(productInfo)
            // Remainders are applied only within the last non-gift row; every earlier row takes
            // weighted shares only.
            val mainProductEndFlag = if (currentProductJ == billProductInfoList.size - 1) true else false
            //产品Taste&MakeWay降序(优先减免Taste&MakeWay)
            var tasteMakeWayProductDescendingCount = ((if (!arrayIsEmpty(productInfo.makeWayInfo)) productInfo.makeWayInfo.size else 0)) +
                    ((if (!arrayIsEmpty(productInfo.tasteInfo)) productInfo.tasteInfo.size else 0))
            //打包&规格itemList
            if (productInfo.isBundle) {
                // A bundle row's total is rebuilt from its children after they are adjusted, so it
                // is cleared first; its add-on sums are rebuilt the same way.
                productInfo.total = 0.0
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                //打包itemList
                for (bundleDetailInfo in productInfo.bundleProductDetails) {
                    //判断打包里的非加价商品是否为末尾一项
                    val j = productInfo.bundleProductDetails.indexOf(bundleDetailInfo)
                    val end = if (j == productInfo.bundleProductDetails.size - 1) true else false
                    //打包出的产品Taste&MakeWay降序(优先减免Taste&MakeWay)
                    var bundleTasteMakeWayProductDescendingCount = ((if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) bundleDetailInfo.makeWayInfo.size else 0)) +
                            ((if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) bundleDetailInfo.tasteInfo.size else 0))
                    // The last child of the last row takes the remainders directly when it has no
                    // add-ons; otherwise its last add-on takes them below.
                    if (mainProductEndFlag && end && arrayIsEmpty(bundleDetailInfo.makeWayInfo) && arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                        if (!arrayIsEmpty(marketProductList)) {
                            //营销指定商品列表
                            if (marketProductList.contains(productInfo)) {
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, marketFreeTotal)
                            }
                        }
                        if (!couProductList.isEmpty()) {
                            //商品券指定商品列表
                            if (couProductList.contains(productInfo)) {
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, mProductCouponPrice.get(productInfo.standardId)!!)
                            }
                        }
                        if (bundleDetailInfo.total < 0) {
                            bundleDetailInfo.total = 0.0
                        }
                    } else {
                        if (!arrayIsEmpty(marketProductList)) {
                            //营销指定商品列表
                            if (marketProductList.contains(productInfo)) {
                                // Example: child weight 0.2, marketBaseTotal 0.5 and marketing 10
                                // give 0.4 × 10 = 4, taken from the child and from
                                // marketFreeTotal.
                                val bundleTotal = shareFreePrice(div(bundleDetailInfo.proportion, marketBaseTotal, 8), marketAmount)
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, bundleTotal)
                                marketFreeTotal = sub(marketFreeTotal, bundleTotal)
                            }
                        }
                        if (!couProductList.isEmpty()) {
                            //商品券指定商品列表
                            if (couProductList.contains(productInfo)) {
                                // Coupon share: the weight over the standard's base, times that
                                // coupon's starting amount. What is taken is removed from the
                                // remaining amount in mProductCouponPrice; that is the caller's
                                // map, so it keeps the leftovers after return.
                                val bundleTotal = shareFreePrice(div(bundleDetailInfo.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, bundleTotal)
                                //剩余的参与平摊的商品券金额
                                mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, bundleTotal)
                            }
                        }
                        if (bundleDetailInfo.total < 0) {
                            bundleDetailInfo.total = 0.0
                        }
                    }
                    // Unit price and per-unit discount follow the new total, to 6 decimals.
                    bundleDetailInfo.price = div(bundleDetailInfo.total, bundleDetailInfo.qty, 6)
                    bundleDetailInfo.discountPrice = sub(bundleDetailInfo.originalPrice, bundleDetailInfo.price)

                    // The bundle row's total becomes the sum of its adjusted children, without
                    // their add-ons.
                    productInfo.total = add(productInfo.total, bundleDetailInfo.total)
                    bundleDetailInfo.additionalTotal = 0.0
                    bundleDetailInfo.discountAdditionalTotal = 0.0
                    //Taste
                    if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                        for (tasteDetail in bundleDetailInfo.tasteInfo) {
                            // The counter starts at the number of make ways plus tastes and drops
                            // by one for each add-on that takes a share; tastes are handled before
                            // make ways. Example: on the last child with 1 taste and 2 make ways,
                            // the taste and the first make way take shares (3 → 2 → 1). The second
                            // make way then finds 1 and takes the remainders.
                            if (mainProductEndFlag && end && bundleTasteMakeWayProductDescendingCount == 1) {
                                if (!arrayIsEmpty(marketProductList)) {
                                    //营销指定商品列表
                                    if (marketProductList.contains(productInfo)) {
                                        tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, marketFreeTotal)
                                    }
                                }
                                if (!couProductList.isEmpty()) {
                                    //商品券指定商品列表
                                    if (couProductList.contains(productInfo)) {
                                        tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, mProductCouponPrice.get(productInfo.standardId)!!)
                                    }
                                }
                                if (tasteDetail.tasteTotal < 0) {
                                    tasteDetail.tasteTotal = 0.0
                                }
                            } else {
                                bundleTasteMakeWayProductDescendingCount--
                                if (!arrayIsEmpty(marketProductList)) {
                                    //营销指定商品列表
                                    if (marketProductList.contains(productInfo)) {
                                        val tasteTotal = shareFreePrice(div(tasteDetail.proportion, marketBaseTotal, 8), marketAmountTemp)
                                        tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                        marketFreeTotal = sub(marketFreeTotal, tasteTotal)
                                    }
                                }
                                if (!couProductList.isEmpty()) {
                                    //商品券指定商品列表
                                    if (couProductList.contains(productInfo)) {
                                        val tasteTotal = shareFreePrice(div(tasteDetail.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                        tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                        //剩余的参与平摊的商品券金额
                                        mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, tasteTotal)
                                    }
                                }
                                if (tasteDetail.tasteTotal < 0) {
                                    tasteDetail.tasteTotal = 0.0
                                }
                            }
                            // Each add-on's unit price and saving are recomputed from its new
                            // total. discountTotal is original price × qty minus that total.
                            tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                            tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                            bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, tasteDetail.tasteTotal)
                            bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                        }
                    }
                    //MakeWay
                    if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) {
                        for (makeWayDetail in bundleDetailInfo.makeWayInfo) {
                            if (mainProductEndFlag && end && bundleTasteMakeWayProductDescendingCount == 1) {
                                if (!arrayIsEmpty(marketProductList)) {
                                    //营销指定商品列表
                                    if (marketProductList.contains(productInfo)) {
                                        makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, marketFreeTotal)
                                    }
                                }
                                if (!couProductList.isEmpty()) {
                                    //商品券指定商品列表
                                    if (couProductList.contains(productInfo)) {
                                        makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, mProductCouponPrice.get(productInfo.standardId)!!)
                                    }
                                }
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            } else {
                                bundleTasteMakeWayProductDescendingCount--
                                if (!arrayIsEmpty(marketProductList)) {
                                    //营销指定商品列表
                                    if (marketProductList.contains(productInfo)) {
                                        val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, marketBaseTotal, 8), marketAmountTemp)
                                        makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                        marketFreeTotal = sub(marketFreeTotal, makeWayTotal)
                                    }
                                }
                                if (!couProductList.isEmpty()) {
                                    //商品券指定商品列表
                                    if (couProductList.contains(productInfo)) {
                                        val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                        makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                        //剩余的参与平摊的商品券金额
                                        mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, makeWayTotal)
                                    }
                                }
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            }
                            makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                            makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                            bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, makeWayDetail.makeWayTotal)
                            bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                        }
                    }
                    // The child's add-on sums roll up into the bundle row.
                    productInfo.additionalTotal = add(productInfo.additionalTotal, bundleDetailInfo.additionalTotal)
                    productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, bundleDetailInfo.discountAdditionalTotal)
                }
                // The bundle row's unit price follows the rebuilt total over its own qty.
                productInfo.price = div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
            } else {
                //非打包商品还是进行的是整单-子项的平摊计算。
                if (mainProductEndFlag && arrayIsEmpty(productInfo.makeWayInfo) && arrayIsEmpty(productInfo.tasteInfo)) {
                    if (!arrayIsEmpty(marketProductList)) {
                        //营销指定商品列表
                        if (marketProductList.contains(productInfo)) {
                            productInfo.total = sub(productInfo.total, marketFreeTotal)
                        }
                    }
                    if (!couProductList.isEmpty()) {
                        //商品券指定商品列表
                        if (couProductList.contains(productInfo)) {
                            //剩余未平摊完的商品券金额
                            productInfo.total = sub(productInfo.total, mProductCouponPrice.get(productInfo.standardId)!!)
                        }
                    }
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                } else {
                    if (!arrayIsEmpty(marketProductList)) {
                        //营销指定商品列表
                        if (marketProductList.contains(productInfo)) {
                            // Share example: weight 0.3, base 0.6 and marketing 8 take 4 off the
                            // row total and off marketFreeTotal.
                            val productTotal = shareFreePrice(div(productInfo.proportion, marketBaseTotal, 8), marketAmount)
                            //产品减免平摊预算
                            productInfo.total = sub(productInfo.total, productTotal)
                            marketFreeTotal = sub(marketFreeTotal, productTotal)
                        }
                    }
                    if (!couProductList.isEmpty()) {
                        //商品券指定商品列表
                        if (couProductList.contains(productInfo)) {
                            val productTotal = shareFreePrice(div(productInfo.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                            //产品减免平摊预算
                            productInfo.total = sub(productInfo.total, productTotal)
                            //剩余的参与平摊的商品券金额
                            mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, productTotal)
                        }
                    }
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                }
                productInfo.price = div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
                // Add-on sums are cleared and rebuilt from the adjusted tastes and make ways
                // below.
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                //Taste
                if (!arrayIsEmpty(productInfo.tasteInfo)) {
                    for (tasteDetail in productInfo.tasteInfo) {
                        // Same counter as for bundle children: on the last row, the add-on reached
                        // when the count is 1 takes the remainders.
                        if (mainProductEndFlag && tasteMakeWayProductDescendingCount == 1) {
                            if (!arrayIsEmpty(marketProductList)) {
                                //营销指定商品列表
                                if (marketProductList.contains(productInfo)) {
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, marketFreeTotal)
                                }
                            }
                            if (!couProductList.isEmpty()) {
                                //商品券指定商品列表
                                if (couProductList.contains(productInfo)) {
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, mProductCouponPrice.get(productInfo.standardId)!!)
                                }
                            }
                            if (tasteDetail.tasteTotal < 0) {
                                tasteDetail.tasteTotal = 0.0
                            }
                        } else {
                            tasteMakeWayProductDescendingCount--
                            if (!arrayIsEmpty(marketProductList)) {
                                //营销指定商品列表
                                if (marketProductList.contains(productInfo)) {
                                    val tasteTotal = shareFreePrice(div(tasteDetail.proportion, marketBaseTotal, 8), marketAmountTemp)
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                    marketFreeTotal = sub(marketFreeTotal, tasteTotal)
                                }
                            }
                            if (!couProductList.isEmpty()) {
                                //商品券指定商品列表
                                if (couProductList.contains(productInfo)) {
                                    val tasteTotal = shareFreePrice(div(tasteDetail.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                    //剩余的参与平摊的商品券金额
                                    mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, tasteTotal)
                                }
                            }
                            if (tasteDetail.tasteTotal < 0) {
                                tasteDetail.tasteTotal = 0.0
                            }
                        }
                        tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                        tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                        productInfo.additionalTotal = add(productInfo.additionalTotal, tasteDetail.tasteTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                    }
                }
                //MakeWay
                if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                    for (makeWayDetail in productInfo.makeWayInfo) {
                        if (mainProductEndFlag && tasteMakeWayProductDescendingCount == 1) {
                            if (!arrayIsEmpty(marketProductList)) {
                                //营销指定商品列表
                                if (marketProductList.contains(productInfo)) {
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, marketFreeTotal)
                                }
                            }
                            if (!couProductList.isEmpty()) {
                                //商品券指定商品列表
                                if (couProductList.contains(productInfo)) {
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, mProductCouponPrice.get(productInfo.standardId)!!)
                                }
                            }
                            if (makeWayDetail.makeWayTotal < 0) {
                                makeWayDetail.makeWayTotal = 0.0
                            }
                        } else {
                            tasteMakeWayProductDescendingCount--
                            if (!arrayIsEmpty(marketProductList)) {
                                //营销指定商品列表
                                if (marketProductList.contains(productInfo)) {
                                    val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, marketBaseTotal, 8), marketAmountTemp)
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                    marketFreeTotal = sub(marketFreeTotal, makeWayTotal)
                                }
                            }
                            if (!couProductList.isEmpty()) {
                                //商品券指定商品列表
                                if (couProductList.contains(productInfo)) {
                                    val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, productCouProportionMap[productInfo.standardId]!!, 8), originProductCouPriceMap[productInfo.standardId]!!)
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                    //剩余的参与平摊的商品券金额
                                    mProductCouponPrice[productInfo.standardId] = sub(mProductCouponPrice[productInfo.standardId]!!, makeWayTotal)
                                }
                            }
                            if (makeWayDetail.makeWayTotal < 0) {
                                makeWayDetail.makeWayTotal = 0.0
                            }
                        }
                        makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                        makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                        productInfo.additionalTotal = add(productInfo.additionalTotal, makeWayDetail.makeWayTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                    }
                }
            }
        }
        /**
         * 6. 平摊营销减免金额
         */
        couProductList.clear()
        // End of pass one. With the lists cleared and marketAmountTemp and couValue set to 0,
        // later weights use info.total + freeTotal as the denominator.
        marketProductList.clear()
        couValue = 0.0
        marketAmountTemp = 0.0
        //营销是全场
        if (mark != null && mark.isAllStandard) {
            //1. 遍历商品比重计算
            var allStandardTotalBack = 0.0
            // Pass two runs only for an all-standard plan, which pass one did not target because
            // its marketing list needed listed standards. Weights are recomputed from the totals
            // pass one left.
            for (productInfo in billProductInfoList) {
                //商品本身比重
                productInfo.proportion = proportion(productInfo.total)
                //打包&规格itemList
                if (productInfo.isBundle) {
                    //打包itemList
                    if (!arrayIsEmpty(productInfo.bundleProductDetails)) {
                        for (productBundleInfo in productInfo.bundleProductDetails) {
                            productBundleInfo.proportion = proportion(productBundleInfo.total)
                            //打包里的产品Taste
                            if (!arrayIsEmpty(productBundleInfo.tasteInfo)) {
                                for (productBundleDetailTasteInfo in productBundleInfo.tasteInfo) {
                                    productBundleDetailTasteInfo.proportion = proportion(productBundleDetailTasteInfo.tasteTotal)
                                }
                            }
                            //打包里的产品MakeWay
                            if (!arrayIsEmpty(productBundleInfo.makeWayInfo)) {
                                for (productBundleDetailMakeWayInfo in productBundleInfo.makeWayInfo) {
                                    productBundleDetailMakeWayInfo.proportion = proportion(productBundleDetailMakeWayInfo.makeWayTotal)
                                }
                            }
                        }
                    }
                } else {
                    //Taste
                    if (!arrayIsEmpty(productInfo.tasteInfo)) {
                        for (tasteDetail1 in productInfo.tasteInfo) {
                            tasteDetail1.proportion = proportion(tasteDetail1.tasteTotal)
                        }
                    }
                    //MakeWay
                    if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                        for (makeWayDetail in productInfo.makeWayInfo) {
                            makeWayDetail.proportion = proportion(makeWayDetail.makeWayTotal)
                        }
                    }
                }
                //遍历商品促销比重计算列表
                if (productInfo.isPromotion) {
                    // The base is the weight of total plus add-ons, summed over promotion rows
                    // only. Non-promotion rows take no share in this pass.
                    allStandardTotalBack = add(allStandardTotalBack, proportion(add(productInfo.total, productInfo.additionalTotal)))
                }
            }
            //2. 计算平摊金额
            //平摊营销减免金额
            var allStandardMarketFreeTotal = marketAmount
            // allStandardMarketFreeTotal tracks what is left of marketAmount. Shares and the final
            // remainder follow the same position rules as in pass one.
            for (productInfo in billProductInfoList) {
                //判断当前商品是否为最后一个, 主产品最后一个
                val currentProductJ = billProductInfoList.indexOf(productInfo)
                val mainProductEndFlag = if (currentProductJ == billProductInfoList.size - 1) true else false
                //产品Taste&MakeWay降序(优先减免Taste&MakeWay)
                var allStandardTasteMakeWayProductDescendingCount = ((if (arrayIsEmpty(productInfo.makeWayInfo)) 0 else productInfo.makeWayInfo.size)) +
                        ((if (arrayIsEmpty(productInfo.tasteInfo)) 0 else productInfo.tasteInfo.size))
                //打包&规格itemList
                if (productInfo.isBundle) {
                    productInfo.total = 0.0
                    productInfo.additionalTotal = 0.0
                    productInfo.discountAdditionalTotal = 0.0
                    //打包itemList
                    for (bundleDetailInfo in productInfo.bundleProductDetails) {
                        //判断打包里的非加价商品是否为末尾一项
                        val j = productInfo.bundleProductDetails.indexOf(bundleDetailInfo)
                        val end = if (j == productInfo.bundleProductDetails.size - 1) true else false
                        //打包出的产品Taste&MakeWay降序(优先减免Taste&MakeWay)
                        var allStandardBundleTasteMakeWayProductDescendingCount = ((if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) bundleDetailInfo.makeWayInfo.size else 0)) +
                                ((if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) bundleDetailInfo.tasteInfo.size else 0))
                        if (mainProductEndFlag && end && arrayIsEmpty(bundleDetailInfo.makeWayInfo) && arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                            if (productInfo.isPromotion) {
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, allStandardMarketFreeTotal)
                            }
                            if (bundleDetailInfo.total < 0) {
                                bundleDetailInfo.total = 0.0
                            }
                        } else {
                            if (productInfo.isPromotion) {
                                // Example: child weight 0.1, base 0.4 and marketAmount 12 give
                                // 0.25 × 12 = 3.
                                val allStandardBundleTotal = shareFreePrice(div(bundleDetailInfo.proportion, allStandardTotalBack, 8), marketAmount)
                                bundleDetailInfo.total = sub(bundleDetailInfo.total, allStandardBundleTotal)
                                allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, allStandardBundleTotal)
                                if (bundleDetailInfo.total < 0) {
                                    bundleDetailInfo.total = 0.0
                                }
                            }
                        }
                        bundleDetailInfo.price = div(bundleDetailInfo.total, bundleDetailInfo.qty, 6)
                        bundleDetailInfo.discountPrice = sub(bundleDetailInfo.originalPrice, bundleDetailInfo.price)

                        // As in pass one, the bundle total is rebuilt from its children after each
                        // child is adjusted.
                        productInfo.total = add(productInfo.total, bundleDetailInfo.total)
                        bundleDetailInfo.additionalTotal = 0.0
                        bundleDetailInfo.discountAdditionalTotal = 0.0
                        //Taste
                        if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                            for (bundleDetailTasteInfo in bundleDetailInfo.tasteInfo) {
                                if (mainProductEndFlag && end && allStandardBundleTasteMakeWayProductDescendingCount == 1) {
                                    if (productInfo.isPromotion) {
                                        bundleDetailTasteInfo.tasteTotal = sub(bundleDetailTasteInfo.tasteTotal, allStandardMarketFreeTotal)
                                        if (bundleDetailTasteInfo.tasteTotal < 0) {
                                            bundleDetailTasteInfo.tasteTotal = 0.0
                                        }
                                    }
                                } else {
                                    allStandardBundleTasteMakeWayProductDescendingCount--
                                    if (productInfo.isPromotion) {
                                        val allStandardBundleTotal = shareFreePrice(div(bundleDetailTasteInfo.proportion, allStandardTotalBack, 8), marketAmount)
                                        bundleDetailTasteInfo.tasteTotal = sub(bundleDetailTasteInfo.tasteTotal, allStandardBundleTotal)
                                        allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, allStandardBundleTotal)
                                        if (bundleDetailTasteInfo.tasteTotal < 0) {
                                            bundleDetailTasteInfo.tasteTotal = 0.0
                                        }
                                    }
                                }
                                bundleDetailTasteInfo.tastePrice = div(bundleDetailTasteInfo.tasteTotal, bundleDetailTasteInfo.tasteQty, 6)
                                bundleDetailTasteInfo.discountTotal = sub(mul(bundleDetailTasteInfo.originalPrice, bundleDetailTasteInfo.tasteQty, 10), bundleDetailTasteInfo.tasteTotal)
                                bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, bundleDetailTasteInfo.tasteTotal)
                                bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, bundleDetailTasteInfo.discountTotal)
                            }
                        }
                        //MakeWay
                        if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) {
                            for (bundleDetailMakeWayInfo in bundleDetailInfo.makeWayInfo) {
                                if (mainProductEndFlag && end && allStandardBundleTasteMakeWayProductDescendingCount == 1) {
                                    if (productInfo.isPromotion) {
                                        bundleDetailMakeWayInfo.makeWayTotal = sub(bundleDetailMakeWayInfo.makeWayTotal, allStandardMarketFreeTotal)
                                    }
                                    if (bundleDetailMakeWayInfo.makeWayTotal < 0) {
                                        bundleDetailMakeWayInfo.makeWayTotal = 0.0
                                    }
                                } else {
                                    allStandardBundleTasteMakeWayProductDescendingCount--
                                    if (productInfo.isPromotion) {
                                        val allStandardBundleTotal = shareFreePrice(div(bundleDetailMakeWayInfo.proportion, allStandardTotalBack, 8), marketAmount)
                                        bundleDetailMakeWayInfo.makeWayTotal = sub(bundleDetailMakeWayInfo.makeWayTotal, allStandardBundleTotal)
                                        allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, allStandardBundleTotal)
                                        if (bundleDetailMakeWayInfo.makeWayTotal < 0) {
                                            bundleDetailMakeWayInfo.makeWayTotal = 0.0
                                        }
                                    }
                                }
                                bundleDetailMakeWayInfo.makeWayPrice = div(bundleDetailMakeWayInfo.makeWayTotal, bundleDetailMakeWayInfo.makeWayQty, 6)
                                bundleDetailMakeWayInfo.discountTotal = sub(mul(bundleDetailMakeWayInfo.originalPrice, bundleDetailMakeWayInfo.makeWayQty, 10), bundleDetailMakeWayInfo.makeWayTotal)
                                bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, bundleDetailMakeWayInfo.makeWayTotal)
                                bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, bundleDetailMakeWayInfo.discountTotal)
                            }
                        }
                        productInfo.additionalTotal = add(productInfo.additionalTotal, bundleDetailInfo.additionalTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, bundleDetailInfo.discountAdditionalTotal)
                    }
                    productInfo.price = div(productInfo.total, productInfo.qty, 6)
                    productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
                } else {
                    //非打包商品还是进行的是整单-子项的平摊计算。
                    if (mainProductEndFlag && arrayIsEmpty(productInfo.makeWayInfo) && arrayIsEmpty(productInfo.tasteInfo)) {
                        if (productInfo.isPromotion) {
                            productInfo.total = sub(productInfo.total, allStandardMarketFreeTotal)
                        }
                        if (productInfo.total < 0) {
                            productInfo.total = 0.0
                        }
                    } else {
                        if (productInfo.isPromotion) {
                            val productTotal = shareFreePrice(div(productInfo.proportion, allStandardTotalBack, 8), marketAmount)
                            //产品减去平摊预算
                            productInfo.total = sub(productInfo.total, productTotal)
                            allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, productTotal)
                            if (productInfo.total < 0) {
                                productInfo.total = 0.0
                            }
                        }
                    }
                    // The plain row's unit price and add-on sums are recomputed after the
                    // marketing share, as in pass one.
                    productInfo.price = div(productInfo.total, productInfo.qty, 6)
                    productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
                    productInfo.additionalTotal = 0.0
                    productInfo.discountAdditionalTotal = 0.0
                    //Taste
                    if (!arrayIsEmpty(productInfo.tasteInfo)) {
                        for (tasteDetail in productInfo.tasteInfo) {
                            if (mainProductEndFlag && allStandardTasteMakeWayProductDescendingCount == 1) {
                                if (productInfo.isPromotion) {
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, allStandardMarketFreeTotal)
                                    if (tasteDetail.tasteTotal < 0) {
                                        tasteDetail.tasteTotal = 0.0
                                    }
                                }
                            } else {
                                allStandardTasteMakeWayProductDescendingCount--
                                if (productInfo.isPromotion) {
                                    val productTasteTotal = shareFreePrice(div(tasteDetail.proportion, allStandardTotalBack, 8), marketAmount)
                                    tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, productTasteTotal)
                                    allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, productTasteTotal)
                                    if (tasteDetail.tasteTotal < 0) {
                                        tasteDetail.tasteTotal = 0.0
                                    }
                                }
                            }
                            tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                            tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                            productInfo.additionalTotal = add(productInfo.additionalTotal, tasteDetail.tasteTotal)
                            productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                        }
                    }
                    //MakeWay
                    if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                        for (makeWayDetail in productInfo.makeWayInfo) {
                            if (mainProductEndFlag && allStandardTasteMakeWayProductDescendingCount == 1) {
                                if (productInfo.isPromotion) {
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, allStandardMarketFreeTotal)
                                }
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            } else {
                                allStandardTasteMakeWayProductDescendingCount--
                                if (productInfo.isPromotion) {
                                    val makeWayTotal = shareFreePrice(div(makeWayDetail.proportion, allStandardTotalBack, 8), marketAmount)
                                    makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                    allStandardMarketFreeTotal = sub(allStandardMarketFreeTotal, makeWayTotal)
                                    if (makeWayDetail.makeWayTotal < 0) {
                                        makeWayDetail.makeWayTotal = 0.0
                                    }
                                }
                            }
                            makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                            makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                            productInfo.additionalTotal = add(productInfo.additionalTotal, makeWayDetail.makeWayTotal)
                            productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                        }
                    }
                }
            }
        }
        //平摊比重计算
        /**
         * 7. 遍历商品比重计算
         */
        for (productInfo in billProductInfoList) {
            //商品本身比重
            productInfo.proportion = proportion(productInfo.total)

            //打包&规格itemList
            if (productInfo.isBundle) {
                //打包itemList
                if (!arrayIsEmpty(productInfo.bundleProductDetails)) {
                    // Pass three weights are recomputed from the totals left after the marketing
                    // passes.
                    for (productBundleInfo in productInfo.bundleProductDetails) {
                        productBundleInfo.proportion = proportion(productBundleInfo.total)
                        //打包里的产品Taste
                        if (!arrayIsEmpty(productBundleInfo.tasteInfo)) {
                            for (productBundleDetailTasteInfo in productBundleInfo.tasteInfo) {
                                productBundleDetailTasteInfo.proportion = proportion(productBundleDetailTasteInfo.tasteTotal)
                            }
                        }
                        //打包里的产品MakeWay
                        if (!arrayIsEmpty(productBundleInfo.makeWayInfo)) {
                            for (productBundleDetailMakeWayInfo in productBundleInfo.makeWayInfo) {
                                productBundleDetailMakeWayInfo.proportion = proportion(productBundleDetailMakeWayInfo.makeWayTotal)
                            }
                        }
                    }
                }
            } else {
                //Taste
                if (!arrayIsEmpty(productInfo.tasteInfo)) {
                    for (tasteDetail1 in productInfo.tasteInfo) {
                        tasteDetail1.proportion = proportion(tasteDetail1.tasteTotal)
                    }
                }
                //MakeWay
                if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                    for (makeWayDetail2 in productInfo.makeWayInfo) {
                        makeWayDetail2.proportion = proportion(makeWayDetail2.makeWayTotal)
                    }
                }
            }
        }
        /**
         * 8. 进行折扣平摊计算分配
         */
        //平摊折扣价
        var freeProportionTotal = freeTotal
        // Pass three spreads freeTotal over every row. A share is weight × freeTotal directly,
        // without dividing by a base, and freeProportionTotal holds what is left for the last
        // item. Example: info.total 90 and freeTotal 10 give a denominator of 100, so a row of 45
        // weighs 0.45 and takes 4.5.
        for (productInfo in billProductInfoList) {
            //判断当前商品是否为最后一个, 主产品最后一个
            val currentProductJ = billProductInfoList.indexOf(productInfo)
            val mainProductEndFlag = if (currentProductJ == billProductInfoList.size - 1) true else false
            //产品Taste&MakeWay降序(优先减免Taste&MakeWay)
            var tasteMakeWayProductDescendingCount = ((if (arrayIsEmpty(productInfo.makeWayInfo)) 0 else productInfo.makeWayInfo.size)) +
                    ((if (arrayIsEmpty(productInfo.tasteInfo)) 0 else productInfo.tasteInfo.size))
            //打包&规格itemList
            if (productInfo.isBundle) {
                productInfo.total = 0.0
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                //打包itemList
                for (bundleDetailInfo in productInfo.bundleProductDetails) {
                    //判断打包里的非加价商品是否为末尾一项
                    val j = productInfo.bundleProductDetails.indexOf(bundleDetailInfo)
                    val end = if (j == productInfo.bundleProductDetails.size - 1) true else false
                    //打包出的产品Taste&MakeWay降序(优先减免Taste&MakeWay)
                    var bundleTasteMakeWayProductDescendingCount = ((if (arrayIsEmpty(bundleDetailInfo.makeWayInfo)) 0 else bundleDetailInfo.makeWayInfo.size)) +
                            ((if (arrayIsEmpty(bundleDetailInfo.tasteInfo)) 0 else bundleDetailInfo.tasteInfo.size))
                    if (mainProductEndFlag && end && arrayIsEmpty(bundleDetailInfo.makeWayInfo) && arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                        // The last child without add-ons takes what is left of freeTotal.
                        bundleDetailInfo.total = sub(bundleDetailInfo.total, freeProportionTotal)
                        if (bundleDetailInfo.total < 0) {
                            bundleDetailInfo.total = 0.0
                        }
                    } else {
                        val bundleTotal = shareFreePrice(bundleDetailInfo.proportion, freeTotal)
                        bundleDetailInfo.total = sub(bundleDetailInfo.total, bundleTotal)
                        freeProportionTotal = sub(freeProportionTotal, bundleTotal)
                        if (bundleDetailInfo.total < 0) {
                            bundleDetailInfo.total = 0.0
                        }
                    }
                    bundleDetailInfo.price = div(bundleDetailInfo.total, bundleDetailInfo.qty, 6)
                    bundleDetailInfo.discountPrice = sub(bundleDetailInfo.originalPrice, bundleDetailInfo.price)

                    productInfo.total = add(productInfo.total, bundleDetailInfo.total)
                    bundleDetailInfo.additionalTotal = 0.0
                    bundleDetailInfo.discountAdditionalTotal = 0.0
                    //Taste
                    if (!arrayIsEmpty(bundleDetailInfo.tasteInfo)) {
                        for (tasteDetail in bundleDetailInfo.tasteInfo) {
                            if (mainProductEndFlag && end && bundleTasteMakeWayProductDescendingCount == 1) {
                                tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, freeProportionTotal)
                                if (tasteDetail.tasteTotal < 0) {
                                    tasteDetail.tasteTotal = 0.0
                                }
                            } else {
                                bundleTasteMakeWayProductDescendingCount--
                                val tasteTotal = shareFreePrice(tasteDetail.proportion, freeTotal)
                                tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                                freeProportionTotal = sub(freeProportionTotal, tasteTotal)
                                if (tasteDetail.tasteTotal < 0) {
                                    tasteDetail.tasteTotal = 0.0
                                }
                            }
                            tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                            tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                            bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, tasteDetail.tasteTotal)
                            bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                        }
                    }
                    //MakeWay
                    if (!arrayIsEmpty(bundleDetailInfo.makeWayInfo)) {
                        for (makeWayDetail in bundleDetailInfo.makeWayInfo) {
                            if (mainProductEndFlag && end && bundleTasteMakeWayProductDescendingCount == 1) {
                                makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, freeProportionTotal)
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            } else {
                                bundleTasteMakeWayProductDescendingCount--
                                val makeWayTotal = shareFreePrice(makeWayDetail.proportion, freeTotal)
                                makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                                freeProportionTotal = sub(freeProportionTotal, makeWayTotal)
                                if (makeWayDetail.makeWayTotal < 0) {
                                    makeWayDetail.makeWayTotal = 0.0
                                }
                            }
                            makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                            makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                            bundleDetailInfo.additionalTotal = add(bundleDetailInfo.additionalTotal, makeWayDetail.makeWayTotal)
                            bundleDetailInfo.discountAdditionalTotal = add(bundleDetailInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                        }
                    }
                    productInfo.additionalTotal = add(productInfo.additionalTotal, bundleDetailInfo.additionalTotal)
                    productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, bundleDetailInfo.discountAdditionalTotal)
                }
                // The bundle row's unit price and discount follow the rebuilt total, to 6
                // decimals.
                productInfo.price = div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
            } else {
                //非打包商品还是进行的是整单-子项的平摊计算。
                if (mainProductEndFlag && arrayIsEmpty(productInfo.makeWayInfo) && arrayIsEmpty(productInfo.tasteInfo)) {
                    // The last plain row without add-ons takes the remainder on its own total.
                    productInfo.total = sub(productInfo.total, freeProportionTotal)
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                } else {
                    val productTotal = shareFreePrice(productInfo.proportion, freeTotal)
                    productInfo.total = sub(productInfo.total, productTotal)
                    freeProportionTotal = sub(freeProportionTotal, productTotal)
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                }
                productInfo.price = div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = sub(productInfo.originalPrice, productInfo.price)
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                //Taste
                if (!arrayIsEmpty(productInfo.tasteInfo)) {
                    for (tasteDetail in productInfo.tasteInfo) {
                        if (mainProductEndFlag && tasteMakeWayProductDescendingCount == 1) {
                            tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, freeProportionTotal)
                            if (tasteDetail.tasteTotal < 0) {
                                tasteDetail.tasteTotal = 0.0
                            }
                        } else {
                            tasteMakeWayProductDescendingCount--
                            val tasteTotal = shareFreePrice(tasteDetail.proportion, freeTotal)
                            tasteDetail.tasteTotal = sub(tasteDetail.tasteTotal, tasteTotal)
                            freeProportionTotal = sub(freeProportionTotal, tasteTotal)
                            if (tasteDetail.tasteTotal < 0) {
                                tasteDetail.tasteTotal = 0.0
                            }
                        }
                        tasteDetail.tastePrice = div(tasteDetail.tasteTotal, tasteDetail.tasteQty, 6)
                        tasteDetail.discountTotal = sub(mul(tasteDetail.originalPrice, tasteDetail.tasteQty, 10), tasteDetail.tasteTotal)
                        productInfo.additionalTotal = add(productInfo.additionalTotal, tasteDetail.tasteTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, tasteDetail.discountTotal)
                    }
                }
                //MakeWay
                if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                    for (makeWayDetail in productInfo.makeWayInfo) {
                        if (mainProductEndFlag && tasteMakeWayProductDescendingCount == 1) {
                            makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, freeProportionTotal)
                            if (makeWayDetail.makeWayTotal < 0) {
                                makeWayDetail.makeWayTotal = 0.0
                            }
                        } else {
                            tasteMakeWayProductDescendingCount--
                            val makeWayTotal = shareFreePrice(makeWayDetail.proportion, freeTotal)
                            makeWayDetail.makeWayTotal = sub(makeWayDetail.makeWayTotal, makeWayTotal)
                            freeProportionTotal = sub(freeProportionTotal, makeWayTotal)
                            if (makeWayDetail.makeWayTotal < 0) {
                                makeWayDetail.makeWayTotal = 0.0
                            }
                        }
                        makeWayDetail.makeWayPrice = div(makeWayDetail.makeWayTotal, makeWayDetail.makeWayQty, 6)
                        makeWayDetail.discountTotal = sub(mul(makeWayDetail.originalPrice, makeWayDetail.makeWayQty, 10), makeWayDetail.makeWayTotal)
                        productInfo.additionalTotal = add(productInfo.additionalTotal, makeWayDetail.makeWayTotal)
                        productInfo.discountAdditionalTotal = add(productInfo.discountAdditionalTotal, makeWayDetail.discountTotal)
                    }
                }
            }
        }
    }

    /**
     * Sends the request through the repository. UploadAndPrintObserver receives this presenter
     * plus the bill, member, plate number, amounts, payment ways and coupon names it uses after
     * the upload.
     */
    private fun uploadAndPrint(scBill : PayScBill, scBillRequest: UploadBillParam, totalAmount : Double,
                               chargeAmount : Double, mVip: Vip?, plateNumber : String, payWays: List<DbPayWay>, couponMap: HashMap<String, String>){

        // After the server accepts the bill, the observer marks the local copy finished.
        mBusinessRepository.saveBill(scBillRequest, mPayView.bindLifecycle(), UploadAndPrintObserver(this,scBill,mVip,plateNumber,chargeAmount,totalAmount,payWays,couponMap))

    }

    /**
     * 订单状态改成完成
     */
    internal fun finishBill(scBillId: Long) {
        // Reloads the bill by id; an unknown id changes nothing.
        val dbSCBill = DbHelper.getBillById(scBillId)
        if (dbSCBill != null) {
            Log.d("finishBill", "订单上传成功，更改为完成状态")
            dbSCBill.state = PosConstants.LocalBillState.FIINISH
            DbHelper.saveBill(dbSCBill)
            // After saving, the DAO session's cached entities are cleared, so later reads load
            // fresh copies from the database.
            val session = DbConnManager.getInstance().daoSession()
            session.clear()
        }
    }

    /**
     * 打印订单
     */
    internal fun print(chooseStr: Boolean,scBill: PayScBill, plateNumber: String, mVip: Vip, chargeAmount: Double, totalAmount: Double, isSuspend: Boolean,payWays: List<DbPayWay>,couponMap: HashMap<String,String>) {

        DateTimeUtil.getFormatMillisecondDateTime(Date())

            // Printing uses the pay-side copy: products come from scBill.scProducts, the bill code
            // is built from the finished pick-up state and the bill number, and coupon names come
            // from couponMap.
            PrintManager.printBill(chooseStr,scBill.billNumber, plateNumber, mVip, chargeAmount, totalAmount,BillManager.createBillCodeString(PosConstants.PickUpState.TYPE_FINISHED, scBill.billNumber), scBill.scProducts, payWays, scBill.remark,couponMap)

    }



    /**
     * 根据paymentWayName获取本地数据表里paymentWayId
     */
    private fun getPaymentWayIdByName(paymentWayName: String): Long {
        // Loads every stored payment on each call and returns the id of the first one whose name
        // equals the argument, or 0 when none matches. uploadBill calls this several times per
        // bill.
        val dbPayments = DbConnManager.getInstance().daoSession().dbPaymentDao.loadAll()
        for (payment in dbPayments) {
            if (paymentWayName == payment.name) {
                return payment.id
            }
        }
        return 0
    }




    /**
     * 加载营销方案
     *
     * @param vip
     */
    override fun loadMarketingPlanList(vip: Vip?) {

        // Reads the stored marketing plans on an io thread and filters them on the main thread
        // before handing them to the view. An empty or null read is reported as an error. The
        // filter drops plans not meant for this customer, plans outside their date and time
        // window, and plans not on an allowed weekday or day of month.
        RxUtil.asyncExecute(mPayView.bindLifecycle(),Schedulers.io(),AndroidSchedulers.mainThread(),object :RxUtil.AsyncExeCallback<List<DbMarkPlan>>(){
            override fun onAsyncRun(emitter: ObservableEmitter<List<DbMarkPlan>>) {
                val result : MutableList<DbMarkPlan> = DbHelper.marketingPlan
                if (!arrayIsEmpty(result)) {
                    emitter.onNext(result)
                    emitter.onComplete()
                } else {
                    emitter.onError(Exception("数据出错"))
                }
            }

            override fun onSuccess(result: List<DbMarkPlan>) {
                // The cast lets plans be removed in place through the iterator; the removals
                // change the list object that DbHelper.marketingPlan returned.
                result as ArrayList<DbMarkPlan>
                val iterator = result.iterator()
                while (iterator.hasNext()){
                    val dbMarkPlan = iterator.next()
                    // "All" keeps the plan for everyone. Example of the member check: "3, 5"
                    // splits and trims to "3" and "5", so a member whose type id is "5" keeps the
                    // plan and one with "4" loses it.
                    if (!(TextUtils.equals(dbMarkPlan.memberTypeIdStr,"All") )){
                        // A non-empty type list needs a member whose memberTypeId equals one of
                        // the comma-separated ids in that string.
                        if (!TextUtils.isEmpty(dbMarkPlan.memberTypeIdStr) ) {
                            if (vip == null) {
                                iterator.remove()
                                continue
                            }
                            if (!( StringUtil.strToArray(dbMarkPlan.memberTypeIdStr, ",").map { it.trim() }.contains(vip.memberTypeId))) {
                                iterator.remove()
                                continue
                            }
                        }
                        // An empty type list keeps the plan only when there is no member.
                        if (TextUtils.isEmpty(dbMarkPlan.memberTypeIdStr) && vip != null) {
                            iterator.remove()
                            continue
                        }
                    }

                    // Date window: the start of today in epoch seconds must lie between the begin
                    // and end dates in epoch seconds. Time window: the current time string must
                    // lie between the begin and end time strings. These are compared lexically, so
                    // all three must share one fixed-width format.
                    val currentDate = Date()
                    val currentMillis = DateTimeUtil.getDayStartTimestamp(currentDate) / 1000
                    val currentTimeStr = DateTimeUtil.getTimeString(currentDate)
                    val beginMillis = DateTimeUtil.parseSecTime(dbMarkPlan.beginDate).time / 1000
                    val endMillis = DateTimeUtil.parseSecTime(dbMarkPlan.endDate).time / 1000
                    val beginTimeStr = DateTimeUtil.parseStringTime(dbMarkPlan.beginTime)
                    val endTimeStr = DateTimeUtil.parseStringTime(dbMarkPlan.endTime)
                    // 先判断是否在有效期，再判断是否符合周期性
                    if (PosConstants.PrefPeriod.WEEK == dbMarkPlan.period) {
                        // Weekly plans: periodDay is a comma list, and today's day-of-week number
                        // as a string must be in it, on top of both windows; an empty list drops
                        // the plan.
                        val currentWeek = DateTimeUtil.getToDayOfWeek()
                        val weeks: MutableList<String> = StringUtil.strToArray(dbMarkPlan.periodDay, ",")
                        if (arrayIsEmpty(weeks)) {
                            iterator.remove()
                            continue
                        }
                        if (currentMillis in beginMillis..endMillis && (currentTimeStr in beginTimeStr..endTimeStr) && weeks.contains(currentWeek.toString())) {
                            continue
                        }
                        iterator.remove()
                    } else if (PosConstants.PrefPeriod.MONTH == dbMarkPlan.period) {
                        // Monthly plans: the same checks, made against today's day of month.
                        val currentMonth = DateTimeUtil.getTodayOfMonth()
                        val months: MutableList<String> = StringUtil.strToArray(dbMarkPlan.periodDay, ",")
                        if (arrayIsEmpty(months)) {
                            iterator.remove()
                            continue
                        }
                        if (currentMillis in beginMillis..endMillis && (currentTimeStr in beginTimeStr..endTimeStr) && months.contains(currentMonth.toString())) {
                            continue
                        }
                        iterator.remove()
                    } else {
                        // 非周期性
                        if (currentMillis in beginMillis..endMillis && (currentTimeStr in beginTimeStr..endTimeStr)) {
                            // Plans with any other period need only the date and time windows.
                            continue
                        }
                        iterator.remove()
                    }
                }
                // The view gets the filtered list, which may be empty.
                mPayView.setMarkPlanList(result)

            }

            // A failed or empty read gives the view null rather than an empty list.
            override fun onFail(errorMessage: String) {
                mPayView.setMarkPlanList(null)

            }

        })
    }

    /**
     * 从scProductList中获取加价的总额
     *
     * @param scProductList
     * @return
     */
    private fun getSCAddTotalPrice(scProductList: List<DbSCProduct>?): Double {
        // Sums AddPriceAlgorithm.calProductAddPrice over the lines; null or empty input gives 0.
        if (arrayIsEmpty(scProductList)) {
            return 0.0
        }
        var addTotalPrice = 0.0
        for (product in scProductList!!) {
            addTotalPrice = CalculateUtil.add(addTotalPrice, AddPriceAlgorithm.calProductAddPrice(product))
        }
        return addTotalPrice
    }

    /**
     * 会员支付
     *
     * @param paymentWayId        支付方式id
     * @param paymentWayName      支付方式名称
     * @param vip                 会员信息
     * @param copuerCode          抵用券id
     */
    override fun memberPay( payType: Int,paymentWayId: Long, paymentWayName: String, payAmount : Double, vip: Vip?, graspPay: MemberPayParam.BillPayInfoBean.GraspPay,
                            copuerCode: String, projectId: Long, creditUserId: Long) {

        // Builds a member payment request holding a single payment entry. total and payAmount are
        // the same amount, and the card id is 0 when no member is given. MemberPayObserver
        // receives payType, the amount and the coupon code along with this presenter.
        val request = MemberPayParam()
        request.storeId = DataManager.store!!.storeId
        request.channelType = 0
        request.total = payAmount
        request.memberCardId = (vip?.memberCardId ?: 0L)
        request.machineName = (DevicesUtil.getDeviceName())

        val billPayInfo = MemberPayParam.BillPayInfoBean()
        billPayInfo.paymentWayId = paymentWayId
        billPayInfo.paymentWayName = paymentWayName
        billPayInfo.memberCardId = vip?.memberCardId ?: 0L
        billPayInfo.projectId = projectId

        billPayInfo.copuerCode = copuerCode
        billPayInfo.payAmount = payAmount

        billPayInfo.creditUserId = creditUserId
        billPayInfo.graspPay = graspPay
        request.billPayInfo = billPayInfo


        mBusinessRepository.memberPay(request, mPayView.bindLifecycle(), MemberPayObserver(this,payType,payAmount,copuerCode,mContext))

    }

    /**
     * 储值支付开卡并生成凭证
     *           @param billNUmber
     * @param oldVip  原卡会员信息
     */
    public override fun doVipPayPrint(billNUmber: String, payAmount: Double, oldVip: Vip?) {
        // Runs only when oldVip is given. It fetches the member card by that member's number
        // through the member repository, and VipPayPrintObserver gets the bill number, the amount
        // and the member. PosApp.app!! throws if the application object is not set.
        oldVip?.run {

                Injection.providerMemberRepository(PosApp.app!!).getMemberCard(this.number, mPayView.bindLifecycle(), VipPayPrintObserver(this@PayPresenter,billNUmber,payAmount,this@run,mContext))

        }
    }


    /**
     * 退款
     */
    override fun refundPay(payType : Int,payDetailId: Long, copuerCode: String, memberPointId : Long,callback: RefundPayCallBack?) {
        // The credit checkout id is always sent as 0, and memberPointId goes out as MemberPointId.
        val param = RefundPayParam(payDetailId, copuerCode, 0, memberPointId)
        // payType is not part of the request; it only reaches RefundPayObserver together with the
        // callback.
        mBusinessRepository.refundPay(param, mPayView.bindLifecycle(), RefundPayObserver(this, callback, payType, mContext))
    }
}
