/*
 * Declares the table-service operations the app can request from the server: opening, merging,
 * moving and ending tables, adding, changing and serving dishes, kitchen printing, reservations,
 * store users and table areas. Every operation is asynchronous and returns nothing. The caller
 * passes a LifecycleTransformer and an HttpResultObserver, and the result, wrapped in HttpResult,
 * reaches the caller only through that observer. The transformer's HttpResult type argument
 * matches the observer's payload type, so each request and its callback are typed together.
 * Callers depend on this interface, and TableInfoRepository supplies the implementation that
 * forwards each call to the remote service.
 */
package com.gm.grasp.pos.net.http.datasource

import com.gm.grasp.pos.net.http.entity.ReserveInfo
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.net.http.entity.Table
import com.gm.grasp.pos.net.http.entity.TableArea
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.trello.rxlifecycle2.LifecycleTransformer

/**
 * Operations come in three payload shapes: those typed HttpResult<Any> (contactOrder,
 * startEatingMul, updateCanPay, updateReserveState), those returning concrete data such as
 * StartTableInfo, a PcServerOrderInfoParam, or lists of User, ReserveInfo, Table or TableArea, and
 * those star-projected as HttpResult<*>, whose payload the caller cannot read as a particular
 * type. Two distinct calls are both labelled as merging tables: contactOrder takes all table
 * identifiers in one string, while mergeTable takes an old and a new table guid and returns the
 * resulting StartTableInfo. Most store-scoped methods take storeId as a Long, but getReserveList
 * takes a String, so callers must convert accordingly.
 */
interface TableInfoDataSource {

    /**
     * 并台
     */
    fun contactOrder(tableGuids: String, lt: LifecycleTransformer<HttpResult<Any>>,
                     resultObserver: HttpResultObserver<Any>)

    /**
     * 开台并台
     */
    fun startEatingMul(storeId: Long, tableIdStr: String, personNum: Int, orderType: Int,
                       creater: Long,
                       mainTableGuid: String, lt: LifecycleTransformer<HttpResult<Any>>,
                       resultObserver: HttpResultObserver<Any>)

    /**
     * 桌台暂停状态修改
     */
    fun updateCanPay(tableGuid: String, canPay: Int, isPrint: Int,
                     lt: LifecycleTransformer<HttpResult<Any>>,
                     resultObserver: HttpResultObserver<Any>)

    /**
     * 根据 storeId 获取门店用户
     */
    fun getStoreUsers(storeId: Long, lt: LifecycleTransformer<HttpResult<List<User>>>,
                      resultObserver: HttpResultObserver<List<User>>)

    /**
     * 开台同台上菜 --- 厨房打印
     */
    fun kitchenPrint(addDishParam: PcServerOrderInfoParam,
                     lt: LifecycleTransformer<HttpResult<*>>,
                     resultObserver: HttpResultObserver<*>)

    /**
     * 更新预定信息状态
     */
    fun updateReserveState(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>,
                           resultObserver: HttpResultObserver<Any>)

    /**
     * 获取预定列表
     */
    fun getReserveList(storeId: String, lt: LifecycleTransformer<HttpResult<List<ReserveInfo>>>,
                       resultObserver: HttpResultObserver<List<ReserveInfo>>)

    /**
     * 根据 tableGuid 获取PcServerOrderInfo
     */
    fun getStorageOrderByGUID(tableGuid: String,
                              lt: LifecycleTransformer<HttpResult<PcServerOrderInfoParam>>,
                              resultObserver: HttpResultObserver<PcServerOrderInfoParam>)

    /**
     * 已用餐桌台上菜
     */
    fun productChangeStateAndPrint4Table(orderInfoParam: PcServerOrderInfoParam,
                                         lt: LifecycleTransformer<HttpResult<*>>,
                                         resultObserver: HttpResultObserver<*>)

    /**
     * 确定改菜
     */
    fun productChange4Table(dishChangeParam: DishChangeParam,
                            lt: LifecycleTransformer<HttpResult<*>>,
                            resultObserver: HttpResultObserver<*>)

    /**
     * 加菜
     */
    fun addDish(addDishParam: PcServerOrderInfoParam, lt: LifecycleTransformer<HttpResult<*>>,
                resultObserver: HttpResultObserver<*>)

    /**
     * 结束用餐
     */
    fun endEating(tableGuid: String, lt: LifecycleTransformer<HttpResult<*>>,
                  resultObserver: HttpResultObserver<*>)

    /**
     * 更新桌台信息
     */
    fun updateTableInfo(tableGuid: String, personNum: Int, orderType: Int,
                        lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
                        resultObserver: HttpResultObserver<StartTableInfo>)

    /**
     * 换台
     */
    fun exchangeTable(oldTableGuid: String, newTableAreaId: Long, newTableId: Long,
                      creater: String,
                      lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
                      resultObserver: HttpResultObserver<StartTableInfo>)

    /**
     * 并台
     */
    fun mergeTable(oldTableGuid: String, newTableGuid: String,
                   lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
                   resultObserver: HttpResultObserver<StartTableInfo>)

    /**
     * 开台
     */
    fun startEating(paramMap: ParamMap,
                    lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
                    resultObserver: HttpResultObserver<StartTableInfo>)

    /**
     * 根据 tableGuid 获取桌台使用情况
     */
    fun queryTableUsageByGUID(tableGuid: String,
                              lt: LifecycleTransformer<HttpResult<StartTableInfo>>,
                              resultObserver: HttpResultObserver<StartTableInfo>)

    /**
     * 获取桌台使用情况
     */
    fun queryTableUsage(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<List<Table>>>,
                        resultObserver: HttpResultObserver<List<Table>>)

    /**
     * 获取桌台区域
     */
    fun getTableAreaList(storeId: Long, lt: LifecycleTransformer<HttpResult<List<TableArea>>>,
                         resultObserver: HttpResultObserver<List<TableArea>>)
}
