package com.gm.grasp.pos.ui.pspay

import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.Estimated
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.MemberPayParam
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.param.UploadBillParam.BillProductInfo
import com.gm.grasp.pos.ui.pay.PayPresenter
import com.gm.grasp.pos.view.viewinterface.LoadingView
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * Contract for the pay screen. View receives results and presenter callbacks, and Presenter runs
 * the requests. All amounts are Double values.
 */
interface PsPayContract {

    /**
     * Besides BaseView, the view must also show toasts and loading states, which the presenter
     * drives directly.
     */
    interface View : BaseView, ToastView, LoadingView {

        /**
         * 跳转到首页
         */
        fun skipHomePage()


        /**
         * 获取设置默认支付方法
         */
        fun setPaymentList(paymentList: List<PayModel>)

        /**
         * vip is nullable, so the view must handle a call with no member.
         */
        fun getVipSuccess(vip: Vip?)

        /**
         * The pledge is passed as a String, not a number.
         */
        fun setPledge(pledge: String)

        /**
         * 根据订单号成功回调
         */
        fun onGetOrderInfoSuccess(orderInfo: PcServerOrderInfoParam)

        /**
         * 线下支付成功后新增支付方式回调
         */
        fun addPayInfoSucces(orderInfoParam: PcServerOrderInfoParam)

        /**
         * 设置营销计划去了成功
         */
        fun setMarkPlanList(markPlanList: List<DbMarkPlan>?)

        /**
         * 设置会员积分比例成功
         */
        fun setPointRole(pointRate: PointRate)

        /**
         * 获取最优方案成功回调
         */
        fun onGetEstimatedSuccess(resultList: ArrayList<Estimated>)


        fun onCheckCoupCodeSuccess(coupon: Coupon)

        /**
         * 会员支付(仅限会员储值卡)成功
         * @param payType 支付方式
         * @param payAmount 支付金额
         * @param couponCode 优惠券码
         * @param memberPayResult 储值卡回调返回
         */
        fun onMemberPaySuccess(payType: Int, payAmount: Double, couponCode: String, memberPayResult: MemberPayResult)

        /**
         * 会员支付(仅限鼓楼云支付)成功
         * @param outTradeNo 订单号
         * @param tradeNo tradeNo
         */
        fun setGraspPaySuccessResult(outTradeNo: String, tradeNo: String, payPrice: Double)

        /**
         * 会员支付失败
         * @param payType 支付类型
         */
        fun onMemberPayFailed(payType: Int, couponCode: String, msg: String)

    }

    /**
     * Presenter for paying an order. Several methods are pure calculations that return amounts
     * rather than reporting through View callbacks.
     */
    interface Presenter : BasePresenter {
        /**
         * @param orderGuid  挂单GUID
         * 获取挂单支付信息
         */
        fun getOrderByGuid(orderGuid: String)

        /**
         * 根据账单号获取押金
         * @param billNumber 账单号
         */
        fun getPledgeByBillnumber(billNumber: String)

        /**
         * 获取会员支付方式列表
         *
         */
        fun getPaymentList()

        /**
         * 校验vip卡号是否有效
         *
         */
        fun getVipInfo(vipNum: String)

        /**
         * 获取营销计划
         *
         */
        fun loadMarketingPlanList(vip: Vip?)

        /**
         * 获取会员积分规则
         *
         */
        fun getMembershipPointRole(memberCardId: Long)

        fun getEstimatedList()

        fun productChange4Table(orderInfo: DishChangeParam)

        /**
         * @param orderInfoParam       收银完成的订单数据实体
         * @param totalPrice           总计
         * @param paymentPrice         实收金额
         * @param marketPlan           营销计划
         * @param productCoupon        商品级优惠券map
         * @param couponAmount         优惠券使用的总额
         * @param vip                  会员
         * @param payWays              支付方式
         * @param changePrice          找零
         * @param scrubMoney           抹零
         * @param orderType            订单类型
         * @param tableId              桌台ID
         * 上传订单信息
         */
        fun uploadBill(orderInfoParam: PcServerOrderInfoParam, totalPrice: Double, paymentPrice: Double, marketPlan: DbMarkPlan?, marketPlanDetail: DbMarkPlanDetail?, marketAmount: Double, coupon: HashMap<String, Coupon>?, productCoupon: HashMap<String, Coupon>?, couponAmount: Double, billReduceAmount: Double, billDiscountAmount: Double, vip: Vip?, payWays: ArrayList<UploadBillParam.BillPayInfo>, changePrice: Double, scrubMoney: Double, payDetailIdMap: HashMap<String, Long>, orderType: Int, tableId: Long, productCouponPriceMap: HashMap<Long, Double>)

        /**
         * Takes the amount to pay and a payment code as two separate values.
         */
        fun doGraspPay(payPrice: Double, payCode: String)
        /**
         * 校验最优惠方案
         */
        fun checkEstimate(productInfoList: List<BillProductInfo>, estimatedList: List<Estimated>): List<BillProductInfo>

        /**
         * 刷新订单总额
         *
         * @param number 金额
         * @return 总额
         */
        fun moneyCount(number: Double): Double

        /**
         * @param payType            支付类型
         * @param paymentWayId       支付方式ID
         * @param paymentWayName     支付方式名称
         * @param payAmount          支付金额
         * @param memberCardId       会员卡ID
         * @param copuerCode         优惠券码
         * @param projectId          专案ID
         * @param creditUserId       赊欠用户ID
         * 会员/储值卡支付方式支付
         */
        fun memberPay(payType: Int, paymentWayId: Long, paymentWayName: String, payAmount: Double, memberCardId: Long, graspPay: MemberPayParam.BillPayInfoBean.GraspPay, copuerCode: String, projectId: Long, creditUserId: Long)

        /**
         * @param payType        支付方式
         * @param payDetailId    储值卡payDetailId
         * @param copuerCode     优惠券码
         * @param memberPointId  积分payDetailId
         * @param callback       回调
         * 退款
         */
        fun refundPay(payType: Int, payDetailId: Long, copuerCode: String, memberPointId: Long, callback: PayPresenter.RefundPayCallBack?)


        /**
         * @param creditCheckOutId    储值卡creditCheckOutId
         * @param callback            回调
         * 退款
         */
        fun refundByCreditCheckOutId(creditCheckOutId: Long, callback: PayPresenter.RefundPayCallBack?)

        /**
         * @param coupCode 优惠券码
         * 校验优惠券码
         */
        fun checkCoupCode(coupCode: String)

        /**
         * Receives the current payable total, so the coupon amount is worked out against that
         * total rather than a fixed figure.
         */
        fun getCouponPrice(coupon: Coupon, totalPayablePrice: Double): Double

        /**
         * The result is nullable at two levels: the Pair itself may be null, and so may the detail
         * inside it. Callers must check both.
         */
        fun getMarkPlanDetail(marketPlan: DbMarkPlan, productInfoList: List<BillProductInfo>?, totalPayablePrice: Double): Pair<DbMarkPlanDetail?, Double>?

        fun getTotalPayablePrice(orderInfo: PcServerOrderInfoParam, vip: Vip?): Double

        /**
         * The order amount is derived from the bill reduction, the order and the payable total
         * passed in. No member is involved.
         */
        fun getOrderAmountPrice(billReduceAmount: Double, orderInfo: PcServerOrderInfoParam, totalPayablePrice: Double): Double

        /**
         * Receives the map of product coupons already in use, keyed by String, along with the
         * coupon being priced.
         */
        fun getProductCouponPrice(coupon: Coupon, billInfo: UploadBillParam, mProductCouponMap: HashMap<String, Coupon>): Double

        /**
         * Both the total paid and the refund amount are passed. They are separate values and need
         * not be equal.
         */
        fun doRefundPayOfGrasp(outTradeNo: String, payTotalPrice: Double, refundPayPrice: Double)

        /**
         * 会员储值卡打印小票
         *
         * @param billNUmber 账单号
         * @param payAmount  储值卡交易金额
         * @param oldVip     会员
         */
        fun doVipPayPrint(billNUmber: String, payAmount: Double, oldVip: Vip?)

        /**
         * 新增收银支付信息
         * @param orderInfoParam 支付信息
         */
        fun addPayInfoByBillNumber(orderInfoParam: PcServerOrderInfoParam)
    }
}
