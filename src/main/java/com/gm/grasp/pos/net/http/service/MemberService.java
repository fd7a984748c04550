/*
 * Retrofit interface for member card work at the till. It looks up cards, member types and their
 * levels, and stored-value recharge rules. It also changes cards through recharge, retreat, loss
 * reporting, password reset, point and level adjustment, gift exchange, deposits and profile
 * edits. Every call sends the Authorization header and returns an RxJava Observable of HttpResult
 * that Retrofit executes on subscription. VipRechargeParam is the body for recharge, retreat and
 * deposit adjustment. DepositReqEntity both carries a deposit and supplies the item type that
 * getMemberDepositList returns.
 */
package com.gm.grasp.pos.net.http.service;

import com.gm.grasp.pos.net.http.entity.Coupon;
import com.gm.grasp.pos.net.http.entity.DepositReqEntity;
import com.gm.grasp.pos.net.http.entity.PointGift;
import com.gm.grasp.pos.net.http.entity.Vip;
import com.gm.grasp.pos.net.http.entity.VipRechargeBundle;
import com.gm.grasp.pos.net.http.entity.VipType;
import com.gm.grasp.pos.net.http.entity.VipTypeLevel;
import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.param.VipLevelAdjustParam;
import com.gm.grasp.pos.net.http.param.VipPointAdjustParam;
import com.gm.grasp.pos.net.http.param.VipRechargeParam;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Several writes use GET and put their values in the query string rather than a body:
 * memberCardClosed, memberCardResetPassword, updateMemberMobilPhone and updateMemberInfo. Retrofit
 * omits a query parameter whose value is null, so updateMemberInfo with a null sex sends only
 * memberUserId, name and bir. memberCardClosed takes memberCardId as a String, while the other
 * card-id parameters are long. Of the three VipRechargeParam calls, only memberCardRecharge
 * declares a typed Vip payload; retreat and adjustment return a raw HttpResult.
 */
public interface MemberService {
    //获取所有等级类型
    @GET("/Vip/GetMemberType")
    Observable<HttpResult<List<VipType>>> getMemberType(@Header("Authorization") String auth, @Query("storeId") long storeId);

    //获取每个等级不同折扣信息
    @GET("/Vip/GetMemberTypeLevae")
    Observable<HttpResult<List<VipTypeLevel>>> getMemberTypeLevel(@Header("Authorization") String auth, @Query
            ("MemberTypeId") long memberTypeId);

    //获取会员卡
    @GET("/Vip/GetMemberCard")
    Observable<HttpResult<Vip>> getMemberCard(@Header("Authorization") String auth, @Query("number") String number,
                                              @Query("storeId") long storeId);

    //获取储值设置金额和酬宾
    @GET("/Vip/GetStoreValueSet")
    Observable<HttpResult<List<VipRechargeBundle>>> getStoreValueSet(@Header("Authorization") String auth);

    //充值
    @POST("/Vip/MemberCardRecharge")
    Observable<HttpResult<Vip>> memberCardRecharge(@Header("Authorization") String auth, @Body VipRechargeParam param);

    //退卡
    @POST("/Vip/MemberCardRetreat")
    Observable<HttpResult> memberCardRetreat(@Header("Authorization") String auth, @Body VipRechargeParam param);

    //挂失
    @GET("/Vip/MemberCardClosed")
    Observable<HttpResult> memberCardClosed(@Header("Authorization") String auth, @Query("memberCardId") String memberCardId);

    //跟新密码
    @GET("/Vip/MemberCardResetPassword")
    Observable<HttpResult> memberCardResetPassword(@Header("Authorization") String auth, @Query("memberCardId") long
            memberCardId, @Query("newPassword") String newPassword);

    //调整积分
    @POST("/Vip/MemberCardPoint")
    Observable<HttpResult> memberCardPoint(@Header("Authorization") String auth, @Body VipPointAdjustParam vipPointAdjustParam);

    //获取积分可兑换礼品
    @POST("/MembershipPoint/GetMembershipPointExchangeGifts")
    Observable<HttpResult<List<PointGift>>> getMembershipPointExchangeGifts(@Header("Authorization") String auth,
                                                                            @Body ParamMap map);

    //积分兑换
    @POST("/MembershipPoint/GiftExchange")
    Observable<HttpResult> giftExchange(@Header("Authorization") String auth, @Body ParamMap map);

    //调整等级
    @POST("/Vip/MemberLevelAdjust")
    Observable<HttpResult> memberLevelAdjust(@Header("Authorization") String auth, @Body VipLevelAdjustParam param);

    //修改会员手机号
    @GET("/Vip/UpdateMemberMobilPhone")
    Observable<HttpResult> updateMemberMobilPhone(@Header("Authorization") String auth, @Query("memberUserId") long
            memberUserId, @Query("mobilPhone") String mobilPhone);

    //保存会员信息
    @POST("/Vip/SaveMemberCard")
    Observable<HttpResult> saveMemberCard(@Header("Authorization") String auth, @Body ParamMap paramMap);

    //会员存款
    @POST("/Vip/MemberDeposit")
    Observable<HttpResult> memberDeposit(@Header("Authorization") String token, @Body DepositReqEntity param);

    //查询会员存款金额
    @GET("/Vip/GetMemberDepositList")
    Observable<HttpResult<List<DepositReqEntity.DepositItemsBean>>> getMemberDepositList(@Header("Authorization")
                                                                                         String token,
                                                                                         @Query("memberCardId") long
                                                                                                 memberCardId,
                                                                                         @Query("storeId") long
                                                                                                 storeId);

    //会员存款调整
    @POST("/Vip/MemberCardAdjustment")
    Observable<HttpResult> memberCardAdjustment(@Header("Authorization") String token, @Body VipRechargeParam param);

    //获取会员优惠券列表
    @GET("/Vip/MemberCouponCodeList")
    Observable<HttpResult<List<Coupon>>> memberCouponCodeList(@Header("Authorization") String token,
                                                              @Query("memberUserId") long memberUserId);

    //修改会员信息
    @GET("/Vip/UpdateMemberInfo")
    Observable<HttpResult> updateMemberInfo(@Header("Authorization") String token,
                                            @Query("memberUserId") long memberUserId,
                                            @Query("name") String name,
                                            @Query("bir") String bir,
                                            @Query("sex") Integer sex);
}
