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

/**
 * 功能：支付PresenterImpl
 */
class PayPresenter constructor(private val mContext: Context, private val mPayView: PayContract.View, private var mBusinessRepository: BusinessRepository)
    : LoadDataPresenter(), PayContract.Presenter {

    override fun getMembershipPointRole(memberCardId: Long) {
        mBusinessRepository.getMemberShipPointRole(ParamMap.create()
                .putParam("MemberCardId", memberCardId), mPayView.bindLifecycle(), object : LoadingObserver<PointRate>(mContext) {
            override fun onSuccess(result: HttpResult<PointRate>?) {
                // Assumes a successful response always carries a result; a null result throws
                // here.
                mPayView.setPointRole(result!!.data)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mPayView.showToast(message)
            }
        })
    }


    override fun refundByCreditCheckOutId(creditCheckOutId: Long, callback: RefundPayCallBack?) {
        // Only the credit checkout id is filled in. The outcome goes to
        // RefundCreditCheckOutObserver together with the optional callback.
        mBusinessRepository.refundByCreditCheckOutId(RefundPayParam(0, "", creditCheckOutId, 0), mPayView.bindLifecycle(), RefundCreditCheckOutObserver(this, callback, mContext))
    }

    /**
     * The view receives the bill before marketing plans are loaded for the given member, which may
     * be null.
     */
    override fun loadBill(scBillId: Long, vip: Vip?) {
        val dbScBill = DbHelper.getBillById(scBillId)
        mPayView.setBill(buildPayScBill(dbScBill))
        loadMarketingPlanList(vip)
    }

    /**
     * Copies the stored bill into new pay-side objects. Every nested list is freshly created and
     * non-null even when the source is empty, so later list changes do not reach the stored
     * entities.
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
        payScBill.scProducts = arrayListOf()
        if (!dbScBill.scProducts.arrayIsEmpty()) {
            for (dbScProduct in dbScBill.scProducts) {
                val scProduct = PayScProduct()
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
                scProduct.makeWays = arrayListOf()
                scProduct.tastes = arrayListOf()
                scProduct.bundleProducts = arrayListOf()
                // For a bundle, make ways and tastes are taken only from its component products,
                // and the product-level lists stay empty. For a non-bundle product, bundleProducts
                // stays empty.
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
                            payScBundleProduct.bundlePrice = dbScBundleProduct.bundlePrice
                            payScBundleProduct.isPrintLabel = dbScBundleProduct.isPrintLabel
                            payScBundleProduct.departmentId = dbScBundleProduct.departmentId
                            payScBundleProduct.qty = dbScBundleProduct.qty
                            payScBundleProduct.makeWays = arrayListOf()
                            payScBundleProduct.tastes = arrayListOf()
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


    override fun getMarkPlanDetail(marketPlan: DbMarkPlan, scProductList: List<PayScProduct>?, totalPayablePrice: Double): Pair<DbMarkPlanDetail, Double>? {
        // Returns null when there are no products or no tiers; callers treat null as no marketing
        // discount.
        if (scProductList.arrayIsEmpty() || marketPlan.marketingPlanDetails.arrayIsEmpty()) return null
        var canUsePrice = 0.0//能使用营销的总金额是多少
        val markPlanDetails = marketPlan.marketingPlanDetails
        // Sorts the plan's own detail list in place, so callers holding marketPlan see the new
        // order too.
        Collections.sort(markPlanDetails, MarkPlanDetailComparator())
        if (marketPlan.isAllStandard) {//全规格参加
            // Every standard takes part, but only products flagged isPromotion count towards the
            // threshold amount.
            for (scProduct in scProductList!!) {
                if (scProduct.isPromotion) {
                    canUsePrice = CalculateUtil.add(canUsePrice, PaySpecialAlgorithm.calShoppingCartPrice(scProduct))
                }
            }
        } else {
            // A product is added once for each matching entry in standardIds, and still only when
            // isPromotion is set.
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
        // The last detail in sorted order whose amount is reached wins, so which tier applies
        // depends on the comparator's ordering, not on list position in storage.
        markPlanDetails.forEach {
            if (canUsePrice >= it.amount) {
                usePlanDetail = it
            }
        }
        if (usePlanDetail == null) return null
        val discountMoney: Double
        if (marketPlan.projectType == PosConstants.MarkPlanWay.LESS) {//满减
            // The reduction never exceeds the amount that qualified for it.
            discountMoney = min(canUsePrice, usePlanDetail!!.reduction)
        } else if (marketPlan.projectType == PosConstants.MarkPlanWay.EACH_LESS) {//每满减
            // Both values are truncated to whole numbers before dividing, so fractions never count
            // towards an extra step. For example, canUsePrice 250.9 with amount 100 gives interval
            // 2, and a reduction of 20 then gives 40.
            val interval = canUsePrice.toInt() / usePlanDetail!!.amount.toInt()
            discountMoney = min(canUsePrice, CalculateUtil.mul(usePlanDetail!!.reduction, interval))
        } else {
            discountMoney = 0.0
        }
        // The discount is also capped by what is still payable, so it never pushes the bill below
        // zero. For example, a discount of 40 against 25 payable gives 25.
        val discountPrice = min(discountMoney, totalPayablePrice)
        // A zero result, from nothing payable or no reduction, is reported as no usable plan
        // rather than a zero pair.
        if (discountPrice <= 0) return null
        return Pair(usePlanDetail!!, discountPrice)
    }

    override fun getCouponPrice(coupon: Coupon, totalPayablePrice: Double): Double {
        // Nothing is applied when the bill is already settled or below the coupon's threshold. For
        // example, a total of 30 with conditionTotal 50 gives 0.
        if (totalPayablePrice <= 0 || totalPayablePrice < coupon.conditionTotal) return 0.0
        // The coupon cannot exceed the payable total. For example, a value of 100 against 60
        // payable gives 60.
        return min(totalPayablePrice, coupon.value)
    }

    /**
     * Outcome of a refund request. onSuccess reports the pay type that was refunded, and onFailed
     * reports a message for display.
     */
    interface RefundPayCallBack {
        fun onSuccess(payType: Int)
        fun onFailed(errorMessage: String)
    }
}
