package com.gm.grasp.pos.ui.pay

import android.content.Context
import android.text.TextUtils
import com.cuityk.libpay.PayCallback
import com.cuityk.libpay.PayManager
import com.cuityk.libpay.model.BillPayModel
import com.cuityk.libpay.model.BillRefundPayModel
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.algorithm.PayAlgorithm
import com.gm.grasp.pos.algorithm.PaySpecialAlgorithm
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.BillManager
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PayManagers
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper

class PayPresenter (private val mContext: Context, private val mPayView: PayContract.View) : LoadDataPresenter(), PayContract.Presenter {

    private lateinit var mBusinessRepository: BusinessRepository

    /**
     * 获取商品优惠券的金额
     */
    override fun getProductCouponPrice(coupon: Coupon, dbScBill: DbSCBill, mProductCouponMap: HashMap<String, Coupon>): Double {
        // Double.MAX_VALUE is a sentinel so the first matching usePrice always wins the min. The
        // coupon ends up worth the cheapest matching unit price.
        var price = Double.MAX_VALUE
        var hasDiscount = false
        val bill = dbScBill.clone()
        var scCanCompareProductList: MutableList<DbSCProduct> = mutableListOf()
        //查出商品中 设置的商品优惠券的商品
        for (scProduct in bill!!.scProducts!!) {
            if (coupon.standardId == scProduct.standardId &&
                    !scProduct.isGift &&
                    !scProduct.isRefund &&
                    scProduct.isPromotion) {
                scCanCompareProductList.add(scProduct)
            }
        }
        //把已选的product 用于商品券的商品去除
        if (!mProductCouponMap.isNullOrEmpty()) {
            // Each coupon already chosen uses up one unit of the first candidate whose usePrice
            // equals the coupon value. The break limits it to one unit per coupon. For example, a
            // product with qty 2 at 10.0 and two coupons of value 10.0: the first coupon drops qty
            // to 1, and the second removes the product.
            for (couponEntry in mProductCouponMap.entries) {
                val iterator = scCanCompareProductList.iterator()
                while (iterator.hasNext()) {
                    val scProduct = iterator.next()
                    if (scProduct.usePrice == couponEntry.value.value) {
                        // Only a qty of exactly 1.0 removes the product. Other quantities are
                        // decremented, and any that end up zero or negative are filtered out by
                        // the qty > 0 check below.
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
        for (scProduct in scCanCompareProductList) {
            if (scProduct.standardId == coupon.standardId && scProduct.usePrice > 0 && scProduct.qty > 0) {
                hasDiscount = true
                price = Math.min(price, scProduct.usePrice)
            }
        }
        // When nothing matches, 0.0 is returned instead of the sentinel.
        if (!hasDiscount) {
            price = 0.0
        }
        return price
    }


    /**
     * 获取下单主题的优惠
     */
    override fun getBillAmountPrice(billReduceAmount: Double, scProductList: List<PayScProduct>?, totalPayablePrice: Double): Double {
        if (arrayIsEmpty(scProductList)) {
            return 0.0
        }
        // The bill reduction is capped at the payable total, so it never exceeds what is owed. An
        // empty product list yields 0.
        return Math.min(billReduceAmount, totalPayablePrice)
    }

    override fun getPaymentList() {
        loadPaymentList(mPayView.bindLifecycle())
    }

    override fun setPaymentList(paymentList: List<DbPayment>?) {
        if (!arrayIsEmpty(paymentList)) {
            val payModels = mutableListOf<PayModel>()
            for (payment in paymentList!!) {
                // Only payment types in PAY_WAY_TYPE_LIST are offered. GRASP is offered only when
                // the user has a graspPayID, which doGraspPay dereferences with !!.
                if (PayManagers.PAY_WAY_TYPE_LIST.contains(payment.paymentWayType.toInt())) {
                    if (payment.paymentWayType.toInt() ==  PosConstants.PayConst.PayWayTypeId.GRASP) {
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

    override fun checkCoupCode(coupCode: String) {
        mBusinessRepository.checkCoupCode(coupCode, 1, mPayView.bindLifecycle(), object : LoadingObserver<Coupon>(mContext) {
            override fun onSuccess(result: HttpResult<Coupon>?) {
                // A null result is turned into a NullPointerException. A result whose data is null
                // shows a toast instead.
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

    override fun doRefundPayOfGrasp(outTradeNo: String, payTotalPrice: Double, refundPayPrice: Double) {
        val user = DataManager.getUser()!!
        val graspPayID = user.graspPayID!!
        val refundOutTradeNo = outTradeNo
        val billRefundPayModel = BillRefundPayModel(graspPayID, payTotalPrice, refundPayPrice, refundOutTradeNo, "")
        PayManager.instance.refundPay(billRefundPayModel, object : PayCallback(){
            override fun onSuccess(outTradeNo: String, tradeNo: String) {
                // Both toasts tell the operator that the original payment failed; they differ only
                // in whether the refund went through.
                mPayView.showToast("任我行支付失败，已退款")
            }

            override fun onFail(code: Int, message: String) {
                mPayView.showToast("任我行支付失败，退款失败")
            }
        })
    }

    override fun doGraspPay(payPrice: Double, payCode: String) {
        val loadingDialog = DialogHelper.createLoadingDialog(mContext, "支付中，请稍后...")
        loadingDialog.show()
        // The amount is rounded once here, and the same rounding is applied to the value passed to
        // the view on success.
        val num = NumFormatUtil.numberRound(payPrice)
        val title = PosConstants.PayConst.TITLE
        val desc = PosConstants.PayConst.TITLE
        val graspPayID = DataManager.getUser()!!.graspPayID!!  //获取 graspPayID
        // The trade number is built from the store's posCode and the pay-bill counter. The counter
        // only advances in onSuccess, so a failed attempt reuses the same number on retry.
        val outTradeNo = BillManager.createPayTradeNum(DataManager.getStore()!!.posCode!!, DataManager.getPayBillNumberInc()).toString() //交易流水号
        val storeName = DataManager.getStore()!!.storeName
        val storeId = DataManager.getStore()!!.storeId.toString()
        val operatorId = DataManager.getUser()!!.userId.toString()
        val operatorName = DataManager.getUser()!!.name!!
        val billPayModel = BillPayModel(title, desc, graspPayID, payCode, num, outTradeNo, storeName, storeId, operatorId, operatorName)
        val payCallback = object : PayCallback() {
            override fun onSuccess(outTradeNo: String, tradeNo: String) {
                // The loading dialog is dismissed on both the success and failure paths.
                loadingDialog.dismiss()
                mPayView.showToast("任我行支付成功")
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

    override fun getTotalPriceNotHasAdd(scProductList: List<DbSCProduct>?, totalPrice: Double): Double {
        var result = 0.0
        result = CalculateUtil.sub(totalPrice, getSCAddTotalPrice(scProductList))
        // Written as !(result > 0) so that NaN is clamped to 0 as well as negatives. For example,
        // total 50 minus add-ons 60 gives 0.
        if (!(result > 0)) {
            result = 0.0
        }
        return result
    }


    override fun moneyCount(number: Double): Double {
       return PayAlgorithm.moneyCount(number)
    }

    /**
     * 获取订单原价总额
     */
    override fun getOriginTotalPrice(scProductList: List<PayScProduct>?): Double {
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
        val result = 0.0
        if (arrayIsEmpty(productList)) {
            return result
        }
        var total = 0.0
        for (scProductRefund in productList) {
            val price = PaySpecialAlgorithm.calShoppingCartPrice(scProductRefund)
            // The running total is passed through getBigDecimal after every addition, not once at
            // the end.
            total = NumFormatUtil.getBigDecimal(CalculateUtil.add(total, price)).toDouble()
        }
        return total
    }


}
