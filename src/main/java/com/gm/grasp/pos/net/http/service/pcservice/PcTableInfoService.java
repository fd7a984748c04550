/*
 * Declares the Retrofit HTTP API that the POS client uses for table service against the store
 * server, with RxJava 2 Observables as return types. It covers table areas, reservations, table
 * usage and details, opening, merging and exchanging tables, syncing and changing dishes, member
 * cards, store users, the can-pay flag, ending a meal and kitchen printing. Every call sends the
 * caller's token as the Authorization header and gets back an HttpResult wrapper. Endpoint paths
 * start with a slash, so Retrofit resolves them against the root of the base URL's host and drops
 * any path in that base URL.
 */
package com.gm.grasp.pos.net.http.service.pcservice;

import com.gm.grasp.pos.net.http.entity.ReserveInfo;
import com.gm.grasp.pos.net.http.entity.StartTableInfo;
import com.gm.grasp.pos.net.http.entity.Table;
import com.gm.grasp.pos.net.http.entity.TableArea;
import com.gm.grasp.pos.net.http.entity.User;
import com.gm.grasp.pos.net.http.entity.Vip;
import com.gm.grasp.pos.net.http.param.DishChangeParam;
import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * GET methods carry their inputs as query parameters, and each entry of a ParamMap passed with
 * QueryMap becomes its own parameter. POST methods send their body through the Retrofit converter
 * that is configured. Retrofit leaves out a Query parameter whose value is null, so the boxed
 * arguments (personNum, orderType, canPay, isPrint, and the Long storeId of queryTableUsageByGUID)
 * are dropped from the URL when null, while primitive long arguments are always sent. The request
 * does not run until the Observable is subscribed. Methods that return a raw HttpResult give an
 * untyped payload. getReserveList takes storeId as a String, while the other methods take it as a
 * number.
 */
public interface PcTableInfoService {
    /**
     * 获取区域列表
     */
    @GET("/AndroidTableInfoServiceContract/web/GetTableAreaList")
    Observable<HttpResult<List<TableArea>>> getTableAreaList(@Header("Authorization") String token, @Query("storeId") long storeId);

    /**
     * 获取预订列表
     */
    @GET("/AndroidReserveServiceContract/web/GetReserveList")
    Observable<HttpResult<List<ReserveInfo>>> getReserveList(@Header("Authorization") String token, @Query("storeId") String storeId, @Query("date") String date);

    /**
     * 获取已开台的台桌及订单信息
     */
    @GET("/AndroidTableInfoServiceContract/web/QueryTableUsage")
    Observable<HttpResult<List<Table>>> queryTableUsage(@Header("Authorization") String token, @QueryMap ParamMap paramMap);

    /**
     * 同步台桌点菜订单
     */
    @POST("/AndroidTableInfoServiceContract/web/AddDish4Table")
    Observable<HttpResult<String>> addDish4Table(@Header("Authorization") String token, @Body PcServerOrderInfoParam posOrderDetail);

    /**
     * 台桌菜品变更
     */
    @POST("/AndroidTableInfoServiceContract/web/ProductChange4Table")
    Observable<HttpResult<String>> productChange4Table(@Header("Authorization") String token, @Body DishChangeParam param);

    /**
     * 获取某个台桌的订单信息
     */
    @GET("/AndroidTableInfoServiceContract/web/GetOrderInfoByGUID")
    Observable<HttpResult<PcServerOrderInfoParam>> getOrderInfoByGUID(@Header("Authorization") String token, @Query("tableGuid") String guid);

    /**
     * 台桌菜品状态变更并打印
     */
    @POST("/AndroidTableInfoServiceContract/web/ProductChangeStateAndPrint4Table")
    Observable<HttpResult<String>> productChangeStateAndPrint4Table(@Header("Authorization") String token, @Body PcServerOrderInfoParam posOrderDetail);

    /**
     * 更新台位信息
     */
    @GET("/AndroidTableInfoServiceContract/web/UpdateTableInfo")
    Observable<HttpResult<StartTableInfo>> updateTableInfo(@Header("Authorization") String token, @Query("tableGuid") String guid, @Query("personNum") int personNum, @Query("orderType") int orderType);

    /**
     * 获取台位详细信息
     */
    @GET("/AndroidTableInfoServiceContract/web/QueryTableUsageByGUID")
    Observable<HttpResult<StartTableInfo>> queryTableUsageByGUID(@Header("Authorization") String token, @Query("storeId") Long id, @Query("tableGuid") String guid);

    /**
     * 多台开台
     */
    @GET("/AndroidTableInfoServiceContract/web/StartEatingMul")
    Observable<HttpResult> startEatingMul(@Header("Authorization") String token, @Query("storeId") long storeId, @Query("tableIdStr") String tableIdStr, @Query("personNum") Integer personNum, @Query("orderType") Integer orderType, @Query("creater") long creater, @Query("mainTableGuid") String mainTableGuid);

    /**
     * 获取会员卡
     */
    @GET("/AndroidVipServiceContract/web/GetMemberCard")
    Observable<HttpResult<Vip>> getMemberCard(@Header("Authorization") String token, @Query("number") String number, @Query("storeId") long id);

    /**
     * 开台(开合台)
     */
    @GET("/AndroidTableInfoServiceContract/web/StartEating")
    Observable<HttpResult<StartTableInfo>> startEating(@Header("Authorization") String token, @QueryMap ParamMap paramMap);

    /**
     * 获取门店用户
     */
    @GET("/AndroidBaseServiceContract/web/GetStoreUsers")
    Observable<HttpResult<List<User>>> getStoreUsers(@Header("Authorization") String token, @Query("storeId") long storeId);

    /**
     * 更新预订状态
     */
    @GET("/AndroidReserveServiceContract/web/UpdateReserveState")
    Observable<HttpResult> updateReserveState(@Header("Authorization") String token, @QueryMap ParamMap paramMap);

    /**
     * 同步传打标志
     */
    @GET("/AndroidTableInfoServiceContract/web/ContactOrder")
    Observable<HttpResult> contactOrder(@Header("Authorization") String token, @Query("tableGuids") String tableGuids);

    /**
     * 合台
     */
    @GET("/AndroidTableInfoServiceContract/web/MergeTable")
    Observable<HttpResult<StartTableInfo>> mergeTable(@Header("Authorization") String token, @Query("oldTableGuid") String oldTableGuid, @Query("newTableGuid") String newTableGuid);

    /**
     * 换台
     */
    @GET("/AndroidTableInfoServiceContract/web/ExchangeTable")
    Observable<HttpResult<StartTableInfo>> exchangeTable(@Header("Authorization") String token,
                                                         @Query("oldTableGuid") String tableGuid,
                                                         @Query("tableAreaId") long tableAreaId,
                                                         @Query("newTableId") long newTableId,
                                                         @Query("creater") String creater);

    /**
     * 更新可结账状态
     */
    @GET("/AndroidTableInfoServiceContract/web/UpdateCanPay")
    Observable<HttpResult> updateCanPay(@Header("Authorization") String token, @Query("tableGuid") String tableGuid, @Query("canPay") Integer canPay, @Query("isPrint") Integer isPrint);

    /**
     * 结账后确认订单已结账接口
     */
    @GET("/AndroidTableInfoServiceContract/web/EndEating")
    Observable<HttpResult> endEating(@Header("Authorization") String token,@Query("tableGuid") String tableId);

    /**
     * 厨房打印
     */
    @POST("/PrintServiceContract/web/KitchenPrint")
    Observable<HttpResult<String>> kitchenPrint(@Header("Authorization") String token, @Body PcServerOrderInfoParam posOrderDetail);
}
