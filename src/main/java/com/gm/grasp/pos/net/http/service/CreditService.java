/*
 * Retrofit interface with one authorized GET that returns the store's credit users, selected by
 * the storeId query parameter, as a list wrapped in HttpResult.
 */
package com.gm.grasp.pos.net.http.service;

import com.gm.grasp.pos.net.http.entity.CreditUser;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface CreditService {
    @GET("/Credit/GetCreditUser")
    Observable<HttpResult<List<CreditUser>>> getCreditUser(@Header("Authorization") String token,
                                                           @Query("storeId") long storeId);

}
