/*
 * Retrofit interface declaring the read-only GET calls that fetch a store's reference data from
 * the /BaseInfo path, such as payment methods, printers and print settings, marketing rules,
 * products, tastes and remark dictionaries. Each method returns an RxJava Observable wrapping
 * HttpResult with the typed payload, and Retrofit sends the request only when that Observable is
 * subscribed. Every call passes the token as the Authorization header. Most calls are also scoped
 * by a store id query parameter, and the four without one send only the token.
 */
package com.gm.grasp.pos.net.http.service;

import com.gm.grasp.pos.net.http.entity.Department;
import com.gm.grasp.pos.net.http.entity.Marketing;
import com.gm.grasp.pos.net.http.entity.MarketingPlan;
import com.gm.grasp.pos.net.http.entity.Payment;
import com.gm.grasp.pos.net.http.entity.PrintNumber;
import com.gm.grasp.pos.net.http.entity.PrintSetting;
import com.gm.grasp.pos.net.http.entity.Printer;
import com.gm.grasp.pos.net.http.entity.Product;
import com.gm.grasp.pos.net.http.entity.PublicMakeWay;
import com.gm.grasp.pos.net.http.entity.PublicTaste;
import com.gm.grasp.pos.net.http.entity.RemarkDict;
import com.gm.grasp.pos.net.http.entity.TakeoutDishMap;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Retrofit sends each query name exactly as written, so the two marketing calls send StoreId while
 * the other store-scoped calls send storeId; changing either spelling changes the request the
 * server receives. getDailySettle declares a raw HttpResult, so its payload arrives untyped and
 * the caller must read it without a generic type. getTakeoutDishMapp also sends a platform string
 * chosen by the caller.
 */
public interface BaseInfoService {

    //获取支付方式
    @GET("/BaseInfo/GetPayment")
    Observable<HttpResult<List<Payment>>> getPayment(@Header("Authorization") String token);

    //获取打印设置
    @GET("/BaseInfo/GetPrintSets")
    Observable<HttpResult<List<PrintSetting>>> getPrintSets(@Header("Authorization") String token,
                                                            @Query("storeId") long storeId);

    //获取营销列表
    @GET("/BaseInfo/GetMarketingProject")
    Observable<HttpResult<List<Marketing>>> getMarketingList(@Header("Authorization") String token,
                                                             @Query("StoreId") long storeId);

    //获取营销方案列表
    @GET("/BaseInfo/GetMarketingPlanProject")
    Observable<HttpResult<List<MarketingPlan>>> getMarketingPlanList(@Header("Authorization") String token,
                                                                     @Query("StoreId") long storeId);

    //获取外卖对接菜品
    @GET("/BaseInfo/GetTakeoutDishMapp")
    Observable<HttpResult<List<TakeoutDishMap>>> getTakeoutDishMapp(@Header("Authorization") String token,
                                                                    @Query("storeId") long storeId,
                                                                    @Query("platform") String platform);

    //获取部门管理

    @GET("/BaseInfo/GetDepartments")
    Observable<HttpResult<List<Department>>> getDepartments(@Header("Authorization") String token, @Query
            ("storeId") long storeId);

    //获取日结时间
    @GET("/BaseInfo/GetDailySettle")
    Observable<HttpResult> getDailySettle(@Header("Authorization") String token, @Query("storeId") long storeId);

    //获取所有商品
    @GET("/BaseInfo/GetProductInfo")
    Observable<HttpResult<List<Product>>> getStoreProductList(@Header("Authorization") String token,
                                                              @Query("storeId") long storeId);

    //获取所有制作方式
    @GET("/BaseInfo/GetMakeWayList")
    Observable<HttpResult<List<PublicMakeWay>>> getMakeWayList(@Header("Authorization") String token);

    //获取所有口味
    @GET("/BaseInfo/GetTasteList")
    Observable<HttpResult<List<PublicTaste>>> getTasteList(@Header("Authorization") String token);

    //获取备注字典
    @GET("/BaseInfo/GetBillDict")
    Observable<HttpResult<List<RemarkDict>>> getBillDict(@Header("Authorization") String token);

    //获取打印机管理列表
    @GET("/BaseInfo/GetStorePrints")
    Observable<HttpResult<List<Printer>>> getStorePrints(@Header("Authorization") String token,
                                                         @Query("storeId") long id);

    //获取门店该新增的打印数
    @GET("/BaseInfo/GetStorePrintNumbers")
    Observable<HttpResult<PrintNumber>> getStorePrintNumbers(@Header("Authorization") String token,
                                                             @Query("storeId") long id);

}
