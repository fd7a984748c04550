/*
 * Retrofit interface for the till's business transactions: product stock (estimate) entries,
 * coupon checks, member card lookup and member payment, shift and daily-settlement reports, bill
 * upload, and the refund, reversal and voiding of bills. Each call carries the Authorization
 * header and returns an RxJava Observable of HttpResult, and calls whose payload the client does
 * not type declare a raw HttpResult. Bodies are either typed param classes or a ParamMap built by
 * the caller. A few state-changing calls, such as blankOutOrder and reverseRefund, use GET with
 * the bill number as a query parameter.
 */
package com.gm.grasp.pos.net.http.service;

import com.gm.grasp.pos.net.http.entity.Coupon;
import com.gm.grasp.pos.net.http.entity.DailySettlementReport;
import com.gm.grasp.pos.net.http.entity.Estimated;
import com.gm.grasp.pos.net.http.entity.MemberPayResult;
import com.gm.grasp.pos.net.http.entity.PointRate;
import com.gm.grasp.pos.net.http.entity.ShiftReport;
import com.gm.grasp.pos.net.http.entity.Vip;
import com.gm.grasp.pos.net.http.param.MemberPayParam;
import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.param.ProductStockParam;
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
 * getMemberCard repeats the path and parameters declared in MemberService, so both interfaces
 * reach the same endpoint. Boxed query types may be null, such as Long storeId in
 * getDailySettleReport and Integer operType in checkCoupCode. Retrofit then leaves that parameter
 * out of the URL.
 */
public interface BusinessService {

    /**
     * Fetches the store's stock entries as a list of Estimated, with storeId sent in the query
     * string.
     */
    @GET("/Business/GetProductStockByStoreId")
    Observable<HttpResult<List<Estimated>>> getProductStockByStoreId(@Header("Authorization") String auth, @Query
            ("storeId") long storeId);

    /**
     * The single-entry add and remove calls take a ParamMap body, while batchAddProductStock below
     * sends a List of ProductStockParam in one request.
     */
    @POST("/Business/AddProductStock")
    Observable<HttpResult> addProductStock(@Header("Authorization") String auth, @Body ParamMap map);

    /**
     * Returns a raw HttpResult, so the caller gets no typed payload back.
     */
    @POST("/Business/RemoveProductStock")
    Observable<HttpResult> removeProductStock(@Header("Authorization") String auth, @Body ParamMap paramMap);

    //批量估清信息提交
    @POST("/Business/BatchAddProductStock")
    Observable<HttpResult> batchAddProductStock(@Header("Authorization") String auth, @Body List<ProductStockParam>
            stockParams);

    //获取会员卡
    @GET("/Vip/GetMemberCard")
    Observable<HttpResult<Vip>> getMemberCard(@Header("Authorization") String auth, @Query("number") String number,
                                              @Query("storeId") long storeId);

    //验证优惠券
    @GET("/Business/CheckCoupCode")
    Observable<HttpResult<Coupon>> checkCoupCode(@Header("Authorization") String auth, @Query("couponCode") String
            couponCode, @Query("operType") Integer operType);

    //日结门店
    @GET("/Business/DailySettle")
    Observable<HttpResult<Coupon>> dailySettle(@Header("Authorization") String auth, @Query("storeId") long storeId);

    //获取日结信息
    @GET("/Business/GetDailySettleReport")
    Observable<HttpResult<DailySettlementReport>> getDailySettleReport(@Header("Authorization") String auth, @Query
            ("storeId") Long storeId, @Query("date") String date);

    //获取交班报表
    @POST("/Business/GetShiftReport")
    Observable<HttpResult<ShiftReport>> getShiftReport(@Header("Authorization") String auth, @Body ParamMap map);

    //上传流水
    @POST("/Business/SaveBillInfo4Easy")
    Observable<HttpResult> saveBill(@Header("Authorization") String auth, @Body UploadBillParam param);

    //会员支付
    @POST("/Business/MemberPay")
    Observable<HttpResult<MemberPayResult>> memberPay(@Header("Authorization") String auth, @Body MemberPayParam
            param);

    //获取会员积分比例
    @POST("/MembershipPoint/GetMembershipPointRole")
    Observable<HttpResult<PointRate>> getMembershipPointRole(@Header("Authorization") String auth, @Body ParamMap map);

    //交班
    @POST("/Business/Shift")
    Observable<HttpResult> shift(@Header("Authorization") String auth, @Body ParamMap paramMap);

    //折腾流水
    @POST("/Business/ReverseCheckout")
    Observable<HttpResult> reverseCheckout(@Header("Authorization") String auth, @Body UploadBillParam param);

    //作废流水
    @GET("/Business/BlankOutOrder")
    Observable<HttpResult> blankOutOrder(@Header("Authorization") String auth, @Query("billNumber") String
            billNumber);

    //退单
    @POST("/Business/RefundByRetailCheckOutId")
    Observable<HttpResult> refundByRetailCheckOutId(@Header("Authorization") String auth, @Body RefundPayParam param);

    //退单
    @POST("/Business/RefundByCreditCheckOutId")
    Observable<HttpResult> refundByCreditCheckOutId(@Header("Authorization") String auth, @Body RefundPayParam param);

    //步步为营退单
    @POST("/Business/Refund")
    Observable<HttpResult> refund(@Header("Authorization") String auth, @Body RefundBillParam param);

    //步步为营撤销
    @GET("/Business/ReverseRefund")
    Observable<HttpResult> reverseRefund(@Header("Authorization") String auth, @Query("billNumber") String
            billNumber);

}
