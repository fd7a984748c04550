/*
 * Implements the table-service interface as an app-wide singleton that turns each call into a
 * request on a Retrofit-built PcTableInfoService. It hands that request to
 * RetrofitManager.asyncCall together with the caller's lifecycle transformer and observer. The
 * service proxy and the manager are obtained once in the initializer and shared by every request.
 * No method keeps results or state of its own: each builds its request on the calling thread, and
 * the response reaches the caller only through the observer. A few methods add values the caller
 * does not pass, namely the current store id from DataManager or a timestamp from DateTimeUtil.
 */
package com.gm.grasp.pos.net.http.datasource

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.ReserveInfo
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.net.http.entity.Table
import com.gm.grasp.pos.net.http.entity.TableArea
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.net.http.service.pcservice.PcTableInfoService
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.trello.rxlifecycle2.LifecycleTransformer

/**
 * The constructor is private, so instances come only from getInstance, which keeps one shared
 * repository.
 */
class TableInfoRepository private constructor(context: Context) : TableInfoDataSource {

    /**
     * Holds the application context rather than the one passed in, so the long-lived singleton
     * does not keep a shorter-lived component such as an Activity alive.
     */
    private val mContext: Context
    private val mRetrofitManager: RetrofitManager
    private val mPcTableInfoService: PcTableInfoService


    init {
        this.mContext = context.applicationContext
        this.mRetrofitManager = RetrofitManager.getInstance()
        // Built once here and reused by every request method, so service creation is not repeated
        // per call.
        mPcTableInfoService = mRetrofitManager.createService(PcTableInfoService::class.java)
    }

    override fun contactOrder(tableGuids: String, lt: LifecycleTransformer<HttpResult<Any>>,
                              resultObserver: HttpResultObserver<Any>) {
        // Each forwarding method follows this shape. The service call is constructed first, then
        // asyncCall runs it under lt, which ties the stream to the caller's lifecycle, and reports
        // success or failure to resultObserver.
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.contactOrder("", tableGuids),
                resultObserver)
    }

    override fun startEatingMul(storeId: Long, tableIdStr: String, personNum: Int, orderType: Int,
                                creater: Long, mainTableGuid: String,
                                lt: LifecycleTransformer<HttpResult<Any>>,
                                resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.startEatingMul("", storeId, tableIdStr, personNum,
                        orderType, creater, mainTableGuid),
                resultObserver)
    }

    override fun updateCanPay(tableGuid: String, canPay: Int, isPrint: Int,
                              lt: LifecycleTransformer<HttpResult<Any>>,
                              resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.updateCanPay("", tableGuid, canPay, isPrint),
                resultObserver)
    }

    override fun getStoreUsers(storeId: Long, lt: LifecycleTransformer<HttpResult<List<User>>>,
                               resultObserver: HttpResultObserver<List<User>>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.getStoreUsers("", storeId),
                resultObserver)
    }

    override fun kitchenPrint(addDishParam: PcServerOrderInfoParam,
                              lt: LifecycleTransformer<HttpResult<*>>,
                              resultObserver: HttpResultObserver<*>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.kitchenPrint("", addDishParam),
                resultObserver)
    }

    override fun updateReserveState(paramMap: ParamMap,
                                    lt: LifecycleTransformer<HttpResult<Any>>,
                                    resultObserver: HttpResultObserver<Any>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.updateReserveState("", paramMap),
                resultObserver)
    }

    override fun getReserveList(storeId: String,
                                lt: LifecycleTransformer<HttpResult<List<ReserveInfo>>>,
                                resultObserver: HttpResultObserver<List<ReserveInfo>>) {
        // Appends a timestamp from DateTimeUtil.getTimeStamp2, taken when this method runs, so
        // each fetch carries the current time without the caller supplying it.
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.getReserveList("",
                        storeId, DateTimeUtil.getTimeStamp2()),
                resultObserver)
    }

    override fun getStorageOrderByGUID(tableGuid: String,
                                       lt: LifecycleTransformer<HttpResult<PcServerOrderInfoParam>>,
                                       resultObserver: HttpResultObserver<PcServerOrderInfoParam>) {
        // Although named for storage orders, this issues the service's getOrderInfoByGUID request.
        // The payload arrives as a PcServerOrderInfoParam, the same type that addDish and
        // kitchenPrint send.
        mRetrofitManager.asyncCall(lt, mPcTableInfoService
                .getOrderInfoByGUID("", tableGuid), resultObserver)
    }

    override fun getTableAreaList(storeId: Long, lt: LifecycleTransformer<HttpResult<List<TableArea>>>,
                                  resultObserver: HttpResultObserver<List<TableArea>>) {

        mRetrofitManager.asyncCall(lt, mPcTableInfoService.getTableAreaList("", storeId),
                resultObserver)
    }

    override fun queryTableUsage(paramMap: ParamMap,
                                 lt: LifecycleTransformer<HttpResult<List<Table>>>,
                                 resultObserver: HttpResultObserver<List<Table>>) {
        mRetrofitManager.asyncCall(lt, mPcTableInfoService.queryTableUsage("", paramMap),
                resultObserver)
    }

    override fun queryTableUsageByGUID(tableGuid: String,
                                       lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
                                       resultObserver: HttpResultObserver<StartTableInfo>) {
        // Requires a current store. DataManager.getStore() is forced non-null here, so with no
        // store set this throws NullPointerException on the calling thread before any request is
        // made, and the observer is never called.
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.queryTableUsageByGUID("",
                        DataManager.getStore()!!.storeId, tableGuid),
                resultObserver)
    }

    override fun startEating(paramMap: ParamMap,
                             lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
                             resultObserver: HttpResultObserver<StartTableInfo>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.startEating("", paramMap),
                resultObserver)
    }

    override fun mergeTable(oldTableGuid: String, newTableGuid: String,
                            lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
                            resultObserver: HttpResultObserver<StartTableInfo>) {
        mRetrofitManager.asyncCall(lt, mPcTableInfoService
                .mergeTable("", oldTableGuid, newTableGuid),
                resultObserver)
    }

    override fun exchangeTable(
            oldTableGuid: String, newTableAreaId: Long, newTableId: Long, creater: String,
            lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
            resultObserver: HttpResultObserver<StartTableInfo>) {
        mRetrofitManager.asyncCall(lt, mPcTableInfoService
                .exchangeTable("", oldTableGuid, newTableAreaId, newTableId, creater),
                        resultObserver)
    }

    override fun updateTableInfo(tableGuid: String, personNum: Int, orderType: Int,
                                 lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
                                 resultObserver: HttpResultObserver<StartTableInfo>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.updateTableInfo("", tableGuid, personNum, orderType),
                resultObserver)
    }

    override fun endEating(tableGuid: String, lt: LifecycleTransformer<HttpResult<*>>,
                           resultObserver: HttpResultObserver<*>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.endEating("", tableGuid),
                resultObserver)
    }

    override fun addDish(addDishParam: PcServerOrderInfoParam,
                         lt: LifecycleTransformer<HttpResult<*>>,
                         resultObserver: HttpResultObserver<*>) {
        // The interface's addDish maps to the service's addDish4Table request.
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.addDish4Table("", addDishParam),
                resultObserver)
    }

    override fun productChange4Table(dishChangeParam: DishChangeParam,
                                     lt: LifecycleTransformer<HttpResult<*>>,
                                     resultObserver: HttpResultObserver<*>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.productChange4Table("", dishChangeParam),
                resultObserver)
    }

    override fun productChangeStateAndPrint4Table(orderInfoParam: PcServerOrderInfoParam,
                                                  lt: LifecycleTransformer<HttpResult<*>>,
                                                  resultObserver: HttpResultObserver<*>) {
        mRetrofitManager.asyncCall(lt,
                mPcTableInfoService.productChangeStateAndPrint4Table("", orderInfoParam),
                resultObserver)
    }

    /**
     * Offered only on this class and not on TableInfoDataSource, so callers need the concrete
     * repository. It looks up a member card by vipNum. The safe call turns a missing store into
     * null, which !! then rejects with NullPointerException before the request is built, so the
     * observer is not reached in that case.
     */
    fun getVipInfo(vipNum: String, lt: LifecycleTransformer<HttpResult<Vip>>,
                   resultObserver: HttpResultObserver<Vip>) {
        mRetrofitManager.asyncCall(lt, mPcTableInfoService.getMemberCard("",
                vipNum, DataManager.getStore()?.storeId!!), resultObserver)
    }

    companion object {

        /**
         * Holds the single repository and stays null until the first getInstance call.
         */
        private var instance: TableInfoRepository? = null

        /**
         * Only the first call's context is used; later calls return the existing repository and
         * ignore their argument.
         */
        fun getInstance(context: Context): TableInfoRepository {
            if (instance == null) {
                synchronized(TableInfoRepository.javaClass) {
                    // Checked again under the lock because two threads can both pass the outer
                    // check; without this second check each could construct its own repository.
                    if (instance == null) {
                        instance = TableInfoRepository(context)
                    }
                }
            }
            // Non-null by this point, since one of the branches above has assigned it.
            return instance!!
        }
    }
}
