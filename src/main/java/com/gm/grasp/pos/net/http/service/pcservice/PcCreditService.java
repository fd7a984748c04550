package com.gm.grasp.pos.net.http.service.pcservice;

import com.gm.grasp.pos.net.http.entity.CreditUser;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 挂账相关接口
 */
public interface PcCreditService {

    /**
     * 挂账用户信息(各类单位：业主单位施工单位 。。。。)
     *
     * @param token   Authorization
     * @param storeId 商家主键
     * @return String CreditUser
     */
    @GET("/AndroidCreditServiceContract/web/GetCreditUser")
    Observable<HttpResult<List<CreditUser>>> getCreditUser(@Header("Authorization") String token, @Query("storeId") long storeId);
}
