/*
 * Runs the payment screen of a bill. It fetches members, coupons, pledges, stored orders and stock
 * through BusinessRepository and passes each result to PsPayContract.View, and it works out the
 * discounts that can apply: full-reduction plans, cash coupons, product coupons, bill reduction
 * and member prices. uploadBill is the end point. It stamps header fields on the bill, turns each
 * tender and each discount into a BillPayInfo row and a FreeTotal entry, spreads discounts over
 * the product lines when DataManager.isRePaying is set, and saves the bill through
 * sendOrderToServer. Payments and refunds through the libpay PayManager and member payments run
 * beside it. Each repository call is bound to mPayView.bindLifecycle(), and DataManager's store
 * and user must be set before paying or uploading.
 */
package com.gm.grasp.pos.ui.pspay

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cuityk.libpay.PayCallback
import com.cuityk.libpay.PayManager
import com.cuityk.libpay.model.BillPayModel
import com.cuityk.libpay.model.BillRefundPayModel
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.algorithm.PayAlgorithm
import com.gm.grasp.pos.algorithm.VipAlgorithm
import com.gm.grasp.pos.algorithm.pcserver.backCalBundleProductPrice
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.manager.BillManager
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PayManagers
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.Estimated
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.MemberPayParam
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.RefundPayParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.pay.PayPresenter
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.common.StringUtil
import com.gm.grasp.pos.utils.device.DevicesUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.google.gson.Gson
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.Pair
import kotlin.math.min

/**
 * Presenter behind PsPayContract. mContext feeds the observers and the pay dialog, mPayView
 * receives every result, and mBusinessRepository carries the server calls. Several replies go to
 * observer classes that are built with this presenter instead of inline callbacks.
 */
class PsPayPresenter(
    private val mContext: Context,
    internal val mPayView: PsPayContract.View,
    private var mBusinessRepository: BusinessRepository
) : LoadDataPresenter(), PsPayContract.Presenter {

    /**
     * Looks up the point rule of one member card, sent as the MemberCardId entry of a ParamMap.
     * Success hands the rule to setPointRole, and failure only shows the server message.
     */
    override fun getMembershipPointRole(memberCardId: Long) {
        mBusinessRepository.getMemberShipPointRole(
            ParamMap.create().putParam("MemberCardId",memberCardId),
            mPayView.bindLifecycle(),
            object : LoadingObserver<PointRate>(mContext) {
                override fun onSuccess(result: HttpResult<PointRate>?) {
                    // result!! throws if onSuccess is called with a null result; data is forwarded
                    // as it is.
                    mPayView.setPointRole(result!!.data)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mPayView.showToast(message)
                }
            })

    }

    /**
     * Fetches the pledge of a bill as text and hands it to setPledge. This call uses a plain
     * HttpResultObserver whose onStart and onEnd are empty.
     */
    override fun getPledgeByBillnumber(billNumber: String) {
        mBusinessRepository.getPledgeByBillnumber(billNumber, mPayView.bindLifecycle(),
            object : HttpResultObserver<String>() {
                override fun onSuccess(result: HttpResult<String>?) {
                    // An empty string is replaced by "0.0" before it reaches the view; any other
                    // data is passed as it is through result!!.data!!.
                    if (result?.data?.length==0){
                        mPayView.setPledge("0.0")
                    }else{
                        mPayView.setPledge(result!!.data!!)
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mPayView.showToast(message)
                }

                override fun onStart() {
                }

                override fun onEnd() {
                }
            })
    }

    /**
     * Refunds a credit checkout. Only the credit checkout slot of RefundPayParam is filled here;
     * the other slots get 0 or "". refundPay below fills the pay detail id, coupon code and member
     * point id instead. RefundByCreditObserver receives this presenter and the caller's callback
     * to report the outcome.
     */
    override fun refundByCreditCheckOutId(creditCheckOutId: Long, callback: PayPresenter.RefundPayCallBack?) {
        mBusinessRepository.refundByCreditCheckOutId(
            RefundPayParam(
                0,
                "",
                creditCheckOutId,
                0
            ),
            mPayView.bindLifecycle(),
            RefundByCreditObserver(this, callback, mContext)
        )
    }

    /**
     * Sends pay info for the order's bill number. AddPayInfoObserver receives the same
     * orderInfoParam together with this presenter, so the reply can be handled with the order at
     * hand.
     */
    override fun addPayInfoByBillNumber(orderInfoParam: PcServerOrderInfoParam) {
        mBusinessRepository.addPayInfoByBillNumber(
            orderInfoParam,
            mPayView.bindLifecycle(),
            AddPayInfoObserver(this, orderInfoParam, mContext)
        )
    }

    /**
     * Looks a member up by number. Success and failure both end in getVipSuccess, with null on
     * failure, so the view handles a missing member in one place.
     */
    override fun getVipInfo(vipNum: String) {
        mBusinessRepository.getVipInfo(vipNum, mPayView.bindLifecycle(),
            object : LoadingObserver<Vip>(mContext) {
                override fun onSuccess(result: HttpResult<Vip>?) {
                    mPayView.getVipSuccess(result?.data)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mPayView.getVipSuccess(null)
                }
            })
    }

    /**
     * Sends a dish change for a table. Both callbacks are empty, so neither success nor failure
     * reaches the view.
     */
    override fun productChange4Table(orderInfo: DishChangeParam) {
        mBusinessRepository.productChange4Table(orderInfo,mPayView.bindLifecycle(),
            object :LoadingObserver<Any>(mContext){
                override fun onSuccess(result: HttpResult<Any>?) {
                }
                override fun onFail(errorCode: Int, message: String?) {
                }
            })
    }

    /**
     * Works out how much a product coupon takes off: the lowest price among matching lines that
     * earlier product coupons have not used up. Candidates are lines with coupon.standardId that
     * are not presents, not refunded and flagged isPromotion. Each entry of mProductCouponMap then
     * uses up one unit of a candidate, and the cheapest remaining positive price is returned, or
     * 0.0 when none is left.
     */
    override fun getProductCouponPrice(
        coupon: Coupon,
        billInfo: UploadBillParam,
        mProductCouponMap: HashMap<String, Coupon>
    ): Double {
        // Starts at Double.MAX_VALUE so that the first matching price wins the min below. isFind
        // keeps that starting value from being returned when nothing matches.
        var priceCount = Double.MAX_VALUE
        var isFind = false
        // The parameter is shadowed by billInfo.clone(), and the candidate lines are taken from
        // that clone. Their qty is lowered below while used coupons are counted off.
        var billInfo = billInfo.clone()
        var currentProduct = ArrayList<UploadBillParam.BillProductInfo>()
        for (product in billInfo.billProductInfo) {
            if (coupon.standardId == product.standardId && !product.isPresen && !product.isRefund && product.isPromotion) {
                currentProduct.add(product)
            }
        }

        // [计算使用商品券优惠的商品] 减去已使用商品的数量
        if (!mProductCouponMap.isNullOrEmpty()) {
            // Each used coupon uses up one unit of the first candidate whose price equals that
            // coupon's value, so the match is by price alone. Example: candidates at 12 (qty 1)
            // and 8 (qty 2) with two used coupons of value 8. The first coupon lowers the 8 line
            // to qty 1, the second removes it, and the result becomes 12.
            for (useMapItem in mProductCouponMap) {
                var useProduct = currentProduct.iterator()
                while (useProduct.hasNext()) {
                    var product = useProduct.next()
                    if (product.price == useMapItem.value.value) {
                        // A line with qty 1 is removed so it cannot be matched again. The break
                        // makes each used coupon take at most one unit.
                        if (product.qty == 1.0) {
                            useProduct.remove()
                            break
                        } else {
                            product.qty -= 1.0
                            break
                        }
                    }
                }
            }
        }
        // Only lines with a positive price take part in the min; a line priced 0 never sets
        // isFind.
        currentProduct.forEach {
            if (it.standardId == coupon.standardId && it.price > 0) {
                priceCount = min(priceCount, it.price)
                isFind = true
            }
        }
        // With no candidate left the coupon is worth 0.0 here, never the starting
        // Double.MAX_VALUE.
        if (!isFind)
            priceCount = 0.0
        return priceCount
    }

    /**
     * Loads a stored order by GUID. Only a non-null PcServerOrderInfoParam reaches
     * onGetOrderInfoSuccess.
     */
    override fun getOrderByGuid(orderGuid: String) {
        mBusinessRepository.getStorageOrderByGUID(orderGuid, mPayView.bindLifecycle(),
            object : LoadingObserver<PcServerOrderInfoParam>(mContext) {
                override fun onSuccess(result: HttpResult<PcServerOrderInfoParam>?) {
                    // Null data and data of another type get the same toast as a failed call.
                    if (result!!.data != null && result.data is PcServerOrderInfoParam) {
                        mPayView.onGetOrderInfoSuccess(result.data as PcServerOrderInfoParam)
                    } else {
                        mPayView.showToast("获取订单失败")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mPayView.showToast("获取订单失败")
                }
            })
    }

    /**
     * Picks the tier of a full-reduction plan that the bill reaches and the amount it takes off,
     * or returns null when the plan does not apply. The base is the sum of total plus
     * additionalTotal over lines that are not presents, not refunded and flagged isPromotion. When
     * the plan is not isAllStandard, only lines of its standardIds count. The amount is capped by
     * the base and by totalPayablePrice, and a result of zero or less gives null.
     */
    override fun getMarkPlanDetail(marketPlan: DbMarkPlan,
                                   productInfoList: List<UploadBillParam.BillProductInfo>?,
                                   totalPayablePrice: Double): Pair<DbMarkPlanDetail, Double>? {
        // Stays null until some tier's amount is reached by the base.
        var resultMarketDetail: DbMarkPlanDetail? = null

        // No lines, or a plan without details, gives no reduction. Both checks return before the
        // details are sorted.
        if (productInfoList.arrayIsEmpty()) {
            return null
        }

        //  没有满减详情的，不参与满减
        if (marketPlan.marketingPlanDetails.arrayIsEmpty()) {
            return null
        }

        //  对满减详情进行从小到大的排序
        marketPlan.marketingPlanDetails.sortWith(MarkPlanDetailComparator())

        //  符合条件的产品的价格总和
        var conformContidionTotalPrice = 0.0
        //  当支持的类别为 所有类别时
        if (marketPlan.isAllStandard) {
            // For a plan on all standards, each qualifying line counts once.
            productInfoList!!.forEach { product ->
                if (!product.isPresen && !product.isRefund && product.isPromotion) {
                    //  TotalPrice = 单价*份数+加料
                    conformContidionTotalPrice = CalculateUtil.add(
                        conformContidionTotalPrice,
                        CalculateUtil.add(product.total, product.additionalTotal)
                    )
                }
            }
        } else {
            // Each standardIds entry is checked against every line, so a line is added once for
            // each entry that carries its standardId.
            marketPlan.standardIds.forEach { standardId ->
                productInfoList!!.forEach { product ->
                    if (!product.isPresen && !product.isRefund && product.isPromotion) {
                        if (standardId.standardId == product.standardId) {
                            //  TotalPrice = 单价*份数+加料
                            conformContidionTotalPrice = CalculateUtil.add(
                                conformContidionTotalPrice,
                                CalculateUtil.add(product.total, product.additionalTotal)
                            )
                        }
                    }
                }
            }
        }

        //  循环所有的满减detail，选取最优的满减detail行
        marketPlan.marketingPlanDetails.forEach { marketDetaiItem ->
            if (conformContidionTotalPrice >= marketDetaiItem.amount) {
                // Runs over the sorted details and keeps the last one whose amount the base
                // reaches. If MarkPlanDetailComparator sorts by amount from small to large, that
                // is the highest tier met. Example: tiers 50 and 100 with a base of 120 keep the
                // 100 tier.
                resultMarketDetail = marketDetaiItem
            }
        }

        // LESS takes the tier's reduction once, and EACH_LESS takes it once for each whole
        // multiple of the tier amount. Any other projectType falls through to the final return
        // null.
        if (resultMarketDetail != null) {
            //  单次满减
            if (marketPlan.projectType == PosConstants.MarkPlanWay.LESS) {
                //  优惠后的价格
                val resultReduction = min(conformContidionTotalPrice, resultMarketDetail!!.reduction)
                //  判断最小的减免额度
                val returnValue = min(resultReduction, totalPayablePrice)
                // LESS example: base 120, reduction 15 and payable 80 give min(120, 15) = 15, then
                // min(15, 80) = 15. A payable of 0 gives 0 and so null.
                if (returnValue <= 0)
                    return null
                else
                    return Pair(resultMarketDetail!!, returnValue)
            } else if (marketPlan.projectType == PosConstants.MarkPlanWay.EACH_LESS) {
                //  每满多少减
                //  支持产品的倍数
                val timesVar = (conformContidionTotalPrice.toInt() / resultMarketDetail!!.amount.toInt())
                //  应优惠的金额
                val basePriceVar = CalculateUtil.mul(resultMarketDetail!!.reduction, timesVar.toDouble())
                //  优惠后的金额
                val resultReduction = min(conformContidionTotalPrice, basePriceVar)
                //  判断最小的减免额度
                val returnValue = min(resultReduction, totalPayablePrice)
                // EACH_LESS example: base 250.9 with tier amount 100 and reduction 10. toInt turns
                // 250.9 into 250, and integer division by 100 gives 2, so 20 is taken off. That
                // amount is then capped by the base and by totalPayablePrice.
                if (returnValue <= 0)
                    return null
                else
                    return Pair(resultMarketDetail!!, returnValue)
            }
        }
        return null
    }

    /**
     * A cash coupon applies only when the payable is positive and at least coupon.conditionTotal,
     * and it never takes off more than the payable. Example: payable 80, condition 50 and value
     * 100 give 80. A payable of 40 with the same coupon gives 0.0.
     */
    override fun getCouponPrice(coupon: Coupon, totalPayablePrice: Double): Double {
        if (totalPayablePrice > 0) {
            if (totalPayablePrice >= coupon.conditionTotal) {
                return min(totalPayablePrice, coupon.value)
            }
        }
        return 0.0
    }

    /**
     * Caps a whole-bill reduction at the payable. A bill with no product lines gives 0.0 whatever
     * billReduceAmount is. Example: a reduction of 30 on a payable of 25 gives 25.
     */
    override fun getOrderAmountPrice(billReduceAmount: Double, orderInfo: PcServerOrderInfoParam, totalPayablePrice: Double): Double {
        val billInfo = orderInfo.billInfo
        if (billInfo?.billProductInfo.arrayIsEmpty())
            return 0.0
        else
            return min(billReduceAmount, totalPayablePrice)
    }

    /**
     * Starts loading the payment ways through the LoadDataPresenter base, bound to the view's
     * lifecycle.
     */
    override fun getPaymentList() {
        loadPaymentList(mPayView.bindLifecycle())
    }

    /**
     * Turns stored payment ways into PayModel rows for the view, each unselected with amount 0.0.
     * A null or empty list shows a toast instead of updating the view.
     */
    override fun setPaymentList(paymentList: List<DbPayment>?) {
        if ( !paymentList.arrayIsEmpty()) {
            var paymentModelList = mutableListOf<PayModel>()
            for (item in paymentList!!) {
                // Only types listed in PayManagers.PAY_WAY_TYPE_LIST are offered; any other stored
                // type is dropped.
                if (PayManagers.PAY_WAY_TYPE_LIST.contains(item.paymentWayType.toInt())){
                    // The GRASP type is offered only when the logged-in user has a graspPayID,
                    // since doGraspPay sends that id to PayManager. DataManager.user must be set,
                    // because it is read with !!.
                    if (item.paymentWayType.toInt() == PosConstants.PayConst.PayWayTypeId.GRASP){
                        if (!DataManager.user!!.graspPayID.isNullOrEmpty()){
                            paymentModelList.add(PayModel(false, 0.0, item))
                        }
                    }else{
                        paymentModelList.add(PayModel(false, 0.0, item))
                    }
                }
            }
            mPayView.setPaymentList(paymentModelList)
        } else {
            // A null or empty list from storage ends here, and the view's list is left as it was.
            mPayView.showToast("读取支付列表失败")
        }
    }

    /**
     * Checks a coupon code with the server, passing 1 as the second argument. Null data gets a
     * toast and a failure shows the server message, so onCheckCoupCodeSuccess only ever receives a
     * real Coupon.
     */
    override fun checkCoupCode(coupCode: String) {
        mBusinessRepository.checkCoupCode(coupCode, 1,
            mPayView.bindLifecycle(),
            object : LoadingObserver<Coupon>(mContext) {
                override fun onSuccess(result: HttpResult<Coupon>?) {
                    if (result!!.data != null) {
                        mPayView.onCheckCoupCodeSuccess(result.data as Coupon)
                    } else {
                        mPayView.showToast("无优惠券信息")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mPayView.showToast(message)
                }
            })
    }

    /**
     * Takes payPrice through the libpay PayManager using the scanned payCode, with a loading
     * dialog shown until a callback arrives. The amount is rounded with NumFormatUtil.numberRound
     * both in the request and in the result passed to the view, so the two agree.
     */
    override fun doGraspPay(payPrice: Double, payCode: String) {
        var loadingDialog = DialogHelper.createLoadingDialog(mContext, "支付中，请稍后...")
        loadingDialog.show()
        // The trade number comes from the store's posCode and DataManager.payBillNumberInc. Store
        // and user fields are read with !!, so both must be set before paying.
        val model = BillPayModel(
            PosConstants.PayConst.TITLE,
            PosConstants.PayConst.TITLE,
            DataManager.user!!.graspPayID,
            payCode,
            NumFormatUtil.numberRound(payPrice),
            BillManager.createPayTradeNum(DataManager.store!!.posCode, DataManager.payBillNumberInc).toString(),
            DataManager.store!!.storeName,
            DataManager.store!!.storeId.toString(),
            DataManager.user!!.userId.toString(),
            DataManager.user!!.name
        )
        // The dialog is dismissed in both callbacks, so every outcome closes it.
        PayManager.getInstance().pay(model, object : PayCallback() {
            override fun onSuccess(outTradeNo: String, tradeNo: String) {
                loadingDialog.dismiss()
                mPayView.showToast("任我行支付成功")
                mPayView.setGraspPaySuccessResult(outTradeNo, tradeNo, NumFormatUtil.numberRound(payPrice))
                // The pay bill counter moves on only after a success. A failed attempt leaves the
                // counter where it was for the next try's trade number, while the next payment
                // after a success gets a new number.
                DataManager.incPayBillNumber()
            }

            override fun onFail(code: Int, message: String) {
                loadingDialog.dismiss()
                mPayView.showToast(message)
            }
        })
    }

    /**
     * Delegates to PayAlgorithm.moneyCount; the rule for the amount lives there.
     */
    override fun moneyCount(number: Double): Double {
        return PayAlgorithm.moneyCount(number)
    }

    /**
     * Works out the payable of an order for the given member, or for no member.
     */
    override fun getTotalPayablePrice(orderInfo: PcServerOrderInfoParam, vip: Vip?): Double {
        var totalPrice = 0.0
        if (vip == null) {
            // Without a member the payable is the bill's stored total, unchanged.
            totalPrice = orderInfo.billInfo.total
        } else {
            if (!orderInfo.billInfo.billProductInfo.isNullOrEmpty()) {
                for (product in orderInfo.billInfo.billProductInfo) {
                    // With a member, the payable is rebuilt line by line from
                    // VipAlgorithm.calPaymentVipPrice, and the running sum goes through
                    // NumFormatUtil.getBigDecimal after each line. A bill with no lines gives 0.0.
                    totalPrice = NumFormatUtil.getBigDecimal(CalculateUtil.add(totalPrice, VipAlgorithm.calPaymentVipPrice(product, vip))).toDouble()
                }
            } else {
                totalPrice = 0.0
            }
        }
        return totalPrice
    }

    /**
     * Finishes a bill and saves it. It stamps the header fields, takes change out of cash, bank
     * card and member pay rows, appends one BillPayInfo row per discount in a fixed order, and
     * builds one FreeTotal entry per discount kind. On a re-checkout it also spreads the discounts
     * over the lines. coupon and productCoupon must not be null, every coupon code in them must be
     * a key of payDetailIdMap, and calDiscountedPrice must return all three PrefWay keys, since
     * each is read with !!.
     */
    override fun uploadBill(
        orderInfoParam: PcServerOrderInfoParam, totalPrice: Double,
        paymentPrice: Double, marketPlan: DbMarkPlan?,
        marketPlanDetail: DbMarkPlanDetail?, marketAmount: Double,
        coupon: HashMap<String, Coupon>?, productCoupon: HashMap<String, Coupon>?,
        couponAmount: Double, billReduceAmount: Double,
        billDiscountAmount: Double, vip: Vip?,
        payWays: ArrayList<UploadBillParam.BillPayInfo>, changePrice: Double,
        scrubMoney: Double, payDetailIdMap: HashMap<String, Long>,
        orderType: Int, tableId: Long,
        productCouponPriceMap: HashMap<Long, Double>
    ) {
        // Local copy, because the change is spent down across the pay rows below.
        var changePrice = changePrice
        val orderInfo = orderInfoParam.billInfo
        // One Date feeds both createrTime (epoch seconds as text) and, in fast-food mode,
        // openTableTime, so the two agree.
        val date = Date()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Channel type, state and person count are fixed at 0, 0 and 1 for every bill uploaded
        // here.
        orderInfo!!.storeId = DataManager.store!!.storeId
        orderInfo.channelType = 0
        orderInfo.state = 0
        orderInfo.personCount = 1
        // discountTotal is the gap between the price before discounts and the amount paid. total
        // is then set to the amount paid, and shareAlikeFree later uses that value as the base of
        // its weights.
        orderInfo.discountTotal = CalculateUtil.sub(totalPrice, paymentPrice)
        orderInfo.total = paymentPrice
        // Without a member the bill gets memberCardId 0 and an empty memberName.
        orderInfo.memberCardId = if (vip?.memberCardId == null) 0 else vip.memberCardId!!
        orderInfo.memberName = if (vip == null) "" else vip.name
        orderInfo.creater = DataManager.user!!.userId.toString()
        orderInfo.createrTime = (date.time / 1000).toString()
        orderInfo.createrName = "${DataManager.user!!.name}"
        orderInfo.machineName = DevicesUtil.getDeviceName()
        orderInfo.date = "${DataManager.user?.dailySettleEndDate}"
        orderInfo.shiftKey = if (DataManager.user!!.shiftKey == null) "" else DataManager.user!!.shiftKey
        orderInfo.diningMode = orderType
        orderInfo.tableId = tableId
        // A null remark is sent as an empty string.
        orderInfo.remark = if (orderInfoParam.billInfo.remark == null) "" else orderInfoParam.billInfo.remark
        //  如果是快餐模式
        if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_FAST_FOOD) {
            // [传参]  点餐时间 yyyy-MM-dd HH:mm:ss
            orderInfo.openTableTime = simpleDateFormat.format(date).toString()
        }

        //  赠送产品总计
        var billPresent = 0.0
        // One pass over the lines both totals the presents and back-calculates child prices of
        // bundles that are not refunded.
        if (!orderInfo.billProductInfo.arrayIsEmpty()) {
            for (product in orderInfo.billProductInfo) {
                if (product.isPresen) {
                    // A present adds price times qty plus its extras. Example: a present at 12
                    // with qty 2 and 3 of extras adds 27.
                    billPresent += (product.price * product.qty + product.additionalTotal)
                }

                // 反算套餐的子产品的价格
                if (product.isBundle && !product.isRefund) backCalBundleProductPrice(product)
            }
        }

        // The list is attached to the bill before it is filled, so every row added below ends up
        // in orderInfo.billPayInfo.
        val mBillPayInfos = ArrayList<UploadBillParam.BillPayInfo>()
        orderInfo.billPayInfo = mBillPayInfos
        for (info in payWays) {
            var payAmount = NumFormatUtil.numberRound(info.payAmount, 2)
            // Change is taken only from cash (RMB), bank card and member (VIP) rows, in payWays
            // order. Example: change 5 over RMB 3 and BANK_CARD 10. RMB gives 3 - 5 = -2, so that
            // row is dropped and 2 of change remains. BANK_CARD then gives 10 - 2 = 8 and the
            // change is used up.
            if (changePrice > 0) {
                if (PosConstants.PayConst.PayWayId.RMB == info.paymentWayId || PosConstants.PayConst.PayWayId.BANK_CARD == info.paymentWayId || PosConstants.PayConst.PayWayId.VIP == info.paymentWayId) {
                    payAmount = NumFormatUtil.numberRound(CalculateUtil.sub(info.payAmount, changePrice), 2)
                    if (payAmount <= 0) {
                        // A row fully used up by change is never added, and the rest of the change
                        // carries on to the next eligible row.
                        changePrice = -payAmount
                        continue
                    } else {
                        changePrice = 0.0
                    }
                }
            }

            // Rows of other pay ways, and rows seen after the change is used up, keep their
            // amount, only passed through numberRound with 2.
            info.payAmount = payAmount
            mBillPayInfos.add(info)
        }
        // calDiscountedPrice runs even without a member, so a manual discount is recorded on
        // non-member bills too.
        val useVipMap = PayAlgorithm.calDiscountedPrice(orderInfo.billProductInfo, vip)
        val vipSpecialPrice = useVipMap[PosConstants.PrefWay.VIP_PRICE]!!
        val vipDiscontPrice = useVipMap[PosConstants.PrefWay.VIP_DIS]!!
        val manualDiscount = useVipMap[PosConstants.PrefWay.MANUAL_DISCOUNT]!!
        // 行号
        var rowId = 0
        // 优惠方式 满减优惠  存在
        if (marketPlanDetail != null) {
            // Discount rows are numbered from 1 by ++rowId in the order they are added: full
            // reduction, cash coupons, product coupons, member special price, member discount,
            // manual discount, base promotions per line, scrub, presents, bill reduce, pre-order
            // discount and bill discount. Tender rows keep the rowId they came with.
            val freePayInfo = UploadBillParam.BillPayInfo()
            freePayInfo.rowId = ++rowId
            freePayInfo.payAmount = marketAmount
            freePayInfo.paymentWayId = PosConstants.PayConst.PayWayId.YOU_HUI
            // Without a plan object, a given detail still gets a row under a fixed label.
            freePayInfo.paymentWayName = if (marketPlan != null) marketPlan.projectName else "满减优惠"
            freePayInfo.projectId = marketPlanDetail.projectId
            mBillPayInfos.add(freePayInfo)
        }

        // 优惠方式 优惠券 存在
        if (!coupon!!.isNullOrEmpty()) {
            // Each cash coupon gets its own row at its face value, carrying its code, its online
            // project id and its pay detail id.
            coupon.forEach {
                val couponInfo = it.value
                val freePayInfo2 = UploadBillParam.BillPayInfo()
                freePayInfo2.rowId = ++rowId
                freePayInfo2.payAmount = couponInfo.value
                freePayInfo2.paymentWayId = PosConstants.PayConst.PayWayId.CASH_COUPON
                freePayInfo2.paymentWayName = couponInfo.codeName ?: "优惠券"
                freePayInfo2.copuerCode = couponInfo.code
                freePayInfo2.projectId = couponInfo.projectOnlineId
                // payDetailIdMap must hold this coupon's code, or the !! throws.
                freePayInfo2.payDetailId = payDetailIdMap[couponInfo.code]!!

                mBillPayInfos.add(freePayInfo2)
            }
        }

        //  商品券
        if (!productCoupon!!.isNullOrEmpty()) {
            // Product coupons are recorded like cash coupons, at face value, under PRODUCT_COUPON.
            productCoupon.forEach {
                val couponInfo = it.value
                val freePayInfo3 = UploadBillParam.BillPayInfo()
                freePayInfo3.rowId = ++rowId
                freePayInfo3.payAmount = couponInfo.value
                freePayInfo3.paymentWayId = PosConstants.PayConst.PayWayId.PRODUCT_COUPON
                freePayInfo3.paymentWayName = couponInfo.codeName ?: "商品券"
                freePayInfo3.copuerCode = couponInfo.code
                freePayInfo3.projectId = couponInfo.projectOnlineId
                freePayInfo3.payDetailId = payDetailIdMap[couponInfo.code]!!
                mBillPayInfos.add(freePayInfo3)
            }
        }

        //  会员特价、会员折扣
        if (vip != null) {
            // Member special price and member discount rows need a member and a positive amount.
            if (vipSpecialPrice > 0) {
                val vipSpecialPayInfo = UploadBillParam.BillPayInfo()
                vipSpecialPayInfo.rowId = ++rowId
                vipSpecialPayInfo.payAmount = vipSpecialPrice
                vipSpecialPayInfo.paymentWayId = PosConstants.PayConst.PayWayId.YOU_HUI
                vipSpecialPayInfo.paymentWayName = "会员特价"
                vipSpecialPayInfo.projectId = PosConstants.MarketingProjectId.VIP_SPECIAL_PRICE
                mBillPayInfos.add(vipSpecialPayInfo)
            }
            // Only the member discount row carries the member card id.
            if (vipDiscontPrice > 0) {
                val vipDiscountPayInfo = UploadBillParam.BillPayInfo()
                vipDiscountPayInfo.memberCardId = vip.memberCardId
                vipDiscountPayInfo.rowId = ++rowId
                vipDiscountPayInfo.payAmount = vipDiscontPrice
                vipDiscountPayInfo.paymentWayId = PosConstants.PayConst.PayWayId.YOU_HUI
                vipDiscountPayInfo.paymentWayName = "会员折扣"
                vipDiscountPayInfo.projectId = PosConstants.MarketingProjectId.VIP_DISCOUNT
                mBillPayInfos.add(vipDiscountPayInfo)
            }
        }

        //  手动折扣比例
        if (manualDiscount > 0) {
            // The manual discount row needs only a positive amount, with or without a member.
            val manualDiscountPayInfo = UploadBillParam.BillPayInfo()
            manualDiscountPayInfo.rowId = ++rowId
            manualDiscountPayInfo.payAmount = manualDiscount
            manualDiscountPayInfo.paymentWayId = PosConstants.PayConst.PayWayId.YOU_HUI
            manualDiscountPayInfo.paymentWayName = "手动折扣优惠"
            manualDiscountPayInfo.projectId = PosConstants.MarketingProjectId.HANDLE_DISCOUNT
            mBillPayInfos.add(manualDiscountPayInfo)
        }

        //  转换产品中使用的基础营销优惠类型
        for (product in orderInfo.billProductInfo) {
            /*添加展示支付方式类型*/
            val baseMarketPlan = DbHelper.loadDbMarkByProjectId(product.marketingProjectId)
            // A line gets its own promotion row when it is neither a present nor refunded and its
            // marketingProjectId finds at least one stored plan. The first plan found supplies the
            // name.
            if (!product.isPresen && !product.isRefund && !baseMarketPlan.arrayIsEmpty()) {
                val freePayInfo = UploadBillParam.BillPayInfo()
                freePayInfo.rowId = ++rowId
                // Amount is the unit discount times qty. Example: 2.5 off each of 4 units gives
                // 10.
                freePayInfo.payAmount = product.discountPrice * product.qty
                freePayInfo.paymentWayId = PosConstants.PayConst.PayWayId.YOU_HUI
                //  赋值优惠名称
                if (!baseMarketPlan!![0].projectName.isNullOrEmpty()) {
                    freePayInfo.paymentWayName = baseMarketPlan!![0].projectName
                } else {
                    // Without a plan name the label comes from projectType. Any other type leaves
                    // paymentWayName at the BillPayInfo default.
                    when (baseMarketPlan!![0].projectType) {
                        PosConstants.PrefWay.BASIC_MARK_SPE_PRICE -> {
                            freePayInfo.paymentWayName = "基础特价优惠"
                        }
                        PosConstants.PrefWay.BASIC_MARK_DISCOUNT -> {
                            freePayInfo.paymentWayName = "基础折扣优惠"
                        }
                        PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT -> {
                            freePayInfo.paymentWayName = "第N份折扣优惠"
                        }
                    }
                }
                freePayInfo.projectId = product.marketingProjectId
                mBillPayInfos.add(freePayInfo)
            }
        }

        //  抹零
        if (!TextUtils.equals(SettingsManager.getMoneyCount(), PosConstants.MoneyCountType.NO) && scrubMoney != 0.0) {
            // Scrub is recorded only when the money-count setting is not NO and the amount is not
            // zero; a negative amount also passes this check.
            val scrubMoneyPayInfo = UploadBillParam.BillPayInfo()
            scrubMoneyPayInfo.rowId = ++rowId
            scrubMoneyPayInfo.payAmount = scrubMoney
            scrubMoneyPayInfo.paymentWayId = PosConstants.PayConst.PayWayId.MO_LING
            scrubMoneyPayInfo.paymentWayName = "抹零"
            mBillPayInfos.add(scrubMoneyPayInfo)
        }

        // The presents summed earlier go in as one row.
        if (billPresent > 0) {
            val billPresentPayInfo = UploadBillParam.BillPayInfo()
            billPresentPayInfo.rowId = ++rowId
            billPresentPayInfo.payAmount = billPresent
            billPresentPayInfo.paymentWayId = PosConstants.PayConst.PayWayId.ZEN_SONG
            billPresentPayInfo.paymentWayName = "赠送优惠"
            mBillPayInfos.add(billPresentPayInfo)
        }

        //  整单减免金额
        if (billReduceAmount > 0) {
            // Bill reduce and bill discount both use YOU_HUI and are told apart by their
            // projectIds, BILL_REDUCE and BILL_DISCOUNT.
            val billDiscountPayInfo = UploadBillParam.BillPayInfo()
            billDiscountPayInfo.rowId = ++rowId
            billDiscountPayInfo.payAmount = billReduceAmount
            billDiscountPayInfo.paymentWayId = PosConstants.PayConst.PayWayId.YOU_HUI
            billDiscountPayInfo.paymentWayName = "整单减免"
            billDiscountPayInfo.projectId = PosConstants.MarketingProjectId.BILL_REDUCE
            mBillPayInfos.add(billDiscountPayInfo)
        }

        //  预点单优惠金额
        if (orderInfoParam.reserveProductPrice > 0.0) {
            // The pre-order discount comes from orderInfoParam.reserveProductPrice rather than a
            // parameter, and no projectId is set on it.
            val pyFreeInfo = UploadBillParam.BillPayInfo()
            pyFreeInfo.rowId = ++rowId
            pyFreeInfo.payAmount = orderInfoParam.reserveProductPrice
            pyFreeInfo.paymentWayId = PosConstants.PayConst.PayWayId.YOU_HUI
            pyFreeInfo.paymentWayName = "预点单优惠"
            mBillPayInfos.add(pyFreeInfo)
        }
        //  整单折扣金额
        if (billDiscountAmount > 0) {
            // Added last, after the pre-order row, so its rowId is the highest whenever it exists.
            val billDiscountPayInfo = UploadBillParam.BillPayInfo()
            billDiscountPayInfo.rowId = ++rowId
            billDiscountPayInfo.payAmount = billDiscountAmount
            billDiscountPayInfo.paymentWayId = PosConstants.PayConst.PayWayId.YOU_HUI
            billDiscountPayInfo.paymentWayName = "整单折扣"
            billDiscountPayInfo.projectId = PosConstants.MarketingProjectId.BILL_DISCOUNT
            mBillPayInfos.add(billDiscountPayInfo)
        }


        //region 创建优惠集合属性 FreeTotal
        var freeTotalList = ArrayList<UploadBillParam.FreeTotal>()
        // FreeTotal entries sum the discounts by kind. Type 1 is the full reduction, 2 each cash
        // coupon, 3 each product coupon and scrub, and 4 bill reduce and bill discount. The same
        // list object is attached to the bill first and filled afterwards.
        orderInfo.freeTotalList = freeTotalList
        // 满减优惠
        if (marketPlan != null && marketPlanDetail != null) {
            val freeInfo = UploadBillParam.FreeTotal()
            freeInfo.total = marketAmount
            freeInfo.type = 1
            freeInfo.isIsAllStandard = marketPlan.isAllStandard
            freeInfo.marketingProjectId = marketPlan.projectId
            freeTotalList.add(freeInfo)
        }

        // 优惠券
        if (!coupon.isNullOrEmpty()) {
            // Cash coupon entries are flagged for all standards with no marketing project.
            for (item in coupon) {
                val freeInfo = UploadBillParam.FreeTotal()
                freeInfo.total = item.value.value
                freeInfo.type = 2
                freeInfo.isIsAllStandard = true
                freeInfo.marketingProjectId = PosConstants.MarketingProjectId.NONE
                freeTotalList.add(freeInfo)
            }
        }

        //商品券
        if (!productCouponPriceMap.isNullOrEmpty()) {
            // Each productCouponPriceMap entry becomes one entry, with its key written as
            // marketingProjectId. This must run before shareAlikeFree, which overwrites that map's
            // values with what is left after spreading.
            for (item in productCouponPriceMap) {
                val freeInfo = UploadBillParam.FreeTotal()
                freeInfo.total = item.value
                freeInfo.type = 3
                freeInfo.isIsAllStandard = true
                freeInfo.marketingProjectId = item.key
                freeTotalList.add(freeInfo)
            }
        }

        //整单减免
        if (billReduceAmount > 0) {
            // Bill reduce and bill discount share type 4 and differ only in marketingProjectId.
            val freeInfo = UploadBillParam.FreeTotal()
            freeInfo.total = billReduceAmount
            freeInfo.type = 4
            freeInfo.isIsAllStandard = true
            freeInfo.marketingProjectId = PosConstants.MarketingProjectId.BILL_REDUCE

            freeTotalList.add(freeInfo)
        }
        //整单折扣
        if (billDiscountAmount > 0) {
            val freeInfo = UploadBillParam.FreeTotal()
            freeInfo.total = billDiscountAmount
            freeInfo.type = 4
            freeInfo.isIsAllStandard = true
            freeInfo.marketingProjectId = PosConstants.MarketingProjectId.BILL_DISCOUNT

            freeTotalList.add(freeInfo)
        }

        //抹零
        if (DataManager.moneyCount != PosConstants.MoneyCountType.NO && scrubMoney != 0.0) {
            // This check reads DataManager.moneyCount, while the scrub pay row above reads
            // SettingsManager.getMoneyCount(); each needs its setting to differ from NO.
            val freeInfo = UploadBillParam.FreeTotal()
            freeInfo.total = scrubMoney
            freeInfo.type = 3
            freeInfo.isIsAllStandard = true
            freeInfo.marketingProjectId = PosConstants.MarketingProjectId.NONE

            freeTotalList.add(freeInfo)
        }
        //endregion

        //region 反结账优惠平摊操作
        if (DataManager.isRePaying) {
            // Discounts are spread over lines only on a re-checkout; a first checkout sends the
            // lines as they are. shareAlikeFree skips present lines, and dealGiftProductPrice
            // zeroes those lines afterwards.
            Log.e("HR", "反结账")
            // 满减优惠 优惠券 平摊金额
            shareAlikeFree(
                orderInfo, marketPlan, marketAmount, couponAmount,
                billReduceAmount, billDiscountAmount, scrubMoney, productCouponPriceMap
            )
            //处理赠送菜品的金额
            dealGiftProductPrice(orderInfo)
        }
        //endregion

        //获取优惠券名称
        var productCouponNameMap = hashMapOf<String, String>()
        // Maps coupon codes to their names for whatever handles the saved bill. A product coupon
        // with the same code as a cash coupon overwrites that name.
        if (!coupon.isNullOrEmpty()) {
            for (item in coupon) {
                productCouponNameMap[item.value.code] = item.value.codeName
            }
        }

        if (!productCoupon.isNullOrEmpty()) {
            for (item in productCoupon) {
                productCouponNameMap[item.value.code] = item.value.codeName
            }
        }

        // 上传订单
        sendOrderToServer(orderInfo, vip ?: Vip(), paymentPrice, totalPrice, productCouponNameMap)

    }

    // 处理赠送菜品的值
    private fun dealGiftProductPrice(orderInfo: UploadBillParam) {
        // Moves each present line's value from its price fields into its discount fields.
        // discountPrice becomes originalPrice, prices and totals become 0, and each extra gets
        // discountTotal = qty times originalPrice. Example: a taste with qty 2 at original price 3
        // ends with discountTotal 6 and tasteTotal 0.
        for (product in orderInfo.billProductInfo) {
            if (product.isPresen) {
                // discountAdditionalTotal must be copied before additionalTotal is zeroed a few
                // lines down; in the other order it would record 0.
                product.discountAdditionalTotal = product.additionalTotal
                product.price = 0.0
                product.discountPrice = product.originalPrice
                product.total = 0.0
                product.additionalTotal = 0.0
                // For a bundle the work is done on its child lines and their extras, not on the
                // parent's own taste and make-way lists.
                if (product.isBundle) {
                    if (!product.bundleProductDetails.arrayIsEmpty()) {
                        for (item in product.bundleProductDetails) {
                            item.discountAdditionalTotal = item.additionalTotal
                            item.price = 0.0
                            item.discountPrice = item.originalPrice
                            item.total = 0.0
                            item.additionalTotal = 0.0
                            if (!item.makeWayInfo.arrayIsEmpty()) {
                                for (mkw in item.makeWayInfo) {
                                    mkw.discountTotal = CalculateUtil.mul(mkw.makeWayQty, mkw.originalPrice)
                                    mkw.makeWayTotal = 0.0
                                    mkw.makeWayPrice = 0.0
                                }
                            }
                            if (!item.tasteInfo.arrayIsEmpty()) {
                                for (taste in item.tasteInfo) {
                                    taste.discountTotal = CalculateUtil.mul(taste.tasteQty, taste.originalPrice)
                                    taste.tasteTotal = 0.0
                                    taste.tastePrice = 0.0
                                }
                            }
                        }
                    }
                } else {
                    // 单品
                    if (!product.makeWayInfo.arrayIsEmpty()) {
                        for (mkw in product.makeWayInfo) {
                            mkw.discountTotal = CalculateUtil.mul(mkw.makeWayQty, mkw.originalPrice)
                            mkw.makeWayTotal = 0.0
                            mkw.makeWayPrice = 0.0
                        }
                    }
                    if (!product.tasteInfo.arrayIsEmpty()) {
                        for (taste in product.tasteInfo) {
                            taste.discountTotal = CalculateUtil.mul(taste.tasteQty, taste.originalPrice)
                            taste.tasteTotal = 0.0
                            taste.tastePrice = 0.0
                        }
                    }
                }
            }
        }
    }

    /**
     * *反结账优惠平摊操作
     * *满减优惠 商品券 其他优惠 平摊金额
     * */
    private fun shareAlikeFree(
        orderInfo: UploadBillParam, marketPlan: DbMarkPlan?,
        marketAmount: Double, couponAmount: Double,
        billReduceAmount: Double, billDiscountAmount: Double,
        scrubMoney: Double, mProductCouponPrice: HashMap<Long, Double>
    ) {

        // 其他优惠，包括优惠券，抹零，整单减免等 需要平摊的
        var mOtherFreeMaxPrice = CalculateUtil.add(
            CalculateUtil.add(couponAmount, CalculateUtil.add(billReduceAmount, billDiscountAmount)),
            scrubMoney
        )

        //商品券原始金额
        var originProductCouPrice = hashMapOf<Long, Double>()

        // Keeps each product coupon's starting amount, because mProductCouponPrice is spent down
        // as shares are taken. Proportional shares are worked out from this starting amount, while
        // the final item takes what remains in mProductCouponPrice. That map is the caller's, so
        // the caller sees the remainders afterwards.
        if (!mProductCouponPrice.isNullOrEmpty()) {
            for (item in mProductCouponPrice) {
                originProductCouPrice[item.key] = item.value
            }
        }

        //商品券总额
        var mProductCouponPriceSum = 0.0
        // This sum joins the weight base below until it is reset to 0 after the first pass.
        for (item in mProductCouponPrice) {
            mProductCouponPriceSum += item.value
        }

        // With nothing to spread, the lines are left exactly as they are.
        if (mOtherFreeMaxPrice == 0.0 && marketAmount == 0.0 && mProductCouponPriceSum == 0.0) {
            return
        }
        // 满减优惠 需要平摊的
        var alikeFrom = marketAmount
        // 价格在优惠前整单金额中所占的权重
        val proportion: (Double) -> Double = { price ->
            var baseTotal = CalculateUtil.add(orderInfo.total, mOtherFreeMaxPrice)
            baseTotal = CalculateUtil.add(baseTotal, mProductCouponPriceSum)
            if (marketPlan != null) {
                // proportion divides by a base made of the amount paid (orderInfo.total) plus
                // every discount being spread, which is the bill value before those discounts. The
                // lambda reads alikeFrom and mProductCouponPriceSum each time it runs, so once
                // both are set to 0 further down, later weights use only the total plus
                // mOtherFreeMaxPrice. Example: paid 90, cash coupon 5 and a full reduction of 5
                // with a plan give a base of 100, so a line with total 40 gets weight 0.4.
                baseTotal = CalculateUtil.add(baseTotal, alikeFrom)
            }
            if (baseTotal == 0.0) 0.0 else CalculateUtil.div(price, baseTotal, 8)
        }
        // 按权重分摊的优惠金额
        val shareFreePrice: (Double, Double) -> Double = { rate, freePrice ->
            CalculateUtil.mul(rate, freePrice, 2)
        }

        // 参与满减平摊的产品
        var marketProductList = ArrayList<UploadBillParam.BillProductInfo>()
        // 参与商品券平摊的产品
        var productCouponList = ArrayList<UploadBillParam.BillProductInfo>()
        // 去除赠送产品后的产品
        var alikeFromList = ArrayList<UploadBillParam.BillProductInfo>()

        // Presents take no share of any discount; dealGiftProductPrice handles them separately.
        orderInfo.billProductInfo.forEach { //把去除赠送产品的添加到对应的集合
            if (!it.isPresen) {
                alikeFromList.add(it)
            }
        }

        //商品券平摊的权重
        val productCouProportionMap = hashMapOf<Long, Double>()
        // Each product coupon's group weight starts at 0 and sums the weights of the lines it can
        // apply to.
        for (item in mProductCouponPrice) {
            productCouProportionMap[item.key] = 0.0
        }

        //region 指定类别满减及商品券平摊
        var limitStandardPrice = 0.0
        // Each non-present line gets a weight from its current total. For a bundle, each child
        // line and its extras get weights too; for a single line, its extras do.
        alikeFromList.forEach {
            it.proportion = proportion(it.total)//所有产品的权重值 total的权重
            if (it.isBundle) {
                if (!it.bundleProductDetails.arrayIsEmpty()) {
                    for (product in it.bundleProductDetails) {
                        product.proportion = proportion(product.total)
                        if (!product.tasteInfo.arrayIsEmpty()) {
                            for (taste in product.tasteInfo) {
                                taste.proportion = proportion(taste.tasteTotal)
                            }
                        }
                        if (!product.makeWayInfo.arrayIsEmpty()) {
                            for (makeItem in product.makeWayInfo) {
                                makeItem.proportion = proportion(makeItem.makeWayTotal)
                            }
                        }
                    }
                }
            } else {
                if (!it.tasteInfo.arrayIsEmpty()) {
                    for (taste in it.tasteInfo) {
                        taste.proportion = proportion(taste.tasteTotal)
                    }
                }
                if (!it.makeWayInfo.arrayIsEmpty()) {
                    for (makeItem in it.makeWayInfo) {
                        makeItem.proportion = proportion(makeItem.makeWayTotal)
                    }
                }
            }
            // 限制平摊的产品的权重
            if (marketAmount > 0 && marketPlan != null && !marketPlan.isAllStandard && !marketPlan.standardIds.arrayIsEmpty()) {
                // For a plan limited to standards, limitStandardPrice sums the weights of its
                // lines (total plus extras), and those lines join marketProductList. A line joins
                // once for each standardIds entry that matches it, and a null entry or a different
                // standard is skipped.
                for (mid in marketPlan.standardIds) {
                    if (mid.standardId == null || mid.standardId != it.standardId) {
                        continue
                    }
                    limitStandardPrice = CalculateUtil.add(
                        limitStandardPrice,
                        proportion(CalculateUtil.add(it.total, it.additionalTotal))
                    )
                    marketProductList.add(it)
                }
            }
            //是否参与该商品券平摊
            if (!mProductCouponPrice.isEmpty() && mProductCouponPrice.containsKey(it.standardId)) {
                // A line whose standardId is a key of the product coupon map adds its weight to
                // that coupon's group and joins productCouponList.
                productCouProportionMap[it.standardId] = CalculateUtil.add(
                    productCouProportionMap[it.standardId]!!,
                    proportion(CalculateUtil.add(it.total, it.additionalTotal))
                )
                productCouponList.add(it)
            }
        }

        // 剩余未平摊的满减金额
        var surplusMarketPrice = marketAmount
        // First pass: the limited-standard full reduction and the product coupons are cut out of
        // line totals. A non-final item gets shareFreePrice(its weight over its group's weight,
        // the full amount), taken from the item and from the remainder. The final item takes
        // whatever remains, so the shares add up to the full amount despite rounding. Example: 10
        // over two lines weighted 0.3 and 0.2 gives a group weight of 0.5. The first line gets 0.6
        // of 10 = 6, and the last takes the remaining 4.
        alikeFromList.forEach { productInfo ->
            val isLast = alikeFromList.indexOf(productInfo) == alikeFromList.size - 1
            // subCount counts the line's make-ways and tastes. The extras loops count it down so
            // that the last extra of the last line sees 1 and takes the remainder. Tastes run
            // before make-ways, so with 2 tastes and 1 make-way the count goes 3, then 2, and the
            // make-way sees 1.
            var subCount = run subProCount@{
                var cc = 0
                if (!productInfo.makeWayInfo.arrayIsEmpty()) {
                    cc += productInfo.makeWayInfo.size
                }
                if (!productInfo.tasteInfo.arrayIsEmpty()) {
                    cc += productInfo.tasteInfo.size
                }
                return@subProCount cc
            }
            // A bundle's total, additionalTotal and discountAdditionalTotal are cleared and
            // rebuilt from its children, so after this pass the parent equals the sum of its
            // children.
            if (productInfo.isBundle) {
                productInfo.total = 0.0
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                productInfo.bundleProductDetails.forEach { bundleProduct ->
                    val subIsLast = productInfo.bundleProductDetails.indexOf(bundleProduct) ==
                            productInfo.bundleProductDetails.size - 1
                    // Within the last bundle the final item is its last child when that child has
                    // no extras; otherwise it is that child's last extra, found through
                    // bundleSubCount the same way.
                    var bundleSubCount = run subProCount@{
                        var cc = 0
                        if (!bundleProduct.makeWayInfo.arrayIsEmpty()) {
                            cc += bundleProduct.makeWayInfo.size
                        }
                        if (!bundleProduct.tasteInfo.arrayIsEmpty()) {
                            cc += bundleProduct.tasteInfo.size
                        }
                        return@subProCount cc
                    }
                    // The final item takes the remaining full reduction and the remaining product
                    // coupon amount for its standard, and is clamped at 0.
                    if (isLast && subIsLast && bundleProduct.makeWayInfo.arrayIsEmpty() && bundleProduct.tasteInfo.arrayIsEmpty()) {  //最后一个产品
                        if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                            bundleProduct.total = CalculateUtil.sub(bundleProduct.total, surplusMarketPrice)
                        }
                        if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                            bundleProduct.total = CalculateUtil.sub(
                                bundleProduct.total,
                                mProductCouponPrice[productInfo.standardId]!!
                            )
                        }
                        if (bundleProduct.total < 0) bundleProduct.total = 0.0
                    } else {
                        // Group membership is checked on the bundle parent, since the lists hold
                        // parent lines, and each child's weight is divided by that group's weight.
                        if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                            val mc1 = shareFreePrice(
                                CalculateUtil.div(bundleProduct.proportion, limitStandardPrice, 8),
                                marketAmount
                            )
                            bundleProduct.total = CalculateUtil.sub(bundleProduct.total, mc1)
                            surplusMarketPrice = CalculateUtil.sub(surplusMarketPrice, mc1)
                        }
                        if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                            // A product coupon share uses the coupon's group weight and its
                            // starting amount, then lowers the amount left for that standard.
                            val mc11 = shareFreePrice(
                                CalculateUtil.div(
                                    bundleProduct.proportion,
                                    productCouProportionMap[productInfo.standardId]!!,
                                    8
                                ),
                                originProductCouPrice[productInfo.standardId]!!
                            )
                            bundleProduct.total = CalculateUtil.sub(bundleProduct.total, mc11)
                            mProductCouponPrice[productInfo.standardId] =
                                CalculateUtil.sub(mProductCouponPrice[productInfo.standardId]!!, mc11)
                        }
                        // Each total is clamped at 0, but the remainder has already been lowered
                        // by the full share.
                        if (bundleProduct.total < 0) {
                            bundleProduct.total = 0.0
                        }
                    }
                    // The unit price is derived back from the new total (scale 6), and
                    // discountPrice is what each unit lost against originalPrice. Example: total
                    // 36 for qty 2 with originalPrice 20 gives price 18 and discountPrice 2.
                    bundleProduct.price = CalculateUtil.div(bundleProduct.total, bundleProduct.qty, 6)
                    bundleProduct.discountPrice = CalculateUtil.sub(bundleProduct.originalPrice, bundleProduct.price)
                    productInfo.total = CalculateUtil.add(productInfo.total, bundleProduct.total)
                    // The child's additionalTotal is rebuilt from its extras just below.
                    bundleProduct.additionalTotal = 0.0
                    if (!bundleProduct.tasteInfo.arrayIsEmpty()) {
                        bundleProduct.tasteInfo.forEach { taste ->
                            if (isLast && subIsLast && bundleSubCount == 1) {
                                if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                                    taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, surplusMarketPrice)
                                }
                                if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                                    taste.tasteTotal = CalculateUtil.sub(
                                        taste.tasteTotal,
                                        mProductCouponPrice[productInfo.standardId]!!
                                    )
                                }
                                if (taste.tasteTotal < 0) {
                                    taste.tasteTotal = 0.0
                                }
                            } else {
                                // A non-final extra counts bundleSubCount down before taking its
                                // share, so the child's last extra on the last line reaches 1.
                                bundleSubCount--
                                if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                                    val mc11 = shareFreePrice(
                                        CalculateUtil.div(taste.proportion, limitStandardPrice, 8),
                                        marketAmount
                                    )
                                    taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, mc11)
                                    surplusMarketPrice = CalculateUtil.sub(surplusMarketPrice, mc11)
                                }
                                if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                                    val mc11 = shareFreePrice(
                                        CalculateUtil.div(
                                            taste.proportion,
                                            productCouProportionMap[productInfo.standardId]!!,
                                            8
                                        ),
                                        originProductCouPrice[productInfo.standardId]!!
                                    )
                                    taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, mc11)
                                    mProductCouponPrice[productInfo.standardId] =
                                        CalculateUtil.sub(mProductCouponPrice[productInfo.standardId]!!, mc11)
                                }
                                if (taste.tasteTotal < 0) {
                                    taste.tasteTotal = 0.0
                                }
                            }
                            // Each extra's unit price comes back from its new total, and
                            // discountTotal is its original value minus what remains. Example:
                            // original price 3, qty 2 and new total 5.4 give tastePrice 2.7 and
                            // discountTotal 0.6.
                            taste.tastePrice = CalculateUtil.div(
                                taste.tasteTotal, taste.tasteQty,
                                6
                            )
                            // The scale of 10 on the original value keeps that product exact
                            // before the subtraction.
                            taste.discountTotal = CalculateUtil.sub(
                                CalculateUtil.mul(
                                    taste.originalPrice, taste.tasteQty, 10
                                ), taste.tasteTotal
                            )
                            bundleProduct.additionalTotal =
                                CalculateUtil.add(bundleProduct.additionalTotal, taste.tasteTotal)
                            bundleProduct.discountAdditionalTotal = CalculateUtil.add(
                                bundleProduct.discountAdditionalTotal, taste.discountTotal
                            )
                        }
                    }
                    if (!bundleProduct.makeWayInfo.arrayIsEmpty()) {
                        bundleProduct.makeWayInfo.forEach { mw ->
                            if (isLast && subIsLast && bundleSubCount == 1) {
                                if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                                    mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, surplusMarketPrice)
                                }
                                if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                                    mw.makeWayTotal = CalculateUtil.sub(
                                        mw.makeWayTotal,
                                        mProductCouponPrice[productInfo.standardId]!!
                                    )
                                }
                                if (mw.makeWayTotal < 0) {
                                    mw.makeWayTotal = 0.0
                                }
                            } else {
                                bundleSubCount--
                                if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                                    val mc11 = shareFreePrice(
                                        CalculateUtil.div(mw.proportion, limitStandardPrice, 8),
                                        marketAmount
                                    )
                                    mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, mc11)
                                    surplusMarketPrice = CalculateUtil.sub(surplusMarketPrice, mc11)
                                }
                                if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                                    val mc11 = shareFreePrice(
                                        CalculateUtil.div(
                                            mw.proportion,
                                            productCouProportionMap[productInfo.standardId]!!,
                                            8
                                        ),
                                        originProductCouPrice[productInfo.standardId]!!
                                    )
                                    mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, mc11)
                                    mProductCouponPrice[productInfo.standardId] =
                                        CalculateUtil.sub(mProductCouponPrice[productInfo.standardId]!!, mc11)
                                }
                                if (mw.makeWayTotal < 0) {
                                    mw.makeWayTotal = 0.0
                                }
                            }
                            mw.makeWayPrice = CalculateUtil.div(
                                mw.makeWayTotal, mw.makeWayQty, 6
                            )
                            mw.discountTotal = CalculateUtil.sub(
                                CalculateUtil.mul(
                                    mw.originalPrice, mw.makeWayQty,
                                    10
                                ), mw.makeWayTotal
                            )
                            bundleProduct.additionalTotal =
                                CalculateUtil.add(bundleProduct.additionalTotal, mw.makeWayTotal)
                            bundleProduct.discountAdditionalTotal = CalculateUtil.add(
                                bundleProduct.discountAdditionalTotal, mw.discountTotal
                            )
                        }
                    }
                    // The child's extras roll up into the bundle parent's additionalTotal and
                    // discountAdditionalTotal.
                    productInfo.additionalTotal = CalculateUtil.add(
                        productInfo.additionalTotal,
                        bundleProduct.additionalTotal
                    )
                    productInfo.discountAdditionalTotal = CalculateUtil.add(
                        productInfo.discountAdditionalTotal,
                        bundleProduct.discountAdditionalTotal
                    )
                }
                // The bundle's unit price is its rebuilt total over its qty.
                productInfo.price = CalculateUtil.div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = CalculateUtil.sub(
                    productInfo.originalPrice,
                    productInfo.price
                )
            } else {
                // A single line is the final item only when it has no extras; otherwise it takes a
                // proportional share and its last extra takes the remainder.
                if (isLast && subCount == 0) {  //最后一个产品
                    if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                        productInfo.total = CalculateUtil.sub(productInfo.total, surplusMarketPrice)
                    }
                    if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                        productInfo.total = CalculateUtil.sub(
                            productInfo.total,
                            mProductCouponPrice[productInfo.standardId]!!
                        )
                    }
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                } else {
                    // Full reduction share of a single line: weight over limitStandardPrice, times
                    // marketAmount.
                    if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                        val mc1 = shareFreePrice(
                            CalculateUtil.div(productInfo.proportion, limitStandardPrice, 8),
                            marketAmount
                        )
                        productInfo.total = CalculateUtil.sub(productInfo.total, mc1)
                        surplusMarketPrice = CalculateUtil.sub(surplusMarketPrice, mc1)
                    }
                    // Product coupon share of a single line, from its coupon group's weight and
                    // the coupon's starting amount.
                    if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                        val mc1 = shareFreePrice(
                            CalculateUtil.div(
                                productInfo.proportion,
                                productCouProportionMap[productInfo.standardId]!!,
                                8
                            ),
                            originProductCouPrice[productInfo.standardId]!!
                        )
                        productInfo.total = CalculateUtil.sub(productInfo.total, mc1)
                        mProductCouponPrice[productInfo.standardId] =
                            CalculateUtil.sub(mProductCouponPrice[productInfo.standardId]!!, mc1)
                    }
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                }
                // Price fields are updated from the line's own total before its extras are
                // handled, so price covers only the base item.
                productInfo.price = CalculateUtil.div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = CalculateUtil.sub(
                    productInfo.originalPrice,
                    productInfo.price
                )
                // The line's extras totals are rebuilt from scratch below, so they are cleared
                // here.
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0; // 加料优惠折算总价
                // 单品口味处理优惠
                if (!productInfo.tasteInfo.arrayIsEmpty()) {
                    productInfo.tasteInfo.forEach { taste ->
                        if (isLast && subCount == 1) {
                            // On the last line, subCount 1 marks its last extra, which takes the
                            // remaining full reduction and coupon amounts.
                            if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                                taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, surplusMarketPrice)
                            }
                            if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                                taste.tasteTotal = CalculateUtil.sub(
                                    taste.tasteTotal,
                                    mProductCouponPrice[productInfo.standardId]!!
                                )
                            }
                            if (taste.tasteTotal < 0) {
                                taste.tasteTotal = 0.0
                            }
                        } else {
                            // Non-final extras count subCount down before taking their own share.
                            subCount--
                            if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                                val mc1 = shareFreePrice(
                                    CalculateUtil.div(taste.proportion, limitStandardPrice, 8),
                                    marketAmount
                                )
                                taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, mc1)
                                surplusMarketPrice = CalculateUtil.sub(surplusMarketPrice, mc1)
                            }
                            if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                                val mc1 = shareFreePrice(
                                    CalculateUtil.div(
                                        taste.proportion,
                                        productCouProportionMap[productInfo.standardId]!!,
                                        8
                                    ),
                                    originProductCouPrice[productInfo.standardId]!!
                                )
                                taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, mc1)
                                mProductCouponPrice[productInfo.standardId] =
                                    CalculateUtil.sub(mProductCouponPrice[productInfo.standardId]!!, mc1)
                            }
                            if (taste.tasteTotal < 0) {
                                taste.tasteTotal = 0.0
                            }
                        }
                        taste.tastePrice = CalculateUtil.div(
                            taste.tasteTotal, taste.tasteQty,
                            6
                        )
                        taste.discountTotal = CalculateUtil.sub(
                            CalculateUtil.mul(
                                taste.originalPrice, taste.tasteQty,
                                10
                            ),
                            taste.tasteTotal
                        )
                        productInfo.additionalTotal =
                            CalculateUtil.add(productInfo.additionalTotal, taste.tasteTotal)
                        productInfo.discountAdditionalTotal =
                            CalculateUtil.add(
                                productInfo.discountAdditionalTotal,
                                taste.discountTotal
                            )
                    }
                }
                if (!productInfo.makeWayInfo.arrayIsEmpty()) {
                    productInfo.makeWayInfo.forEach { mw ->
                        if (isLast && subCount == 1) {
                            if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                                mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, surplusMarketPrice)
                            }
                            if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                                mw.makeWayTotal = CalculateUtil.sub(
                                    mw.makeWayTotal,
                                    mProductCouponPrice[productInfo.standardId]!!
                                )
                            }
                            if (mw.makeWayTotal < 0) {
                                mw.makeWayTotal = 0.0
                            }
                        } else {
                            subCount--
                            if (!marketProductList.arrayIsEmpty() && marketProductList.contains(productInfo)) {
                                val mc1 = shareFreePrice(
                                    CalculateUtil.div(mw.proportion, limitStandardPrice, 8),
                                    marketAmount
                                )
                                mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, mc1)
                                surplusMarketPrice = CalculateUtil.sub(surplusMarketPrice, mc1)
                            }
                            if (!productCouponList.isEmpty() && productCouponList.contains(productInfo)) {
                                val mc1 = shareFreePrice(
                                    CalculateUtil.div(
                                        mw.proportion,
                                        productCouProportionMap[productInfo.standardId]!!,
                                        8
                                    ),
                                    originProductCouPrice[productInfo.standardId]!!
                                )
                                mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, mc1)
                                mProductCouponPrice[productInfo.standardId] =
                                    CalculateUtil.sub(mProductCouponPrice[productInfo.standardId]!!, mc1)
                            }
                            if (mw.makeWayTotal < 0) {
                                mw.makeWayTotal = 0.0
                            }
                        }
                        mw.makeWayPrice = CalculateUtil.div(mw.makeWayTotal, mw.makeWayQty, 6)
                        mw.discountTotal = CalculateUtil.sub(
                            CalculateUtil.mul(
                                mw.originalPrice, mw.makeWayQty,
                                10
                            ),
                            mw.makeWayTotal
                        )
                        productInfo.additionalTotal =
                            CalculateUtil.add(productInfo.additionalTotal, mw.makeWayTotal)
                        productInfo.discountAdditionalTotal =
                            CalculateUtil.add(
                                productInfo.discountAdditionalTotal,
                                mw.discountTotal
                            )
                    }
                }
            }
        }
        //endregion

        productCouponList.clear()
        // The lists are cleared, and the weight base loses the product coupon sum and the
        // full-reduction amount, because those are now out of the line totals. From here on,
        // proportion divides by orderInfo.total plus mOtherFreeMaxPrice.
        marketProductList.clear()
        mProductCouponPriceSum = 0.0
        alikeFrom = 0.0

        //region 全部类别满减平摊
        if (marketPlan != null && marketPlan.isAllStandard) {

            // Second pass, only for a plan on all standards, which took no share in the first
            // pass. Weights are recomputed from the totals the first pass left, and promotionPrice
            // sums the weights of lines flagged isPromotion, which form the only group.
            var promotionPrice = 0.0
            alikeFromList.forEach {
                it.proportion = proportion(it.total)//所有产品的权重值 total的权重
                if (it.isBundle) {
                    if (!it.bundleProductDetails.arrayIsEmpty()) {
                        for (product in it.bundleProductDetails) {
                            product.proportion = proportion(product.total)
                            if (!product.tasteInfo.arrayIsEmpty()) {
                                for (taste in product.tasteInfo) {
                                    taste.proportion = proportion(taste.tasteTotal)
                                }
                            }
                            if (!product.makeWayInfo.arrayIsEmpty()) {
                                for (makeItem in product.makeWayInfo) {
                                    makeItem.proportion = proportion(makeItem.makeWayTotal)
                                }
                            }
                        }
                    }
                } else {
                    if (!it.tasteInfo.arrayIsEmpty()) {
                        for (taste in it.tasteInfo) {
                            taste.proportion = proportion(taste.tasteTotal)
                        }
                    }
                    if (!it.makeWayInfo.arrayIsEmpty()) {
                        for (makeItem in it.makeWayInfo) {
                            makeItem.proportion = proportion(makeItem.makeWayTotal)
                        }
                    }
                }

                // 参与促销的产品的权重
                if (it.isPromotion) {
                    // Only promoted lines add to the group weight, counting total plus extras.
                    promotionPrice = CalculateUtil.add(
                        promotionPrice,
                        proportion(CalculateUtil.add(it.total, it.additionalTotal))
                    )
                }
            }

            // Same scheme as the first pass, with a single group. Each non-final item of a
            // promoted line gets its weight over promotionPrice, times marketAmount, and the final
            // item takes surplusPromotionPrice.
            var surplusPromotionPrice = marketAmount
            alikeFromList.forEach { productInfo ->
                val isLast = alikeFromList.indexOf(productInfo) == alikeFromList.size - 1
                var subCount = run subProCount@{
                    var cc = 0
                    if (!productInfo.makeWayInfo.arrayIsEmpty()) {
                        cc += productInfo.makeWayInfo.size
                    }
                    if (!productInfo.tasteInfo.arrayIsEmpty()) {
                        cc += productInfo.tasteInfo.size
                    }
                    return@subProCount cc
                }
                if (productInfo.isBundle) {
                    productInfo.total = 0.0
                    productInfo.additionalTotal = 0.0
                    productInfo.discountAdditionalTotal = 0.0
                    productInfo.bundleProductDetails.forEach { bundleProduct ->
                        val subIsLast = productInfo.bundleProductDetails.indexOf(bundleProduct) ==
                                productInfo.bundleProductDetails.size - 1
                        var bundleSubCount = run subProCount@{
                            var cc = 0
                            if (!bundleProduct.makeWayInfo.arrayIsEmpty()) {
                                cc += bundleProduct.makeWayInfo.size
                            }
                            if (!bundleProduct.tasteInfo.arrayIsEmpty()) {
                                cc += bundleProduct.tasteInfo.size
                            }
                            return@subProCount cc
                        }
                        if (isLast && subIsLast &&
                            bundleProduct.makeWayInfo.arrayIsEmpty() &&
                            bundleProduct.tasteInfo.arrayIsEmpty()
                        ) {  //最后一个产品
                            // The final item takes the remainder only when its line is flagged
                            // isPromotion.
                            if (productInfo.isPromotion) {
                                bundleProduct.total =
                                    CalculateUtil.sub(bundleProduct.total, surplusPromotionPrice)
                            }

                            if (bundleProduct.total < 0) bundleProduct.total = 0.0
                        } else {
                            // Children of promoted bundles share by their own weight over the
                            // promoted group's weight.
                            if (productInfo.isPromotion) {
                                val mc1 = shareFreePrice(
                                    CalculateUtil.div(
                                        bundleProduct.proportion,
                                        promotionPrice, 8
                                    ),
                                    marketAmount
                                )
                                bundleProduct.total = CalculateUtil.sub(bundleProduct.total, mc1)
                                surplusPromotionPrice = CalculateUtil.sub(surplusPromotionPrice, mc1)
                                if (bundleProduct.total < 0) {
                                    bundleProduct.total = 0.0
                                }
                            }
                        }
                        bundleProduct.price =
                            CalculateUtil.div(bundleProduct.total, bundleProduct.qty, 6)
                        bundleProduct.discountPrice =
                            CalculateUtil.sub(bundleProduct.originalPrice, bundleProduct.price)
                        productInfo.total = CalculateUtil.add(productInfo.total, bundleProduct.total)
                        bundleProduct.additionalTotal = 0.0;
                        if (!bundleProduct.tasteInfo.arrayIsEmpty()) {
                            bundleProduct.tasteInfo.forEach { taste ->

                                if (isLast && subIsLast && bundleSubCount == 1) {
                                    if (productInfo.isPromotion) {
                                        taste.tasteTotal =
                                            CalculateUtil.sub(taste.tasteTotal, surplusPromotionPrice)
                                        if (taste.tasteTotal < 0) {
                                            taste.tasteTotal = 0.0
                                        }
                                    }
                                } else {
                                    bundleSubCount--
                                    if (productInfo.isPromotion) {
                                        val mc1 = shareFreePrice(
                                            CalculateUtil.div(
                                                taste.proportion,
                                                promotionPrice, 8
                                            ),
                                            marketAmount
                                        )
                                        taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, mc1)
                                        surplusPromotionPrice = CalculateUtil.sub(surplusPromotionPrice, mc1)
                                        if (taste.tasteTotal < 0) {
                                            taste.tasteTotal = 0.0
                                        }
                                    }
                                }
                                taste.tastePrice = CalculateUtil.div(
                                    taste.tasteTotal, taste.tasteQty,
                                    6
                                )
                                taste.discountTotal = CalculateUtil.sub(
                                    CalculateUtil.mul(
                                        taste.originalPrice, taste.tasteQty,
                                        10
                                    ),
                                    taste.tasteTotal
                                )
                                bundleProduct.additionalTotal =
                                    CalculateUtil.add(bundleProduct.additionalTotal, taste.tasteTotal)
                                bundleProduct.discountAdditionalTotal =
                                    CalculateUtil.add(
                                        bundleProduct.discountAdditionalTotal,
                                        taste.discountTotal
                                    )

                            }
                        }
                        if (!bundleProduct.makeWayInfo.arrayIsEmpty()) {
                            bundleProduct.makeWayInfo.forEach { mw ->

                                if (isLast && subIsLast && bundleSubCount == 1) {
                                    if (productInfo.isPromotion) {
                                        mw.makeWayTotal =
                                            CalculateUtil.sub(mw.makeWayTotal, surplusPromotionPrice)
                                    }
                                    if (mw.makeWayTotal < 0) {
                                        mw.makeWayTotal = 0.0
                                    }
                                } else {
                                    bundleSubCount--
                                    if (productInfo.isPromotion) {
                                        val mc1 = shareFreePrice(
                                            CalculateUtil.div(
                                                mw.proportion,
                                                promotionPrice, 8
                                            ),
                                            marketAmount
                                        )
                                        mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, mc1)
                                        surplusPromotionPrice = CalculateUtil.sub(surplusPromotionPrice, mc1)
                                        if (mw.makeWayTotal < 0) {
                                            mw.makeWayTotal = 0.0
                                        }
                                    }

                                }
                                mw.makeWayPrice = CalculateUtil.div(
                                    mw.makeWayTotal, mw.makeWayQty, 6
                                )
                                mw.discountTotal = CalculateUtil.sub(
                                    CalculateUtil.mul(
                                        mw.originalPrice, mw.makeWayQty,
                                        10
                                    ),
                                    mw.makeWayTotal
                                )
                                bundleProduct.additionalTotal =
                                    CalculateUtil.add(bundleProduct.additionalTotal, mw.makeWayTotal)
                                bundleProduct.discountAdditionalTotal =
                                    CalculateUtil.add(
                                        bundleProduct.discountAdditionalTotal,
                                        mw.discountTotal
                                    )
                            }
                        }

                        productInfo.additionalTotal =
                            CalculateUtil.add(productInfo.additionalTotal, bundleProduct.additionalTotal)
                        productInfo.discountAdditionalTotal =
                            CalculateUtil.add(
                                productInfo.discountAdditionalTotal,
                                bundleProduct.discountAdditionalTotal
                            )
                    }
                    productInfo.price = CalculateUtil.div(productInfo.total, productInfo.qty, 6)
                    productInfo.discountPrice = CalculateUtil.sub(
                        productInfo.originalPrice,
                        productInfo.price
                    )
                } else {
                    // Lines not flagged isPromotion keep their totals; only their price fields are
                    // recalculated.
                    if (isLast && subCount == 0) {  //最后一个产品
                        if (productInfo.isPromotion) {
                            productInfo.total =
                                CalculateUtil.sub(productInfo.total, surplusPromotionPrice)
                        }
                        if (productInfo.total < 0) {
                            productInfo.total = 0.0
                        }
                    } else {
                        // Share of a promoted single line: its weight over promotionPrice, times
                        // marketAmount.
                        if (productInfo.isPromotion) {
                            val mc1 = shareFreePrice(
                                CalculateUtil.div(
                                    productInfo.proportion,
                                    promotionPrice, 8
                                ),
                                marketAmount
                            )
                            productInfo.total = CalculateUtil.sub(productInfo.total, mc1)
                            surplusPromotionPrice = CalculateUtil.sub(surplusPromotionPrice, mc1)
                            if (productInfo.total < 0) {
                                productInfo.total = 0.0
                            }
                        }
                    }
                    productInfo.price = CalculateUtil.div(productInfo.total, productInfo.qty, 6)
                    productInfo.discountPrice = CalculateUtil.sub(
                        productInfo.originalPrice,
                        productInfo.price
                    )
                    productInfo.additionalTotal = 0.0
                    productInfo.discountAdditionalTotal = 0.0; // 加料优惠折算总价
                    // 单品口味处理优惠
                    if (!productInfo.tasteInfo.arrayIsEmpty()) {
                        productInfo.tasteInfo.forEach { taste ->
                            if (isLast && subCount == 1) {
                                if (productInfo.isPromotion) {
                                    taste.tasteTotal =
                                        CalculateUtil.sub(taste.tasteTotal, surplusPromotionPrice)
                                    if (taste.tasteTotal < 0) {
                                        taste.tasteTotal = 0.0
                                    }
                                }
                            } else {
                                subCount--
                                if (productInfo.isPromotion) {
                                    val mc1 = shareFreePrice(
                                        CalculateUtil.div(
                                            taste.proportion,
                                            promotionPrice, 8
                                        ),
                                        marketAmount
                                    )
                                    taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, mc1)
                                    surplusPromotionPrice = CalculateUtil.sub(surplusPromotionPrice, mc1)
                                    if (taste.tasteTotal < 0) {
                                        taste.tasteTotal = 0.0
                                    }
                                }
                            }
                            taste.tastePrice = CalculateUtil.div(
                                taste.tasteTotal, taste.tasteQty,
                                6
                            )
                            taste.discountTotal = CalculateUtil.sub(
                                CalculateUtil.mul(
                                    taste.originalPrice, taste.tasteQty,
                                    10
                                ),
                                taste.tasteTotal
                            )
                            productInfo.additionalTotal =
                                CalculateUtil.add(productInfo.additionalTotal, taste.tasteTotal)
                            productInfo.discountAdditionalTotal =
                                CalculateUtil.add(
                                    productInfo.discountAdditionalTotal,
                                    taste.discountTotal
                                )

                        }
                    }
                    if (!productInfo.makeWayInfo.arrayIsEmpty()) {
                        productInfo.makeWayInfo.forEach { mw ->
                            if (isLast && subCount == 1) {
                                if (productInfo.isPromotion) {
                                    mw.makeWayTotal =
                                        CalculateUtil.sub(mw.makeWayTotal, surplusPromotionPrice)
                                }
                                if (mw.makeWayTotal < 0) {
                                    mw.makeWayTotal = 0.0
                                }
                            } else {
                                subCount--
                                if (productInfo.isPromotion) {
                                    val mc1 = shareFreePrice(
                                        CalculateUtil.div(
                                            mw.proportion,
                                            promotionPrice, 8
                                        ),
                                        marketAmount
                                    )
                                    mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, mc1)
                                    surplusPromotionPrice = CalculateUtil.sub(surplusPromotionPrice, mc1)
                                    if (mw.makeWayTotal < 0) {
                                        mw.makeWayTotal = 0.0
                                    }
                                }

                            }
                            mw.makeWayPrice = CalculateUtil.div(mw.makeWayTotal, mw.makeWayQty, 6)
                            mw.discountTotal = CalculateUtil.sub(
                                CalculateUtil.mul(
                                    mw.originalPrice, mw.makeWayQty,
                                    10
                                ),
                                mw.makeWayTotal
                            )
                            productInfo.additionalTotal =
                                CalculateUtil.add(productInfo.additionalTotal, mw.makeWayTotal)
                            productInfo.discountAdditionalTotal =
                                CalculateUtil.add(
                                    productInfo.discountAdditionalTotal,
                                    mw.discountTotal
                                )
                        }
                    }
                }
            }
        }
        //endregion

        //开始计算权重
        alikeFromList.forEach {
            // Third pass: weights are recomputed once more from the totals left by the earlier
            // passes. If the line totals now sum to the amount paid plus the other discounts,
            // these weights add up to about 1.
            it.proportion = proportion(it.total)//所有产品的权重值 total的权重
            if (it.isBundle) {
                if (!it.bundleProductDetails.arrayIsEmpty()) {
                    for (product in it.bundleProductDetails) {
                        product.proportion = proportion(product.total)
                        if (!product.tasteInfo.arrayIsEmpty()) {
                            for (taste in product.tasteInfo) {
                                taste.proportion = proportion(taste.tasteTotal)
                            }
                        }
                        if (!product.makeWayInfo.arrayIsEmpty()) {
                            for (makeItem in product.makeWayInfo) {
                                makeItem.proportion = proportion(makeItem.makeWayTotal)
                            }
                        }
                    }
                }
            } else {
                if (!it.tasteInfo.arrayIsEmpty()) {
                    for (taste in it.tasteInfo) {
                        taste.proportion = proportion(taste.tasteTotal)
                    }
                }
                if (!it.makeWayInfo.arrayIsEmpty()) {
                    for (makeItem in it.makeWayInfo) {
                        makeItem.proportion = proportion(makeItem.makeWayTotal)
                    }
                }
            }
        }
        //平摊其他优惠费用
        var surplusProductPrice = mOtherFreeMaxPrice
        // The other discounts (cash coupons, bill reduce, bill discount and scrub) are spread over
        // every non-present line by weight alone, with no group. Example: paid 90 and other
        // discounts 10 give a base of 100. A line with total 60 gets 0.6 times 10 = 6, and the
        // last line takes the remaining 4.
        alikeFromList.forEach { productInfo ->
            val isLast = alikeFromList.indexOf(productInfo) == alikeFromList.size - 1
            var subCount = run subProCount@{
                var cc = 0
                if (!productInfo.makeWayInfo.arrayIsEmpty()) {
                    cc += productInfo.makeWayInfo.size
                }
                if (!productInfo.tasteInfo.arrayIsEmpty()) {
                    cc += productInfo.tasteInfo.size
                }
                return@subProCount cc
            }
            if (productInfo.isBundle) {
                productInfo.total = 0.0
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0
                productInfo.bundleProductDetails.forEach { bundleProduct ->
                    val subIsLast = productInfo.bundleProductDetails.indexOf(bundleProduct) ==
                            productInfo.bundleProductDetails.size - 1
                    var bundleSubCount = run subProCount@{
                        var cc = 0
                        if (!bundleProduct.makeWayInfo.arrayIsEmpty()) {
                            cc += bundleProduct.makeWayInfo.size
                        }
                        if (!bundleProduct.tasteInfo.arrayIsEmpty()) {
                            cc += bundleProduct.tasteInfo.size
                        }
                        return@subProCount cc
                    }
                    // The final child of the last bundle takes the rest of mOtherFreeMaxPrice when
                    // it has no extras.
                    if (isLast && subIsLast &&
                        bundleProduct.makeWayInfo.arrayIsEmpty() &&
                        bundleProduct.tasteInfo.arrayIsEmpty()
                    ) {  //最后一个产品
                        bundleProduct.total =
                            CalculateUtil.sub(bundleProduct.total, surplusProductPrice)

                        if (bundleProduct.total < 0) bundleProduct.total = 0.0
                    } else {
                        // The share is the weight times the whole amount, since these weights are
                        // already fractions of the full base.
                        val mc1 = shareFreePrice(bundleProduct.proportion, mOtherFreeMaxPrice)
                        bundleProduct.total = CalculateUtil.sub(bundleProduct.total, mc1)
                        surplusProductPrice = CalculateUtil.sub(surplusProductPrice, mc1)
                        if (bundleProduct.total < 0) {
                            bundleProduct.total = 0.0
                        }
                    }
                    bundleProduct.price = CalculateUtil.div(bundleProduct.total, bundleProduct.qty, 6)
                    bundleProduct.discountPrice = CalculateUtil.sub(bundleProduct.originalPrice, bundleProduct.price)
                    productInfo.total = CalculateUtil.add(productInfo.total, bundleProduct.total)
                    // 加料优惠
                    bundleProduct.additionalTotal = 0.0;
                    if (!bundleProduct.tasteInfo.arrayIsEmpty()) {
                        bundleProduct.tasteInfo.forEach { taste ->

                            if (isLast && subIsLast && bundleSubCount == 1) {
                                // The last extra of the last bundle child takes the rest.
                                taste.tasteTotal =
                                    CalculateUtil.sub(taste.tasteTotal, surplusProductPrice)
                                if (taste.tasteTotal < 0) {
                                    taste.tasteTotal = 0.0
                                }
                            } else {
                                bundleSubCount--
                                val mc1 = shareFreePrice(taste.proportion, mOtherFreeMaxPrice)
                                taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, mc1)
                                surplusProductPrice = CalculateUtil.sub(surplusProductPrice, mc1)
                                if (taste.tasteTotal < 0) {
                                    taste.tasteTotal = 0.0
                                }
                            }
                            taste.tastePrice = CalculateUtil.div(
                                taste.tasteTotal, taste.tasteQty,
                                6
                            )
                            taste.discountTotal = CalculateUtil.sub(
                                CalculateUtil.mul(
                                    taste.originalPrice, taste.tasteQty,
                                    10
                                ),
                                taste.tasteTotal
                            )
                            bundleProduct.additionalTotal =
                                CalculateUtil.add(bundleProduct.additionalTotal, taste.tasteTotal)
                            bundleProduct.discountAdditionalTotal =
                                CalculateUtil.add(
                                    bundleProduct.discountAdditionalTotal,
                                    taste.discountTotal
                                )

                        }
                    }
                    if (!bundleProduct.makeWayInfo.arrayIsEmpty()) {
                        bundleProduct.makeWayInfo.forEach { mw ->

                            if (isLast && subIsLast && bundleSubCount == 1) {
                                mw.makeWayTotal =
                                    CalculateUtil.sub(mw.makeWayTotal, surplusProductPrice)
                                if (mw.makeWayTotal < 0) {
                                    mw.makeWayTotal = 0.0
                                }
                            } else {
                                bundleSubCount--
                                val mc1 = shareFreePrice(mw.proportion, mOtherFreeMaxPrice)
                                mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, mc1)
                                surplusProductPrice = CalculateUtil.sub(surplusProductPrice, mc1)
                                if (mw.makeWayTotal < 0) {
                                    mw.makeWayTotal = 0.0
                                }
                            }
                            mw.makeWayPrice = CalculateUtil.div(
                                mw.makeWayTotal, mw.makeWayQty, 6
                            )
                            mw.discountTotal = CalculateUtil.sub(
                                CalculateUtil.mul(
                                    mw.originalPrice, mw.makeWayQty,
                                    10
                                ),
                                mw.makeWayTotal
                            )
                            bundleProduct.additionalTotal =
                                CalculateUtil.add(bundleProduct.additionalTotal, mw.makeWayTotal)
                            bundleProduct.discountAdditionalTotal =
                                CalculateUtil.add(
                                    bundleProduct.discountAdditionalTotal,
                                    mw.discountTotal
                                )
                        }
                    }

                    productInfo.additionalTotal =
                        CalculateUtil.add(productInfo.additionalTotal, bundleProduct.additionalTotal)
                    productInfo.discountAdditionalTotal =
                        CalculateUtil.add(
                            productInfo.discountAdditionalTotal,
                            bundleProduct.discountAdditionalTotal
                        )
                }
                productInfo.price = CalculateUtil.div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = CalculateUtil.sub(
                    productInfo.originalPrice,
                    productInfo.price
                )
            } else {
                // A single final line with no extras takes the rest of mOtherFreeMaxPrice.
                if (isLast && subCount == 0) {  //最后一个产品
                    productInfo.total =
                        CalculateUtil.sub(productInfo.total, surplusProductPrice)
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                } else {
                    // Proportional share of the other discounts, also taken off the remainder.
                    val mc1 = shareFreePrice(productInfo.proportion, mOtherFreeMaxPrice)
                    productInfo.total = CalculateUtil.sub(productInfo.total, mc1)
                    surplusProductPrice = CalculateUtil.sub(surplusProductPrice, mc1)
                    if (productInfo.total < 0) {
                        productInfo.total = 0.0
                    }
                }
                productInfo.price = CalculateUtil.div(productInfo.total, productInfo.qty, 6)
                productInfo.discountPrice = CalculateUtil.sub(
                    productInfo.originalPrice,
                    productInfo.price
                )
                productInfo.additionalTotal = 0.0
                productInfo.discountAdditionalTotal = 0.0; // 加料优惠折算总价
                // 单品口味处理优惠
                if (!productInfo.tasteInfo.arrayIsEmpty()) {
                    productInfo.tasteInfo.forEach { taste ->
                        if (isLast && subCount == 1) {
                            taste.tasteTotal =
                                CalculateUtil.sub(taste.tasteTotal, surplusProductPrice)
                            if (taste.tasteTotal < 0) {
                                taste.tasteTotal = 0.0
                            }
                        } else {
                            subCount--
                            val mc1 = shareFreePrice(taste.proportion, mOtherFreeMaxPrice)
                            taste.tasteTotal = CalculateUtil.sub(taste.tasteTotal, mc1)
                            surplusProductPrice = CalculateUtil.sub(surplusProductPrice, mc1)
                            if (taste.tasteTotal < 0) {
                                taste.tasteTotal = 0.0
                            }
                        }
                        taste.tastePrice = CalculateUtil.div(
                            taste.tasteTotal, taste.tasteQty,
                            6
                        )
                        taste.discountTotal = CalculateUtil.sub(
                            CalculateUtil.mul(
                                taste.originalPrice, taste.tasteQty,
                                10
                            ),
                            taste.tasteTotal
                        )
                        productInfo.additionalTotal =
                            CalculateUtil.add(productInfo.additionalTotal, taste.tasteTotal)
                        productInfo.discountAdditionalTotal =
                            CalculateUtil.add(
                                productInfo.discountAdditionalTotal,
                                taste.discountTotal
                            )

                    }
                }
                if (!productInfo.makeWayInfo.arrayIsEmpty()) {
                    productInfo.makeWayInfo.forEach { mw ->
                        if (isLast && subCount == 1) {
                            mw.makeWayTotal =
                                CalculateUtil.sub(mw.makeWayTotal, surplusProductPrice)
                            if (mw.makeWayTotal < 0) {
                                mw.makeWayTotal = 0.0
                            }
                        } else {
                            subCount--
                            val mc1 = shareFreePrice(mw.proportion, mOtherFreeMaxPrice)
                            mw.makeWayTotal = CalculateUtil.sub(mw.makeWayTotal, mc1)
                            surplusProductPrice = CalculateUtil.sub(surplusProductPrice, mc1)
                            if (mw.makeWayTotal < 0) {
                                mw.makeWayTotal = 0.0
                            }

                        }
                        mw.makeWayPrice = CalculateUtil.div(mw.makeWayTotal, mw.makeWayQty, 6)
                        mw.discountTotal = CalculateUtil.sub(
                            CalculateUtil.mul(
                                mw.originalPrice, mw.makeWayQty,
                                10
                            ),
                            mw.makeWayTotal
                        )
                        productInfo.additionalTotal =
                            CalculateUtil.add(productInfo.additionalTotal, mw.makeWayTotal)
                        productInfo.discountAdditionalTotal =
                            CalculateUtil.add(
                                productInfo.discountAdditionalTotal,
                                mw.discountTotal
                            )
                    }
                }
            }
        }
    }

    /**
     * 上传账单接口
     */
    private fun sendOrderToServer(
        orderInfo: UploadBillParam,
        vip: Vip,
        paymentPrice: Double,
        totalPrice: Double,
        productCouponNameMap: HashMap<String, String>
    ) {
        // Logs the bill as JSON before saving it.
        Log.e("sssss", Gson().toJson(orderInfo))
        // SendOrderObserver receives the bill, member, amounts and coupon names along with this
        // presenter, so the reply is handled with the full bill at hand.
        mBusinessRepository.saveBill(
            orderInfo,
            mPayView.bindLifecycle(),
            SendOrderObserver(
                this, orderInfo, vip,
                paymentPrice, totalPrice, productCouponNameMap, mContext
            )
        )
    }

    internal fun print(
        isRefund: Boolean,
        orderInfo: UploadBillParam,
        vip: Vip?,
        paymentPrice: Double,
        totalPrice: Double,
        mProductCouponNameMap: HashMap<String, String>
    ) {
        // The bill code is built from the bill number in the finished pick-up state, and the
        // lines, pay rows, remark and dining mode all come from orderInfo.
        PrintManager.printPsBill(
            isRefund,
            orderInfo.billNumber,
            orderInfo.cardNo,
            // Non-member bills print with an empty Vip, as on the pay screen.
            vip ?: Vip(),
            paymentPrice,
            totalPrice,
            BillManager.createBillCodeString(
                PosConstants.PickUpState.TYPE_FINISHED,
                orderInfo.billNumber
            ),
            orderInfo.billProductInfo,
            orderInfo.diningMode,
            mProductCouponNameMap,
            orderInfo.remark,
            orderInfo.billPayInfo
        )
    }

    override fun loadMarketingPlanList(vip: Vip?) {
        // Reads the stored marketing plans on the io scheduler and filters them on the main
        // thread, so the view gets only plans that fit this member and the current date and time.
        // No stored plans counts as an error, and the view then receives null.
        RxUtil.asyncExecute(mPayView.bindLifecycle(), Schedulers.io(), AndroidSchedulers.mainThread(),
            object : RxUtil.AsyncExeCallback<List<DbMarkPlan>>() {
                override fun onAsyncRun(it: ObservableEmitter<List<DbMarkPlan>>) {
                    var resultList = DbHelper.marketingPlan
                    if (!resultList.arrayIsEmpty()) {
                        it.onNext(resultList)
                        it.onComplete()
                    } else {
                        it.onError(Exception("数据出错"))
                    }
                }

                override fun onSuccess(result: List<DbMarkPlan>) {
                    // 一个方案的会员类型(以逗号分隔)是否包含传入的会员类型
                    var useableList = result as ArrayList<DbMarkPlan>
                    // The cast means the filter removes from the very list DbHelper returned, and
                    // the result must be an ArrayList for it to succeed.
                    var currentIter = useableList.iterator()
                    while (currentIter.hasNext()) {
                        var item = currentIter.next()
                        // "All" plans suit everyone. A plan with member types needs a member whose
                        // type id equals one entry of that comma-separated string.
                        // A plan with no member types is only for non-members.
                        if (!TextUtils.equals(item.memberTypeIdStr, "All")) {
                            if (!TextUtils.isEmpty(item.memberTypeIdStr)) {
                                if (vip != null) {
                                    // Entries are split on commas and trimmed before comparing.
                                    // Example: memberTypeIdStr "3, 5" keeps a member whose type id
                                    // is 5.
                                    if (!item.memberTypeIdStr.split(",").map { id -> id.trim() }.contains(vip.memberTypeId)) {
                                        currentIter.remove()
                                        continue
                                    }
                                } else {
                                    currentIter.remove()
                                    continue
                                }
                            }
                            if (TextUtils.isEmpty(item.memberTypeIdStr)) {
                                if (vip != null) {
                                    currentIter.remove()
                                    continue
                                }
                            }
                        }

                        //region 判断优惠日期合理性
                        val now = Date()
                        // The date check compares the start of today in epoch seconds with the
                        // plan's begin and end dates, so a plan ending at any moment today still
                        // counts for all of today. The time check compares the current time of day
                        // with beginTime and endTime.
                        val todayAtDay = DateTimeUtil.getDayStartTimestamp(now) / 1000
                        val todayAtTime = DateTimeUtil.getTimeString(now)
                        val beginDate = DateTimeUtil.parseSecTime(item.beginDate).time / 1000
                        val endDate = DateTimeUtil.parseSecTime(item.endDate).time / 1000
                        val beginTime = DateTimeUtil.parseStringTime(item.beginTime)
                        val endTime = DateTimeUtil.parseStringTime(item.endTime)
                        // WEEK plans also need today's weekday among the comma-separated periodDay
                        // values, and MONTH plans need today's day of month there. An empty
                        // periodDay drops the plan.
                        if (PosConstants.PrefPeriod.WEEK == item.period) {
                            var nowWeek = DateTimeUtil.getToDayOfWeek()
                            var markPlanWeek = StringUtil.strToArray(item.periodDay, ",")
                            if (markPlanWeek.arrayIsEmpty()) {
                                currentIter.remove()
                                continue
                            }
                            // Example: periodDay "1,3,5" keeps the plan on a day when
                            // getToDayOfWeek returns 3 and the date and time are in range.
                            if (todayAtDay < beginDate ||
                                todayAtDay > endDate ||
                                todayAtTime < beginTime ||
                                todayAtTime > endTime ||
                                !markPlanWeek.contains(nowWeek.toString())
                            )  // 优惠日期中不包括此周.找到下一个
                            {
                                currentIter.remove()
                                continue
                            }
                        } else if (PosConstants.PrefPeriod.MONTH == item.period) {
                            var nowMonth = DateTimeUtil.getTodayOfMonth()
                            var markPlanMonth = StringUtil.strToArray(item.periodDay, ",")
                            if (markPlanMonth.arrayIsEmpty()) {
                                currentIter.remove()
                                continue
                            }
                            if (todayAtDay < beginDate ||
                                todayAtDay > endDate ||
                                todayAtTime < beginTime ||
                                todayAtTime > endTime ||
                                !markPlanMonth.contains(nowMonth.toString())
                            )  // 优惠日期中不包括此月.找到下一个
                            {
                                currentIter.remove()
                                continue
                            }
                        } else {
                            if (todayAtDay < beginDate ||
                                todayAtDay > endDate ||
                                todayAtTime < beginTime ||
                                todayAtTime > endTime
                            )  // 不在优惠日期内.找到下一个
                            {
                                currentIter.remove()
                                continue
                            }
                        }
                        //endregion
                    }

                    // result and useableList are the same object, so the view gets the filtered
                    // list.
                    mPayView.setMarkPlanList(result)
                }

                // An empty store or any error in loading reaches the view as null.
                override fun onFail(msg: String) {
                    mPayView.setMarkPlanList(null)
                }
            })
    }

    /**
     * Sums additionalTotal over the lines, giving 0.0 for a null or empty list.
     */
    private fun getAddTotalPrice(productInfoList: MutableList<out UploadBillParam.BillProductInfo>?): Double {
        var totalPrice = 0.0
        if (productInfoList.arrayIsEmpty())
            return 0.0
        productInfoList!!.forEach {
            totalPrice = CalculateUtil.add(totalPrice, it.additionalTotal)
        }
        return totalPrice
    }

    /**
     * Charges a member card through the server with a single BillPayInfoBean. It carries the pay
     * way, card, coupon code, project id, credit user and a copy of the libpay trade details.
     * MemberPayObserver receives payType, payAmount and copuerCode with this presenter to handle
     * the reply.
     */
    override fun memberPay(payType: Int,
                           paymentWayId: Long,
                           paymentWayName: String,
                           payAmount: Double,
                           memberCardId: Long,
                           graspPay: MemberPayParam.BillPayInfoBean.GraspPay,
                           copuerCode: String,
                           projectId: Long,
                           creditUserId :Long) {
        val orderData = MemberPayParam()
        orderData.storeId = DataManager.store!!.storeId // * 门店编号
        orderData.channelType = 0 // * 渠道类型
        orderData.memberCardId = memberCardId // 会员卡Id
        orderData.machineName = DevicesUtil.getDeviceName() // * 机器名称

        // The order total is the amount charged, not the bill total.
        orderData.total = payAmount // * 会员支付总额

        // 账单支付信息集合属性
        var billPayInfo = MemberPayParam.BillPayInfoBean()

        // * 付款方式Id
        billPayInfo.paymentWayId = paymentWayId
        billPayInfo.paymentWayName = paymentWayName
        // * 会员卡Id
        billPayInfo.memberCardId = memberCardId
        // 关联记录id 即优惠券
        billPayInfo.projectId = projectId
        // 优惠券编码
        billPayInfo.copuerCode = copuerCode
        // * 支付金额
        billPayInfo.payAmount = payAmount
        billPayInfo.creditUserId = creditUserId
        //任我行支付属性
        var graspPay2 = MemberPayParam.BillPayInfoBean.GraspPay()
        // The caller's GraspPay fields are copied into a new object rather than attaching the
        // caller's instance.
        graspPay2.businessId = graspPay.businessId
        graspPay2.payState = graspPay.payState
        graspPay2.totalFee = graspPay.totalFee
        graspPay2.payFee = graspPay.payFee
        graspPay2.outTradeNo = graspPay.outTradeNo
        graspPay2.tradeNo = graspPay.tradeNo
        billPayInfo.graspPay = graspPay2

        orderData.billPayInfo = billPayInfo

        mBusinessRepository.memberPay(orderData, mPayView.bindLifecycle(),
            MemberPayObserver(this, payType, payAmount, copuerCode, mContext))

    }

    /**
     * Refunds one pay detail. RefundPayParam gets payDetailId, copuerCode and memberPointId, with
     * 0 in the credit checkout slot. RefundPayObserver receives payType and the callback to report
     * back.
     */
    override fun refundPay(payType: Int, payDetailId: Long, copuerCode: String,memberPointId: Long, callback: PayPresenter.RefundPayCallBack?) {
        mBusinessRepository.refundPay(
            RefundPayParam(payDetailId, copuerCode, 0,memberPointId),
            mPayView.bindLifecycle(),
            RefundPayObserver(this, callback, payType, mContext)
        )
    }

    /**
     * Refunds refundPayPrice of a libpay payment, found by outTradeNo, out of payTotalPrice. The
     * refund is made for the graspPayID of the current user.
     */
    override fun doRefundPayOfGrasp(outTradeNo: String, payTotalPrice: Double, refundPayPrice: Double) {
        var model = BillRefundPayModel(
            DataManager.user!!.graspPayID,
            payTotalPrice,
            refundPayPrice,
            outTradeNo,
            ""
        )
        // Both toasts describe the payment as failed and say whether the refund went through.
        PayManager.getInstance().refundPay(model, object : PayCallback() {
            override fun onSuccess(outTradeNo: String, tradeNo: String) {
                mPayView.showToast("任我行支付失败，已退款")
            }

            override fun onFail(code: Int, message: String) {
                mPayView.showToast("任我行支付失败，退款失败")
            }
        })
    }

    /**
     * Does nothing without a member. Otherwise it reloads the member card by number through the
     * member repository and leaves the rest to VipPayPrintObserver with the bill number and
     * amount.
     */
    override fun doVipPayPrint(billNUmber: String, payAmount: Double, oldVip: Vip?) {
        if (oldVip != null) {
            var reRepository = Injection.providerMemberRepository(PosApp.getApp()!!)
            reRepository.getMemberCard(oldVip.number, mPayView.bindLifecycle(),
                VipPayPrintObserver(this, billNUmber, payAmount, oldVip, mContext))
        }
    }

    /**
     * Returns the lines, or bundle child lines, whose qty exceeds the stock left in estimatedList
     * for the same productId and standardId. Lines that fit take their qty off the estimate's
     * count, so later lines of the same item see less stock, and the caller's estimates are
     * changed. Lines with no matching estimate are never returned.
     */
    override fun checkEstimate(productInfoList: List<UploadBillParam.BillProductInfo>, estimatedList: List<Estimated>): MutableList<UploadBillParam.BillProductInfo> {
        val resultList = mutableListOf<UploadBillParam.BillProductInfo>()
        productInfoList.forEach { productInfo ->
            if (productInfo.isBundle) {
                if (!productInfo.bundleProductDetails.arrayIsEmpty()) {
                    productInfo.bundleProductDetails.forEach { item ->
                        estimatedList.forEach { currentEstimated ->
                            if (item.productId == currentEstimated.productId && item.standardId == currentEstimated.standardId) {
                                // Example: count 3 and two lines with qty 2. The first line leaves
                                // a count of 1, and the second is returned.
                                if (item.qty > currentEstimated.count) {
                                    resultList.add(item)
                                } else {
                                    currentEstimated.count = currentEstimated.count - item.qty
                                }
                            }
                        }
                    }
                }
            } else {
                estimatedList.forEach { currentEstimated ->
                    if (productInfo.productId == currentEstimated.productId && productInfo.standardId == currentEstimated.standardId) {
                        if (productInfo.qty > currentEstimated.count) {
                            resultList.add(productInfo)
                        } else {
                            currentEstimated.count = currentEstimated.count - productInfo.qty
                        }
                    }
                }
            }
        }
        return resultList
    }

    /**
     * Fetches the store's stock list through a repository from Injection rather than
     * mBusinessRepository. Null data and failure show the same toast, so the view hears only of
     * success through onGetEstimatedSuccess.
     */
    override fun getEstimatedList() {
        Injection.providerBusinessRepository(mContext).getProductStockByStoreId(
            DataManager.store!!.storeId,
            mPayView.bindLifecycle(),
            object : HttpResultObserver<ArrayList<Estimated>>() {
                override fun onStart() {
                }

                override fun onSuccess(result: HttpResult<ArrayList<Estimated>>?) {
                    if (result?.data != null) {
                        mPayView.onGetEstimatedSuccess(result.data as ArrayList<Estimated>)
                    } else {
                        mPayView.showToast("沽清检查失败，请检查网络再结账")
                    }
                }

                override fun onEnd() {
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mPayView.showToast("沽清检查失败，请检查网络再结账")
                }

            })
    }
}
