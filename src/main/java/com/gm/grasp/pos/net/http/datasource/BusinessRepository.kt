/*
 * Routes point-of-sale business requests (bills, refunds, stock, shifts, member cards and
 * payments, coupons, stored orders, dishes and kitchen printing) to one of two Retrofit service
 * interfaces. Both services are created once from the shared RetrofitManager when the single
 * instance is built. Each method only builds a call and passes it to asyncCall with the caller's
 * lifecycle transformer and observer, so results reach the caller through the observer rather than
 * as a return value. Most methods choose the service per call from
 * SettingsManager.isLocalServer(): true selects mPcBusinessService and false selects
 * mBusinessService. Some methods skip that check and always use one service, and callers obtain
 * the repository through getInstance.
 */
package com.gm.grasp.pos.net.http.datasource

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.DailySettlementReport
import com.gm.grasp.pos.net.http.entity.Estimated
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.OrderRrmark
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.ShiftReport
import com.gm.grasp.pos.net.http.entity.Vip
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
import com.gm.grasp.pos.net.http.service.BusinessService
import com.gm.grasp.pos.net.http.service.pcservice.PcBusinessService
import com.trello.rxlifecycle2.LifecycleTransformer

/**
 * 收银业务数据仓库：（单例模式 Double Check）
 */
class BusinessRepository private constructor(context: Context) : BusinessDataSource {

    /**
     * 注： @see [RetrofitManager]
     */
    private lateinit var mRetrofitManager: RetrofitManager
    /**
     * Serves the branch taken when the setting is false, and the methods that always use this
     * service (daily settle, reverse refund, blank-out). It is assigned in init, so it is set
     * before any method can run.
     */
    private lateinit var mBusinessService: BusinessService
    /**
     * Serves the branch taken when isLocalServer() is true, and the stored-order, dish, remark,
     * pledge and kitchen-print methods regardless of that setting.
     */
    private lateinit var mPcBusinessService: PcBusinessService

    /**
     * 安卓资源上下文
     */
    private lateinit var mContext: Context

    /**
     * Runs once per process through getInstance, and assigns every lateinit field, so no method
     * can reach an uninitialised one.
     */
    init {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to an Activity handed to getInstance.
        mContext = context.applicationContext
        mRetrofitManager = RetrofitManager.getInstance()
        // Each service object is created once here and reused for every request made through this
        // repository.
        mBusinessService = mRetrofitManager.createService(BusinessService::class.java)
        mPcBusinessService = mRetrofitManager.createService(PcBusinessService::class.java)
    }

    /**
     * 保存账单【区分触版】
     * @param billParam 上传账单 Param
     * @param lt rx生命周期
     * @param resultObserver 自定义观察者（主要用于处理请求结果）
     */
    override fun saveBill(billParam: UploadBillParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {

        // Branch order matters. The re-paying check comes first, so a reverse checkout always goes
        // to mBusinessService.reverseCheckout, even on a local server, and isLocalServer() is not
        // read in that case. Example: re-paying true and local server true sends reverseCheckout;
        // re-paying false and local server true sends mPcBusinessService.saveBill.
        when {
            DataManager.isRePaying() ->
                //注：反结账忽略触版判断
                mRetrofitManager.asyncCall(lt, mBusinessService.reverseCheckout("", billParam), resultObserver)
            // isLocalServer() returns a nullable Boolean. A null value throws NullPointerException
            // on the caller's thread before any request is built, so the observer receives
            // nothing.
            SettingsManager.isLocalServer() ?: throw NullPointerException() ->
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.saveBill("", billParam), resultObserver)
            else ->
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.saveBill("", billParam), resultObserver)
        }

    }

    /**
     * 根据账单号退款
     * @param refundParam 退款Param
     * @param lt rx生命周期
     * @param resultObserver 自定义观察者（主要用于处理请求结果）
     */
    override fun refund(refundParam: RefundBillParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        // Uses the same routing as saveBill without the re-paying case: true goes to the local
        // service, false to the remote one, and null throws.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() ->
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.refund("", refundParam), resultObserver)
            else ->
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.refund("", refundParam), resultObserver)
        }
    }

    /**
     * 新增商品库存
     * @param paramMap
     * @param lt
     * @param resultObserver
     */
    override fun addProductStock(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>?, resultObserver: HttpResultObserver<Any>) {
        // lt is nullable here and is passed to asyncCall unchanged.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() ->
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.addProductStock("", paramMap), resultObserver)
            else ->
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.addProductStock("", paramMap), resultObserver)
        }
    }

    /**
     * 批量新增商品库存
     * @param params
     * @param lt
     * @param resultObserver
     */
    override fun batchAddProductStock(params: List<ProductStockParam>, lt: LifecycleTransformer<HttpResult<Any>>?, resultObserver: HttpResultObserver<Any>) {
        // The whole list is sent as one request through mBusinessService.batchAddProductStock. A
        // null setting throws as in the other methods.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
            } //触版
            else ->
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.batchAddProductStock("", params), resultObserver)
        }
    }

    /**
     * 移除商品库存
     * @param paramMap
     * @param lt
     * @param resultObserver
     */
    override fun removeProductStock(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        // Sends the same ParamMap type as addProductStock to the matching remove endpoint of the
        // chosen service.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() ->
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.removeProductStock("", paramMap), resultObserver)
            else ->
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.removeProductStock("", paramMap), resultObserver)
        }
    }

    /**
     * 根据门店ID获取商品库存
     * @param lt rx生命周期
     * @param resultObserver 自定义观察者（主要用于处理请求结果）
     */
    override fun getProductStockByStoreId(storeId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<Estimated>>>?, resultObserver: HttpResultObserver<ArrayList<Estimated>>) {
        // storeId is passed as given by the caller. Unlike getVipInfo, it is not read from
        // DataManager.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() ->
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.getProductStockByStoreId("", storeId), resultObserver)
            else ->
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.getProductStockByStoreId("", storeId), resultObserver)
        }
    }

    /**
     * 交接班
     * @param paramMap 请求参数集合
     * @param lt
     * @param resultObserver 自定义回调
     */
    override fun shift(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        // Both this handover and getShiftReport read the same setting, so they reach the same
        // service as long as isLocalServer() does not change between the two calls.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() ->
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.shift("", paramMap), resultObserver)
            else ->
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.shift("", paramMap), resultObserver)
        }
    }

    /**
     * 获取交班报表数据
     * @param paramMap 请求参数集合
     * @param lt
     * @param resultObserver 自定义回调
     */
    override fun getShiftReport(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<ShiftReport>>, resultObserver: HttpResultObserver<ShiftReport>) {
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() ->
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.getShiftReport("", paramMap), resultObserver)
            else ->
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.getShiftReport("", paramMap), resultObserver)
        }
    }

    /**
     * 日结
     * @param storeId 门店ID
     * @param lt
     * @param resultObserver 自定义回调
     */
    override fun dailySettle(storeId: Long, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        // Always uses mBusinessService. The local-server setting is not read, so no
        // NullPointerException can come from it here.
        mRetrofitManager.asyncCall(lt, mBusinessService.dailySettle("", storeId), resultObserver)
    }

    /**
     * 获取日结汇总报表
     * @param storeId 门店ID
     * @param date 查询日期
     * @param lt
     * @param resultObserver 自定义回调
     */
    override fun getDailySettlementReport(storeId: Long, date: String, lt: LifecycleTransformer<HttpResult<DailySettlementReport>>, resultObserver: HttpResultObserver<DailySettlementReport>) {
        // The report request goes through mBusinessService.getDailySettleReport, with the store ID
        // and the date string passed unchanged.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
            } //触版
            else ->
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.getDailySettleReport("", storeId, date), resultObserver)
        }
    }

    /**
     * 根据账单号获取押金信息
     * @param billNumber 账单号
     * @param lt
     * @param resultObserver
     */
    override
    /**
     * Always uses mPcBusinessService, whatever isLocalServer() returns.
     */
    fun getPledgeByBillnumber(billNumber: String, lt: LifecycleTransformer<HttpResult<String>>, resultObserver: HttpResultObserver<String>) {
        mRetrofitManager.asyncCall(lt, mPcBusinessService.getPledgeByBillnumber("", billNumber), resultObserver)
    }

    /**
     * 获取VIP信息
     * @param vipNum vip卡号
     * @param lt lt
     * @param resultObserver 观察者
     */
    fun getVipInfo(vipNum: String, lt: LifecycleTransformer<HttpResult<Vip>>, resultObserver: HttpResultObserver<Vip>) {
        // The setting is read first, so a null setting throws before the store is looked up. The
        // store ID then comes from DataManager.getStore() rather than from the caller. If there is
        // no store or no storeId, NullPointerException is thrown before any request is sent.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.getMemberCard("", vipNum, DataManager.getStore()?.storeId
                        ?: throw NullPointerException()), resultObserver)
            }
            else -> {
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.getMemberCard("", vipNum, DataManager.getStore()?.storeId
                        ?: throw NullPointerException()), resultObserver)
            }
        }
    }

    /**
     * 获取会员积分规则
     * @param paramMap json参数
     * @param lt 生命周期
     * @param resultObserver 观察者
     */
    override fun getMemberShipPointRole(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<PointRate>>, resultObserver: HttpResultObserver<PointRate>) {
        // Both branches send the same ParamMap; only the target service differs.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.getMembershipPointRole("", paramMap), resultObserver)
            }
            else -> {
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.getMembershipPointRole("", paramMap), resultObserver)
            }
        }

    }

    /**
     * 会员支付
     * @param memberPayParam memberPayParam
     * @param lt lt
     * @param resultObserver resultObserver
     */
    override fun memberPay(memberPayParam: MemberPayParam, lt: LifecycleTransformer<HttpResult<MemberPayResult>>, resultObserver: HttpResultObserver<MemberPayResult>) {
        // Both services return MemberPayResult, so the same observer works whichever branch runs.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.memberPay("", memberPayParam), resultObserver)
            }
            else -> {
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.memberPay("", memberPayParam), resultObserver)
            }
        }
    }

    /**
     * The two branches call differently named endpoints with the same RefundPayParam:
     * memberPayRefund on the local service and refundByRetailCheckOutId on the remote one. The
     * observer here is a LoadingObserver rather than an HttpResultObserver.
     */
    override fun refundPay(refundPayParam: RefundPayParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: LoadingObserver<Any>) {
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.memberPayRefund("", refundPayParam), resultObserver)
            }
            else -> {
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.refundByRetailCheckOutId("", refundPayParam), resultObserver)
            }
        }
    }

    /**
     * Unlike refundPay, both services expose an endpoint of the same name here, and each receives
     * the same RefundPayParam.
     */
    override fun refundByCreditCheckOutId(refundPayParam: RefundPayParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: LoadingObserver<Any>) {
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.refundByCreditCheckOutId("", refundPayParam), resultObserver)
            }
            else -> {
                //注：非触版
                mRetrofitManager.asyncCall(lt, mBusinessService.refundByCreditCheckOutId("", refundPayParam), resultObserver)
            }
        }
    }

    /**
     * Sends a request carrying no caller data through mPcBusinessService when the setting is true.
     * A null setting throws.
     */
    override fun getCardNum(lt: LifecycleTransformer<HttpResult<String>>, resultObserver: HttpResultObserver<String>) {
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.getCardNum(""), resultObserver)
            }
        }
    }

    /**
     * Works like getCardNum, but the observer receives a bill number string from
     * mPcBusinessService.getBillNum.
     */
    override fun getBillNum(lt: LifecycleTransformer<HttpResult<String>>, resultObserver: HttpResultObserver<String>) {
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.getBillNum(""), resultObserver)
            }
        }
    }

    /**
     * couponCode and operType are forwarded unchanged to whichever service the setting selects.
     */
    override fun checkCoupCode(couponCode: String, operType: Int, lt: LifecycleTransformer<HttpResult<Coupon>>, resultObserver: HttpResultObserver<Coupon>) {
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.checkCoupCode("", couponCode, operType), resultObserver)
            }
            else -> mRetrofitManager.asyncCall(lt, mBusinessService.checkCoupCode("", couponCode, operType), resultObserver)
        }
    }

    /**
     * Order remarks are written here and read by getOrderRemark only through mPcBusinessService,
     * without reading the setting.
     */
    override fun addOrderRemark(orderRemark: OrderRrmark, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: LoadingObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mPcBusinessService.addOrderRemark("", orderRemark), resultObserver)
    }

    override fun getOrderRemark(billNumber: String, lt: LifecycleTransformer<HttpResult<OrderRrmark>>, resultObserver: LoadingObserver<OrderRrmark>) {
        mRetrofitManager.asyncCall(lt, mPcBusinessService.getOrderRemark("", billNumber), resultObserver)
    }

    /**
     * (触版)获取主机存储的数据
     */
    override fun getStorageOrderByGUID(orderGuid: String, lt: LifecycleTransformer<HttpResult<PcServerOrderInfoParam>>, resultObserver: HttpResultObserver<PcServerOrderInfoParam>) {
        // The store ID is read from DataManager, as in getStorageOrders. A missing store throws
        // before the request is built.
        mRetrofitManager.asyncCall(lt, mPcBusinessService.getStorageOrderByGUID("", orderGuid, DataManager.getStore()?.storeId
                ?: throw NullPointerException()), resultObserver)
    }

    /**
     * (触版)在主机存储数据
     */
    override fun setStorageOrder(orderInfoParam: PcServerOrderInfoParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        // Unlike the other stored-order methods, this one reads the setting before sending, and
        // sends through mPcBusinessService when it is true.
        when {
            SettingsManager.isLocalServer() ?: throw NullPointerException() -> {
                //触版
                mRetrofitManager.asyncCall(lt, mPcBusinessService.setStorageOrder("", orderInfoParam), resultObserver)
            }
        }
    }

    /**
     * (触版)根据订单GUID删除订单
     *
     * @param orderGuid      订单guid
     */
    override fun deleteStorageOrder(orderGuid: String, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        // Deletes by GUID alone; no store ID is added to this request.
        mRetrofitManager.asyncCall(lt, mPcBusinessService.deleteStorageOrder("", orderGuid), resultObserver)
    }

    /**
     * (触版)获取主机默认存储的订单
     *
     */
    override fun getDefaultStorageOrder(lt: LifecycleTransformer<HttpResult<PcServerOrderInfoParam>>, resultObserver: HttpResultObserver<PcServerOrderInfoParam>) {
        mRetrofitManager.asyncCall(lt, mPcBusinessService.getDefaultStorageOrder(""), resultObserver)
    }

    /**
     * (触版)获取主机存储的订单
     */
    override fun getStorageOrders(lt: LifecycleTransformer<HttpResult<List<PcServerOrderInfoParam>>>, resultObserver: HttpResultObserver<List<PcServerOrderInfoParam>>) {
        // The observer receives a List<PcServerOrderInfoParam> for the current store taken from
        // DataManager.
        mRetrofitManager.asyncCall(lt, mPcBusinessService.getStorageOrders("", DataManager.getStore()?.storeId
                ?: throw NullPointerException()), resultObserver)
    }

    /**
     * 加菜
     *
     * @param addDishParam 新增的菜品信息
     */
    override fun addDish(addDishParam: PcServerOrderInfoParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>) {
        // addDish and the two product-change methods use star-projected result types, so the
        // observer cannot rely on a specific result type.
        mRetrofitManager.asyncCall(lt, mPcBusinessService.addDish("", addDishParam), resultObserver)
    }

    /**
     * 快餐换菜
     */
    override fun productChange4Fast(dishChangeParam: DishChangeParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>) {
        mRetrofitManager.asyncCall(lt, mPcBusinessService.productChange4Fast("", dishChangeParam), resultObserver)
    }

    /**
     * 桌台换菜
     */
    override fun productChange4Table(dishChangeParam: DishChangeParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>) {
        mRetrofitManager.asyncCall(lt, mPcBusinessService.productChange4Table("", dishChangeParam), resultObserver)
    }

    /**
     * tableGuids is a single String passed as is; this code does not split or check it.
     */
    override fun kitchenPrintByTableGuid(tableGuids: String, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: LoadingObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mPcBusinessService.kitchenPrintByTableGuid("", tableGuids), resultObserver)
    }

    /**
     * Sends the same UploadBillParam type used by saveBill to the print endpoint, always on
     * mPcBusinessService.
     */
    override fun kitchenPrintByBillInfo(billParam: UploadBillParam, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        //触版打印
        mRetrofitManager.asyncCall(lt, mPcBusinessService.kitchenPrintByBillInfo("", billParam), resultObserver)
    }

    /**
     * Always goes to mPcBusinessService with the full order info, whatever the setting.
     */
    override fun productChangeAndPrint4Fast(orderInfoParam: PcServerOrderInfoParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>) {
        mRetrofitManager.asyncCall(lt, mPcBusinessService.productChangeAndPrint4Fast("", orderInfoParam), resultObserver)
    }

    override fun addPayInfoByBillNumber(orderInfoParam: PcServerOrderInfoParam, lt: LifecycleTransformer<HttpResult<*>>, resultObserver: HttpResultObserver<*>) {
        mRetrofitManager.asyncCall(lt, mPcBusinessService.addPayInfoByBillNumber("", orderInfoParam), resultObserver)

    }

    /**
     * Reverse refund, and blankOutOrder below, go only to mBusinessService, keyed by bill number,
     * whatever the setting.
     */
    override fun reverseRefund(billNumber: String, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mBusinessService.reverseRefund("", billNumber), resultObserver)
    }

    override fun blankOutOrder(billNumber: String, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt, mBusinessService.blankOutOrder("", billNumber), resultObserver)
    }


    companion object {
        /**
         * 单例模式
         */
        private var instance: BusinessRepository? = null

        /**
         * Uses double-checked lazy creation. The first check avoids locking once the instance
         * exists. The second check inside synchronized stops two threads that both saw null from
         * building two instances. Only the first successful call uses its context argument; later
         * calls return the existing instance and ignore theirs.
         */
        fun getInstance(context: Context) = instance
                ?: synchronized(this) {
                    instance ?: BusinessRepository(context).also { instance = it }
                }!!
    }

}
