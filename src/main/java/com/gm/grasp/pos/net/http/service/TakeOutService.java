/*
 * Retrofit interface for delivery and pickup orders. It fetches new takeout orders, updates order
 * and message state, runs the balance call, and handles the WeChat pick-up flow between the marked
 * start and end comments. It also updates customer phones and makes two calls to /api/Waimai. Most
 * calls send the token as the Authorization header and return an RxJava Observable of a raw
 * HttpResult, leaving the caller to parse the payload. updateMessageState, Waimai and Waimai2 take
 * no token, and the two Waimai calls return their response types directly rather than inside
 * HttpResult.
 */
package com.gm.grasp.pos.net.http.service;

import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo;
import com.gm.grasp.pos.net.http.entity.MeiTuanOrderInfo;
import com.gm.grasp.pos.net.http.entity.RealPhone;
import com.gm.grasp.pos.net.http.entity.TakeOutRequest;
import com.gm.grasp.pos.net.http.entity.TakeOutResponseEntity;
import com.gm.grasp.pos.net.http.entity.TakeOutResponsePhoneEntity;
import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TakeOutService {

    /**
     * Shares its path with getMTTakeoutNewOrder below, and the two differ only in the declared
     * result type. The same response is therefore parsed into ElemeOrderInfo or MeiTuanOrderInfo
     * items, depending on which method the caller picks.
     */
    @POST("/TakeOut/GetTakeoutNewOrder")
    Observable<HttpResult<List<ElemeOrderInfo>>> getTakeoutNewOrder(@Header("Authorization") String token,
                                                                    @Body ParamMap map);

    /**
     * Declares ArrayList rather than List, so the parsed payload is an ArrayList of
     * MeiTuanOrderInfo.
     */
    @POST("/TakeOut/GetTakeoutNewOrder")
    Observable<HttpResult<ArrayList<MeiTuanOrderInfo>>> getMTTakeoutNewOrder(@Header("Authorization") String token,
                                                                             @Body ParamMap map);

    @POST("/TakeOut/GetTakeoutNewOrderForToday")
    Observable<HttpResult> getTakeoutNewOrderForToday(@Header("Authorization") String token,
                                                      @Body ParamMap map);

    @POST("/TakeOut/UpdateOrderState")
    Observable<HttpResult> updateOrderState(@Header("Authorization") String token, @Body ParamMap map);

    @POST("/TakeOut/Balance")
    Observable<HttpResult> balance(@Header("Authorization") String token, @Body ParamMap map);

    /**
     * Takes no Authorization header. msgState is a primitive int and is always sent, while
     * Retrofit leaves out a null msgIdentification.
     */
    @GET("/Business/UpdateMessageState")
    Observable<HttpResult> updateMessageState(@Query("msgIdentification") String msgIdentification, @Query
            ("msgState") int msgState);

    /*******************************************************************
     * 微信自取相关接口 start
     *******************************************************************/
    @POST("/PickUp/GetPickUpNewOrder")
    Observable<HttpResult> getPickUpNewOrder(@Header("Authorization") String token,
                                             @Body ParamMap map);

    /**
     * storeId is boxed, so passing null sends the request with no storeId parameter.
     */
    @GET("/PickUp/GetTodayPickUpList")
    Observable<HttpResult> getTodayPickUpList(@Header("Authorization") String token,
                                              @Query("storeId") Long storeId);

    @POST("/PickUp/CallBackWeChatBill")
    Observable<HttpResult> callBackWeChatBill(@Header("Authorization") String token,
                                              @Body ParamMap map);


    //标记自取单据为已完成
    @POST("/Business/UpdatePickUpState")
    Observable<HttpResult> updatePickUpState(@Header("Authorization") String token,
                                             @Body ParamMap map);

    //标记自取单据为已完成通过单号
    @POST("/Business/UpdatePickUpStateByNumber")
    Observable<HttpResult> updatePickUpStateByNumber(@Header("Authorization") String token,
                                                     @Body ParamMap map);

    /**
     * POST with no body; billNumber travels in the query string.
     */
    @POST("/Business/RefundById")
    Observable<HttpResult> RefundById(@Header("Authorization") String token,
                                      @Query("billNumber") String billNumber);

    /**
     * GET that sends billId and a state code; Retrofit omits a null Integer state from the query.
     */
    @GET("/CheckOut/UpdateWxTakeoutTransferState")
    Observable<HttpResult> UpdateWxTakeoutTransferState(@Header("Authorization") String token,
                                                        @Query("billId") String billId,
                                                        @Query("state") Integer state);

    /*******************************************************************
     * 微信自取相关接口 end
     *******************************************************************/

    @POST("/TakeOut/UpdateTakeoutCustomerPhone")
    Observable<HttpResult> updateTakeoutCustomerPhone(
            @Header("Authorization") String token, @Body RealPhone[] realPhones);

    /**
     * Both Waimai calls post the same TakeOutRequest to one path. This one parses the reply as a
     * single TakeOutResponseEntity, while Waimai2 parses it as a list of
     * TakeOutResponsePhoneEntity.
     */
    @POST("/api/Waimai")
    Observable<TakeOutResponseEntity> Waimai(@Body TakeOutRequest takeOutRequest);

    @POST("/api/Waimai")
    Observable<ArrayList<TakeOutResponsePhoneEntity>> Waimai2(@Body TakeOutRequest takeOutRequest);


}
