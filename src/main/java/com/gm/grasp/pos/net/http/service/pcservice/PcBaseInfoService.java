package com.gm.grasp.pos.net.http.service.pcservice;

import com.gm.grasp.pos.net.http.entity.Marketing;
import com.gm.grasp.pos.net.http.entity.MarketingPlan;
import com.gm.grasp.pos.net.http.entity.MealSection;
import com.gm.grasp.pos.net.http.entity.Payment;
import com.gm.grasp.pos.net.http.entity.PrintNumber;
import com.gm.grasp.pos.net.http.entity.Product;
import com.gm.grasp.pos.net.http.entity.PublicMakeWay;
import com.gm.grasp.pos.net.http.entity.PublicTaste;
import com.gm.grasp.pos.net.http.entity.RemarkDict;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * PC基础信息
 */
public interface PcBaseInfoService {

    /**
     * 获取商家单据打印配置
     *
     * @param token Authorization
     * @return String StoreReportModel StoreTableModel
     */
    @GET("/AndroidBaseServiceContract/web/GetStorePrintNumbers")
    Observable<HttpResult<PrintNumber>> getStorePrintNumbers(@Header("Authorization") String token, @Query("storeId") long storeId);

    /**
     *  获取商品信息
     * @param token Authorization
     * @return List<Product>
     */
    @GET("/AndroidBaseServiceContract/web/GetProductInfo")
    Observable<HttpResult<List<Product>>> getStoreProductList(@Header("Authorization") String token, @Query("storeId") long storeId);

    /**
     * 或取商品口味
     *
     * @param token Authorization
     * @return String List<PublicTasteEntity>
     */
    @GET("/AndroidBaseServiceContract/web/GetTasteList")
    Observable<HttpResult<List<PublicTaste>>> getTasteList(@Header("Authorization") String token);

    /**
     * 或取商品做法
     *
     * @param token Authorization
     * @return String List<PublicMakeWay>
     */
    @GET("/AndroidBaseServiceContract/web/GetMakeWayList")
    Observable<HttpResult<List<PublicMakeWay>>> getMakeWayList(@Header("Authorization") String token);

    /**
     * 获取支付方式
     *
     * @param token Authorization
     * @return String List<Payment>
     */
    @GET("/AndroidBaseServiceContract/web/GetPayment")
    Observable<HttpResult<List<Payment>>> getPayment(@Header("Authorization") String token);

    /**
     * 获取单据备注字典数据
     *
     * @param token Authorization
     * @return String BillDict
     */
    @GET("/AndroidBaseServiceContract/web/GetBillDict")
    Observable<HttpResult<List<RemarkDict>>> getBillDict(@Header("Authorization") String token);

    /**
     * 获取营销方式
     *
     * @param token Authorization
     * @return String List<Marketing>
     */
    @GET("/AndroidBaseServiceContract/web/GetMarketingProject")
    Observable<HttpResult<List<Marketing>>> getMarketingList(@Header("Authorization") String token,@Query("StoreId") long storeId);

    /**
     *营销方案或初始化数据
     * @param storeId storeId
     * @return String List<MarketingPlan>
     */
    @GET("/AndroidBaseServiceContract/web/GetMarketingPlanProject")
    Observable<HttpResult<List<MarketingPlan>>>getMarketingPlanList(@Header("Authorization") String token,@Query("StoreId") long storeId);
    /**
     * 获取时段数据
     *
     * @return String List<MealSection>
     */
    @GET("/AndroidBaseServiceContract/web/GetMealSection")
    Observable<HttpResult<List<MealSection>>> GetMealSection();


}
