package com.gm.grasp.pos.net.http.service.pcservice;

import com.gm.grasp.pos.net.http.entity.Bill;
import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.result.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 查询接口
 */
public interface PcReportService {

    //查询单据列表
    @POST("/AndroidReportServiceContract/web/GetBillInfo")
    Observable<HttpResult<List<Bill>>> getBillList(@Header("Authorization") String token, @Body ParamMap paramMap);

}
