package com.gm.grasp.pos.net.http.service.pcservice;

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
 * 会员相关接口
 */
public interface PcMemberService {


    // 根据会员卡号或者手机号 storeId 返回用户资料
    @GET("/AndroidVipServiceContract/web/GetMemberCard")
    Observable<HttpResult<Vip>> getMemberCard(@Header("Authorization") String token, @Query("number") String barCode, @Query("storeId") long storeId);

    // 获取充值赠送项目
    @GET("/AndroidVipServiceContract/web/GetStoreValueSet")
    Observable<HttpResult<List<VipRechargeBundle>>> getStoreValueSet(@Header("Authorization") String token);

    // 获取会员等级列表
    @GET("/AndroidVipServiceContract/web/GetMemberTypeLevae")
    Observable<HttpResult<List<VipTypeLevel>>> getMemberTypeLevel(@Header("Authorization") String token, @Query("MemberTypeId") long MemberTypeId);

    // 获取会员类型列表
    @GET("/AndroidVipServiceContract/web/GetMemberType")
    Observable<HttpResult<List<VipType>>> getMemberType(@Header("Authorization") String token, @Query("storeId")  long storeId);

    //会员卡充值
    @POST("/AndroidVipServiceContract/web/MemberCardRecharge")
    Observable<HttpResult<Vip>> memberCardRecharge(@Header("Authorization") String token, @Body VipRechargeParam param);

    //会员卡余额调整
    @POST("/AndroidVipServiceContract/web/MemberCardAdjustment")
    Observable<HttpResult> memberCardAdjustment(@Header("Authorization") String token, @Body VipRechargeParam param);


    //会员卡积分调整
    @POST("/AndroidVipServiceContract/web/MemberCardPoint")
    Observable<HttpResult> memberCardPoint(@Header("Authorization") String token, @Body VipPointAdjustParam paramMap);

    //会员卡现金退充
    @POST("/AndroidVipServiceContract/web/MemberCardRetreat")
    Observable<HttpResult> memberCardRetreat(@Header("Authorization") String token, @Body VipRechargeParam param);


    // 会员管理
    // 修改密码
    @GET("/AndroidVipServiceContract/web/MemberCardResetPassword")
    Observable<HttpResult> memberCardResetPassword(@Header("Authorization") String token, @Query("memberCardId") long memberUserId, @Query("newPassword") String password);

    // 修改会员基础资料
    @GET("/AndroidVipServiceContract/web/UpdateMemberInfo")
    Observable<HttpResult> updateMemberInfo(@Header("Authorization") String token, @Query("memberUserId") String memberUserId, @Query("name") String name, @Query("bir") String bir, @Query("sex") String sex);

    // 修改会员卡手机号码
    @GET("/AndroidVipServiceContract/web/UpdateMemberMobilPhone")
    Observable<HttpResult> updateMemberMobilPhone(@Header("Authorization") String token, @Query("memberUserId") String memberUserId, @Query("mobilPhone") String mobilPhone);

    //作废会员卡
    @GET("/AndroidVipServiceContract/web/MemberCardClosed")
    Observable<HttpResult> memberCardClosed(@Header("Authorization") String token, @Query("memberCardId") String memberCardId);

    //获取会员优惠券数据
    @GET("/AndroidVipServiceContract/web/MemberCouponCodeList")
    Observable<HttpResult<List<Coupon>>> memberCouponCodeList(@Header("Authorization") String token, @Query("memberUserId") long memberUserId);

    //查询会员储值记录
    @GET("/AndroidVipServiceContract/web/GetMemberDepositList")
    Observable<HttpResult<List<DepositReqEntity.DepositItemsBean>>> getMemberDepositList(@Header("Authorization") String token, @Query("memberCardId") long memberCardId, @Query("storeId") long storeId);

    //会员储值
    @POST("/AndroidVipServiceContract/web/MemberDeposit")
    Observable<HttpResult> memberDeposit(@Header("Authorization") String token, @Body DepositReqEntity param);

    //会员等级调整
    @POST("/AndroidVipServiceContract/web/MemberLevelAdjust")
    Observable<HttpResult> memberLevelAdjust(@Header("Authorization") String token, @Body VipLevelAdjustParam param);


    //添加会员信息
    @POST("/AndroidVipServiceContract/web/SaveMemberCard")
    Observable<HttpResult> saveMemberCard(@Header("Authorization") String token, @Body ParamMap paramMap);

    //可兑礼品列表
    @POST("/AndroidMembershipPointServiceContract/web/GetMembershipPointExchangeGifts")
    Observable<HttpResult<List<PointGift>>> getMembershipPointExchangeGifts(@Header("Authorization") String token, @Body ParamMap paramMap);

    //积分兑换礼品
    @POST("/AndroidMembershipPointServiceContract/web/GiftExchange")
    Observable<HttpResult> giftExchange(@Header("Authorization") String token, @Body ParamMap paramMap);

}
