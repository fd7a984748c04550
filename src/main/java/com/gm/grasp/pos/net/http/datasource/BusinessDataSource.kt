/*
 * Declares the store business calls the POS makes over HTTP: shift and daily settlement with their
 * reports, host bill and card numbers, bill upload, product stock lists, dish changes, temporarily
 * stored orders, order remarks, voiding, refunds, member payment, kitchen printing, pledge lookup
 * and coupon checks. Every method returns Unit, and the response comes back as an HttpResult
 * payload to the observer argument. The RxLifecycle transformer binds the request to a lifecycle
 * so the stream ends with it. The two type arguments must agree: a transformer over
 * HttpResult<ShiftReport> pairs with an observer of ShiftReport.
 */
package com.gm.grasp.pos.net.http.datasource

import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.DailySettlementReport
import com.gm.grasp.pos.net.http.entity.Estimated
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.OrderRrmark
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.ShiftReport
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.MemberPayParam
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.ProductStockParam
import com.gm.grasp.pos.net.http.param.RefundBillParam
import com.gm.grasp.pos.net.http.param.RefundPayParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.trello.rxlifecycle2.LifecycleTransformer

import java.util.ArrayList

/**
 * Callers must pass the exact observer type declared: getOrderRemark, addOrderRemark,
 * kitchenPrintByTableGuid, refundByCreditCheckOutId and refundPay take LoadingObserver, and every
 * other method takes HttpResultObserver. Only addProductStock, batchAddProductStock and
 * getProductStockByStoreId declare a nullable transformer. The three product change methods,
 * addPayInfoByBillNumber and addDish use star-projected HttpResult<*> types, so their observers
 * get a payload of unknown type. PcServerOrderInfoParam is both sent by several calls and returned
 * by the stored-order queries, and UploadBillParam serves both saveBill and
 * kitchenPrintByBillInfo.
 */
interface BusinessDataSource {

    /**
     * 结班
     */
    fun shift(paramMap : ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 获取交班报告
     */
    fun getShiftReport(paramMap : ParamMap, lt: LifecycleTransformer<HttpResult<ShiftReport>>, resultObserver: HttpResultObserver<ShiftReport>)

    /**
     * 保存订单数据
     */
    fun saveBill(billParam: UploadBillParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 日结
     */
    fun dailySettle(storeId:Long, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 获取日结报告
     */
    fun getDailySettlementReport(storeId: Long, date: String, lt: LifecycleTransformer<HttpResult<DailySettlementReport>>, resultObserver: HttpResultObserver<DailySettlementReport>)

    /**
     * 获取主机单号
     */
    fun getBillNum(lt: LifecycleTransformer<HttpResult<String>>, resultObserver: HttpResultObserver<String>)

    /**
     * 获取卡单号
     */
    fun getCardNum(lt: LifecycleTransformer<HttpResult<String>>, resultObserver: HttpResultObserver<String>)

    /**
     * 商品沽清
     */
    fun addProductStock(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>?, resultObserver: HttpResultObserver<Any>)

    /**
     * 批量商品沽清
     */
    fun batchAddProductStock(params: List<ProductStockParam>, lt: LifecycleTransformer<HttpResult<Any>>?, resultObserver: HttpResultObserver<Any>)

    /**
     * 删除沽清商品
     */
    fun removeProductStock(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 获取门店沽清
     */
    fun getProductStockByStoreId(storeId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<Estimated>>>?, resultObserver: HttpResultObserver<ArrayList<Estimated>>)

    /**
     * 获取会员积分规则
     */
    fun getMemberShipPointRole(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<PointRate>>, resultObserver: HttpResultObserver<PointRate>)

    /**
     * 更换商品（快餐）
     */
    fun productChange4Fast(dishChangeParams: DishChangeParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>)

    /**
     * 更换商品（台位）
     */
    fun productChange4Table(dishChangeParam: DishChangeParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>)

    /**
     * 更换商品并打印（快餐）
     */
    fun productChangeAndPrint4Fast(orderInfoParam: PcServerOrderInfoParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>)

    /**
     * 运行PC端支付流程
     */
    fun addPayInfoByBillNumber(orderInfoParam: PcServerOrderInfoParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>)

    /**
     * 运行PC端添加菜品流程
     */
    fun addDish(giftDishParam: PcServerOrderInfoParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>)

    /**
     * 获取备注信息
     */
    fun getOrderRemark(billNumber: String, lt: LifecycleTransformer<HttpResult<OrderRrmark>>, resultObserver: LoadingObserver<OrderRrmark>)

    /**
     * 添加备注信息
     */
    fun addOrderRemark(orderRemark: OrderRrmark, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: LoadingObserver<Any>)

    /**
     * 获取临时保存的订单
     */
    fun getStorageOrders(lt: LifecycleTransformer<HttpResult<List<PcServerOrderInfoParam>>>, resultObserver: HttpResultObserver<List<PcServerOrderInfoParam>>)

    /**
     * 获取最后一笔临时保存订单
     */
    fun getDefaultStorageOrder(lt: LifecycleTransformer<HttpResult<PcServerOrderInfoParam>>, resultObserver: HttpResultObserver<PcServerOrderInfoParam>)

    /**
     * 根据订单guid获取临时保存订单
     */
    fun getStorageOrderByGUID(orderGuid: String, lt: LifecycleTransformer<HttpResult<PcServerOrderInfoParam>>, resultObserver: HttpResultObserver<PcServerOrderInfoParam>)

    /**
     * 保存临时订单
     */
    fun setStorageOrder(orderInfoParam: PcServerOrderInfoParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 撤单
     */
    fun blankOutOrder(billNumber: String, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 删除临时订单
     */
    fun deleteStorageOrder(orderGuid: String, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 会员支付
     */
    fun memberPay(memberPayParam: MemberPayParam, lt: LifecycleTransformer<HttpResult<MemberPayResult>>, resultObserver: HttpResultObserver<MemberPayResult>)

    /**
     * 预买单打印厨码
     */
    fun kitchenPrintByTableGuid(tableGuids: String, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: LoadingObserver<Any>)

    /**
     * 打印厨码
     */
    fun kitchenPrintByBillInfo(billParam: UploadBillParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 反写退单
     */
    fun reverseRefund(billNumber: String, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 退单
     */
    fun refund(refundParam: RefundBillParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 根据订单号获取质押金额
     */
    fun getPledgeByBillnumber(billNumber: String, lt: LifecycleTransformer<HttpResult<String>>, resultObserver: HttpResultObserver<String>)

    /**
     * 消费退款（通过creditCheckedOutId来退款）
     */
    fun refundByCreditCheckOutId(refundPayParam: RefundPayParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: LoadingObserver<Any>)

    /**
     * 消费退款（不需要creditCheckedOutId来退款）
     */
    fun refundPay(refundPayParam: RefundPayParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: LoadingObserver<Any>)

    /**
     * 检验优惠核销码
     */
    fun checkCoupCode(couponCode: String, operType: Int, lt: LifecycleTransformer<HttpResult<Coupon>>, resultObserver: HttpResultObserver<Coupon>)
}
