/*
 * Retrofit interface for two authorized report queries, each posting a ParamMap built by the
 * caller. One returns a BusinessOverview summary and the other a list of Bill records, both
 * wrapped in HttpResult.
 */
package com.gm.grasp.pos.net.http.service;

import com.gm.grasp.pos.net.http.entity.Bill;
import com.gm.grasp.pos.net.http.entity.BusinessOverview;
import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ReportService {
    //获取汇总报表信息
    @POST("/Report/GetSummaryReport")
    Observable<HttpResult<BusinessOverview>> getSummaryReport(@Header("Authorization") String auth, @Body ParamMap
            map);

    //获取账单报表信息
    @POST("/Report/GetBillInfo")
    Observable<HttpResult<List<Bill>>> getBillList(@Header("Authorization") String auth, @Body ParamMap map);
}
