/*
 * Defines the contract between the payment screen and its presenter. On the presenter side, some
 * methods are pure calculations that return a Double or a Pair, such as payable totals, coupon and
 * marketing-plan amounts and rounding. The rest return nothing and can only report back through
 * the View: loading the bill, plans, payment ways and point rate, checking a coupon code, member
 * and scan payments, refunds, printing and uploading the bill. The View adds navigation and result
 * setters on top of the toast and loading interfaces it extends.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.MemberPayParam
import com.gm.grasp.pos.ui.pay.paydata.PayScBill
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct
import com.gm.grasp.pos.view.viewinterface.LoadingView
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.HashMap

/**
 * Both sides are nested under one name, so implementations are written against
 * PayContract.Presenter and PayContract.View. The refund methods take
 * PayPresenter.RefundPayCallBack, which makes this contract depend on that presenter class.
 */
interface PayContract {
    /**
     * getTotalPayablePrice returns a Double of the kind that getBillAmountPrice, getCouponPrice
     * and getMarkPlanDetail each take as totalPayablePrice. getMarkPlanDetail returns a nullable
     * Pair whose plan detail is itself nullable. uploadBill takes every amount, coupon map and
     * payment map as a separate argument: coupon maps are keyed by String, while
     * productCouponPriceMap is keyed by Long.
     */
    interface Presenter : BasePresenter {
        //加载购物车账单，会员信息
        fun loadBill(scBillId: Long, vip: Vip?)

        /**
         * 获取考虑了改价和折扣之后的总价
         * totalPayablePrice 支付时的应收总价
         * scProductList 购物车列表
         * billReduceAmount 减免金额（对应购物车操作-改价）
         * return 支付时的应收总价
         */
        fun getBillAmountPrice(
            billReduceAmount: Double,
            scProductList: List<PayScProduct>?,
            totalPayablePrice: Double
        ): Double

        /**
         * 获取优惠券金额
         * coupon 优惠券
         * totalPayablePrice 总应收价格
         * return 优惠券的金额
         */
        fun getCouponPrice(
            coupon: Coupon,
            totalPayablePrice: Double
        ): Double

        //获取单品优惠券金额并设置到商品
        fun getProductCouponPrice(
            coupon: Coupon,
            dbScBill: DbSCBill,
            mProductCouponMap: HashMap<String, Coupon>
        ): Double

        //获取商品应收总价（已考虑所有优惠之后的）
        fun getTotalPayablePrice(
            productList: List<PayScProduct>,
            vip: Vip?
        ): Double

        //获取原始总价，不受任何优惠影响
        fun getOriginTotalPrice(
            scProductList: List<PayScProduct>?
        ): Double

        //传入一个money，对其小数位进行处理
        fun moneyCount(number: Double): Double

        //加载营销方案
        fun loadMarketingPlanList(vip: Vip?)

        //获取营销方案详细信息
        fun getMarkPlanDetail(
            marketPlan: DbMarkPlan,
            scProductList: List<PayScProduct>?,
            totalPayablePrice: Double
        ): Pair<DbMarkPlanDetail?, Double>?

        //加载支付方式列表
        fun getPaymentList()

        //校验优惠券
        fun checkCoupCode(coupCode: String)

        //会员支付
        fun memberPay(
            payType: Int,
            paymentWayId: Long,
            paymentWayName: String,
            payAmount: Double,
            vip: Vip?,
            graspPay: MemberPayParam.BillPayInfoBean.GraspPay,
            copuerCode: String,
            projectId: Long,
            creditUserId: Long
        )

        //上传账单
        fun uploadBill(
            mScBill: PayScBill,
            totalPrice: Double,
            paymentPrice: Double,
            marketPlan: DbMarkPlan?,
            marketPlanDetail: DbMarkPlanDetail?,
            marketAmount: Double,
            coupon: HashMap<String, Coupon>?,
            productCoupon: HashMap<String, Coupon>?,
            couponAmount: Double,
            billReduceAmount: Double,
            billDiscountAmount: Double,
            vip: Vip?,
            payWayList: List<DbPayWay>,
            cardNum: String,
            changePrice: Double,
            scrubMoney: Double,
            payDetailIdMap: HashMap<String, Long>,
            productCouponPriceMap: HashMap<Long, Double>
        )

        //退会员卡付款
        fun refundPay(
            payType: Int,
            payDetailId: Long,
            copuerCode: String,
            memberPointId: Long,
            callback: PayPresenter.RefundPayCallBack?
        )

        //通过微信订单号或者支付宝订单号退款，后台使用支付时生成的订单号退款
        fun refundByCreditCheckOutId(
            creditCheckOutId: Long,
            callback: PayPresenter.RefundPayCallBack?
        )

        //会员打印小票
        fun doVipPayPrint(
            billNUmber: String,
            payAmount: Double,
            oldVip: Vip?
        )

        //得到会员积分倍率
        fun getMembershipPointRole(memberCardId: Long)

        //百富通支付
        fun doGraspPay(payPrice: Double, payCode: String)

        //百富通退款
        fun doRefundPayOfGrasp(outTradeNo: String, payTotalPrice: Double, refundPayPrice: Double)

        //从购物车列表中过滤所有是加价商品以及是加价商品的子商品，用于计算改价时传入是金额不包括加价商品
        //如果传入的是 scProductList = A0 A1 A0_1 A1_1 B0 B0_1
        //那么该函数返回的是 B0 B0_1
        fun getTotalPriceNotHasAdd(
            scProductList: List<DbSCProduct>?,
            totalPrice: Double
        ): Double
    }

    /**
     * Extends BaseView, ToastView and LoadingView, so an implementation must also supply their
     * members. Both member-payment outcomes carry payType and the coupon code. Only success
     * carries a MemberPayResult, while failure carries a plain message.
     */
    interface View : BaseView, ToastView, LoadingView {
        //启动首页
        fun skipHomePage()

        //设置购物车账单信息
        fun setBill(payScBill: PayScBill)

        //设置营销方案
        fun setMarkPlanList(markPlanList: List<DbMarkPlan>?)

        //获取支付方式成功
        fun setPaymentList(paymentList: List<PayModel>)

        //校验优惠券成功
        fun onCheckCoupCodeSuccess(coupon: Coupon)

        //会员支付成功
        fun onMemberPaySuccess(
            payType: Int,
            payAmount: Double,
            couponCode: String,
            memberPayResult: MemberPayResult
        )

        //会员支付失败
        fun onMemberPayFailed(payType: Int, couponCode: String, msg: String)

        //设置会员积分倍率
        fun setPointRole(pointRate: PointRate)

        //百富通扫码支付成功
        fun setGraspPaySuccessResult(outTradeNo: String, tradeNo: String, payPrice: Double)
    }
}
