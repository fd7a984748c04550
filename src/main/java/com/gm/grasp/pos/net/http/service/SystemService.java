/*
 * Retrofit interface for device setup and session calls: version check, system configuration,
 * obtaining and refreshing the authorization token, binding and unbinding the POS, operator login,
 * password reset, petty cash and store bill info. Among these calls, only resetPsw sends an
 * Authorization header; the rest carry just their body or query.
 */
package com.gm.grasp.pos.net.http.service;

import com.gm.grasp.pos.net.http.entity.Store;
import com.gm.grasp.pos.net.http.entity.StoreBillInfo;
import com.gm.grasp.pos.net.http.entity.SystemConfig;
import com.gm.grasp.pos.net.http.entity.Token;
import com.gm.grasp.pos.net.http.entity.UpdateBean;
import com.gm.grasp.pos.net.http.entity.User;
import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SystemService {

    //校验更新
    @POST("/FileDownload/CheckVersion")
    Observable<HttpResult<UpdateBean>> checkVersion(@Body ParamMap map);

    //获取系统配置
    @GET("/System/GetSystemConfigInfo")
    Observable<HttpResult<List<SystemConfig>>> getSystemConfig();

    //获取授权令牌
    @POST("/System/GetAuthorizationToken")
    Observable<HttpResult<Token>> getAuthToken(@Body ParamMap map);

    //刷新授权令牌
    @POST("/System/RefreshAuthorizationToken")
    Observable<HttpResult<String>> refreshAuthToken(@Body ParamMap map);

    //绑定pos信息
    @POST
    Observable<HttpResult<Store>> bindPos(@Url String url, @Body ParamMap map);

    //解绑定pos信息
    @POST("/System/UnBindPOS")
    Observable<HttpResult> unBindPos(@Body ParamMap map);

    //POS登录
    @POST("/System/LoginPOS")
    Observable<HttpResult<User>> loginPos(@Body ParamMap map);

    //重置密码
    @POST("/System/ResetPassword")
    Observable<HttpResult> resetPsw(@Header("Authorization") String token, @Body ParamMap map);

    //记录备用金
    @POST("/System/AddPettyCash")
    Observable<HttpResult> addPettyCash(@Body ParamMap param);

    //获取门店单据信息
    @GET("/System/GetStoreBillInfo")
    Observable<HttpResult<StoreBillInfo>> getStoreBillInfo(@Query("storeId") Long storeId);
}
