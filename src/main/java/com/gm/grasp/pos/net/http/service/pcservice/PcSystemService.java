/*
 * Declares the system-level Retrofit calls: getting and refreshing the authorization token, POS
 * login, password reset, global config, version check, store bill settings, store info and petty
 * cash. Only resetPsw sends an Authorization header; the other calls send none.
 */
package com.gm.grasp.pos.net.http.service.pcservice;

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

public interface PcSystemService {

    // 获取权限
    @POST("/AndroidSystemServiceContract/web/GetAuthorizationToken")
    Observable<HttpResult<Token>> getAuthToken(@Body ParamMap paramMap);

    /**
     * Like getAuthToken, it sends its input in the ParamMap body rather than in a header. The
     * refreshed value comes back as a bare String instead of a Token object.
     */
    @POST("/AndroidSystemServiceContract/web/RefreshAuthorizationToken")
    Observable<HttpResult<String>> refreshAuthToken(@Body ParamMap paramMap);

    //pos登录接口
    @POST("/AndroidSystemServiceContract/web/LoginPOS")
    Observable<HttpResult<User>> loginPos(@Body ParamMap paramMap);

    //pos重置密码
    @POST("/AndroidSystemServiceContract/web/ResetPassword")
    Observable<HttpResult> resetPsw(@Header("Authorization") String token, @Body ParamMap paramMap);

    //获取全局参数表
    @GET("/AndroidSystemServiceContract/web/GetSystemConfigInfo")
    Observable<HttpResult<List<SystemConfig>>> getSystemConfig();


    //检测app版本号，拿到newVersionData
    @POST("/AndroidFileDownloadServiceContract/web/CheckVersion")
    Observable<HttpResult<UpdateBean>> checkVersion(@Body ParamMap paramMap);

    //获取结账单配置信息
    @GET("/AndroidSystemServiceContract/web/GetStoreBillInfo")
    Observable<HttpResult<StoreBillInfo>> getStoreBillInfo(@Query("storeId") Long storeId);


    //获取商家信息
    @GET
    Observable<HttpResult<Store>> getStoreInfo(@Url String url);


    //保存pos机上的零用金记录
    @POST("/AndroidSystemServiceContract/web/AddPettyCash")
    Observable<HttpResult> addPettyCash(@Body ParamMap paramMap);

}
