/*
 * Declares the Retrofit HTTP calls for the POS order flow: held fast-food orders (fetch, set,
 * delete), bill numbers, bill upload, dish changes with kitchen printing, member card lookup and
 * payment, refunds, shifts and product stock. Every method takes the Authorization token as an
 * argument, and the interface does not store it. Each call returns an RxJava Observable, so the
 * request is made only when it is subscribed. Methods typed with a bare HttpResult carry no typed
 * payload. Most paths sit under the business contract, but productChange4Table, getMemberCard and
 * getMembershipPointRole use the table, VIP and membership-point contracts.
 */
package com.gm.grasp.pos.net.http.service.pcservice;

import com.gm.grasp.pos.net.http.entity.Coupon;
import com.gm.grasp.pos.net.http.entity.Estimated;
import com.gm.grasp.pos.net.http.entity.MemberPayResult;
import com.gm.grasp.pos.net.http.entity.OrderRrmark;
import com.gm.grasp.pos.net.http.entity.PointRate;
import com.gm.grasp.pos.net.http.entity.ShiftReport;
import com.gm.grasp.pos.net.http.entity.Vip;
import com.gm.grasp.pos.net.http.param.DishChangeParam;
import com.gm.grasp.pos.net.http.param.MemberPayParam;
import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam;
import com.gm.grasp.pos.net.http.param.RefundBillParam;
import com.gm.grasp.pos.net.http.param.RefundPayParam;
import com.gm.grasp.pos.net.http.param.UploadBillParam;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * POS端接口
 */
public interface PcBusinessService {
    //查询商家快餐模式挂单
    @GET("/AndroidBusinessServiceContract/web/GetStorageOrder")
    Observable<HttpResult<List<PcServerOrderInfoParam>>> getStorageOrders(@Header("Authorization") String token, @Query("storeId") long storeId);

    //查询商家快餐模式挂单(无参)
    @GET("/AndroidBusinessServiceContract/web/GetDefaultStorageOrder")
    Observable<HttpResult<PcServerOrderInfoParam>> getDefaultStorageOrder(@Header("Authorization") String token);

    //查询商家快餐模式挂单
    @GET("/AndroidBusinessServiceContract/web/GetStorageOrderByGUID")
    Observable<HttpResult<PcServerOrderInfoParam>> getStorageOrderByGUID(@Header("Authorization") String token, @Query("orderGuid") String orderGuid,@Query("storeId") long storeId);

    /**
     * 获取流水号
     */
    @GET("/AndroidBusinessServiceContract/web/GetBillNum")
    Observable<HttpResult<String>> getBillNum(@Header("Authorization") String token);

    /**
     * 获取会员卡号
     */
    @GET("/AndroidBusinessServiceContract/web/GetCardNo")
    Observable<HttpResult<String>> getCardNum(@Header("Authorization") String token);


    /**
     * 上传结账单
     */
    @POST("/AndroidBusinessServiceContract/web/SaveBillInfo")
    Observable<HttpResult> saveBill(@Header("Authorization") String token, @Body UploadBillParam params);

    /**
     * 锁定挂单号
     */
    @GET("/AndroidBusinessServiceContract/web/GetPledgeByBillnumber")
    Observable<HttpResult<String>> getPledgeByBillnumber(@Header("Authorization") String token, @Query("billnumber") String billNumber);


    /**
     * 添加订单
     */
    @POST("/AndroidBusinessServiceContract/web/AddDish4Fast")
    Observable<HttpResult<String>> addDish(@Header("Authorization") String token, @Body PcServerOrderInfoParam orderBusiness);

    /**
     * 添加订单并打印厨房
     */
    @POST("/AndroidBusinessServiceContract/web/ProductChangeAndPrint4Fast")
    Observable<HttpResult<String>> productChangeAndPrint4Fast(@Header("Authorization") String token, @Body PcServerOrderInfoParam orderBusiness);

    /**
     * 添加已付款数量
     */
    @POST("/AndroidBusinessServiceContract/web/AddPayInfoByBillNumber")
    Observable<HttpResult<String>> addPayInfoByBillNumber(@Header("Authorization") String token, @Body PcServerOrderInfoParam param);
    /**
     * 添加已打印厨打数量
     */
    @POST("/AndroidBusinessServiceContract/web/ProductChange4Fast")
    Observable<HttpResult<String>> productChange4Fast(@Header("Authorization") String token, @Body DishChangeParam orderBusiness);

    /**
     * Takes the same DishChangeParam body as productChange4Fast and also returns a String payload,
     * but it posts to the table-info contract instead of the business contract. Table-mode dish
     * changes and fast-food dish changes therefore reach different server endpoints. Because the
     * path starts with a slash, Retrofit resolves it from the host root and ignores any path in
     * the base URL.
     */
    @POST("/AndroidTableInfoServiceContract/web/ProductChange4Table")
    Observable<HttpResult<String>> productChange4Table(@Header("Authorization") String token, @Body DishChangeParam dishChangeParam);

    /**
     * 删除快餐挂单
     */
    @GET("/AndroidBusinessServiceContract/web/DeleteStorageOrder")
    Observable<HttpResult> deleteStorageOrder(@Header("Authorization") String token, @Query("orderGuid") String orderGuid);

    /**
     * 会员优惠券检测接口
     */
    @GET("/AndroidBusinessServiceContract/web/CheckCoupCode")
    Observable<HttpResult<Coupon>> checkCoupCode(@Header("Authorization") String token, @Query("couponCode") String couponCode, @Query("operType") Integer operType);

    /**
     * 班次
     */
    @POST("/AndroidBusinessServiceContract/web/Shift")
    Observable<HttpResult> shift(@Header("Authorization") String token, @Body ParamMap shiftParm);

    /**
     * 获取班次数据
     */
    @POST("/AndroidBusinessServiceContract/web/GetShiftReport")
    Observable<HttpResult<ShiftReport>> getShiftReport(@Header("Authorization") String token, @Body ParamMap shiftParm);

    /**
     * 根据会员卡号查询会员卡
     */
    @GET("/AndroidVipServiceContract/web/GetMemberCard")
    Observable<HttpResult<Vip>> getMemberCard(@Header("Authorization") String token, @Query("number") String barCode, @Query("storeId") long storeId);

    /**
     * 根据项目时段返回积分|余额倍率
     */
    @POST("/AndroidMembershipPointServiceContract/web/GetMembershipPointRole")
    Observable<HttpResult<PointRate>> getMembershipPointRole(@Header("Authorization") String token, @Body ParamMap param);
    /**
     * 添加管家服务明细
     */
    @POST("/AndroidBusinessServiceContract/web/AddOrderRemark")
    Observable<HttpResult> addOrderRemark(@Header("Authorization") String token, @Body OrderRrmark param);
    /**
     * 获取管家服务明细
     *
     * @param orderNo 订单号
     */
    @GET("/AndroidBusinessServiceContract/web/GetOrderRemark")
    Observable<HttpResult<OrderRrmark>> getOrderRemark(@Header("Authorization") String token, @Query("billnumber") String orderNo);

    /**
     * 会员支付
     */
    @POST("/AndroidBusinessServiceContract/web/MemberPay")
    Observable<HttpResult<MemberPayResult>> memberPay(@Header("Authorization") String token, @Body MemberPayParam param);

    /**
     * 退款
     *
     * @param refundParam 退款参数
     */
    @POST("/AndroidBusinessServiceContract/web/Refund")

    Observable<HttpResult> refund(@Header("Authorization") String token, @Body RefundBillParam refundParam);

    /**
     * 挂账退款
     */
    @POST("/AndroidBusinessServiceContract/web/RefundByCreditCheckOutId")
    Observable<HttpResult> refundByCreditCheckOutId(@Header("Authorization") String token, @Body RefundPayParam refundpayParam);

    /**
     * 会员卡退款
     */
    @POST("/AndroidBusinessServiceContract/web/MemberPayRefund")
    Observable<HttpResult> memberPayRefund(@Header("Authorization") String token, @Body RefundPayParam refundpayParam);

    /**
     * 补打厨打单
     */
    @GET("/AndroidBusinessServiceContract/web/KitchenPrintByTableGuid")
    Observable<HttpResult> kitchenPrintByTableGuid(@Header("Authorization") String token, @Query("tableGuids") String tableGuids);

    /**
     * 厨打
     */
    @POST("/AndroidBusinessServiceContract/web/KitchenPrintByBillInfo")
    Observable<HttpResult> kitchenPrintByBillInfo(@Header("Authorization") String token, @Body UploadBillParam params);


    /**
     * 设计：设置快餐挂单
     */
    @POST("/AndroidBusinessServiceContract/web/SetStorageOrder")
    Observable<HttpResult> setStorageOrder(@Header("Authorization") String token, @Body PcServerOrderInfoParam params);

    /**
     * 设计：获取库存数量
     */
    @GET("/AndroidBusinessServiceContract/web/GetProductStockByStoreId")
    Observable<HttpResult<List<Estimated>>> getProductStockByStoreId(@Header("Authorization") String token, @Query("storeId") long params);

    /**
     * 扣减商品库存
     */
    @POST("/AndroidBusinessServiceContract/web/RemoveProductStock")
    Observable<HttpResult> removeProductStock(@Header("Authorization") String token, @Body ParamMap paramMap);

    /**
     * 增加商品库存
     */
    @POST("/AndroidBusinessServiceContract/web/AddProductStock")
    Observable<HttpResult> addProductStock(@Header("Authorization") String token, @Body ParamMap paramMap);
}
