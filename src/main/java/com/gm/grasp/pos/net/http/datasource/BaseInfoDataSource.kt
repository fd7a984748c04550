package com.gm.grasp.pos.net.http.datasource

import com.gm.grasp.pos.net.http.entity.Marketing
import com.gm.grasp.pos.net.http.entity.MarketingPlan
import com.gm.grasp.pos.net.http.entity.Payment
import com.gm.grasp.pos.net.http.entity.Product
import com.gm.grasp.pos.net.http.entity.PublicMakeWay
import com.gm.grasp.pos.net.http.entity.PublicTaste
import com.gm.grasp.pos.net.http.entity.RemarkDict
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.trello.rxlifecycle2.LifecycleTransformer

import java.util.ArrayList

/**
 * 业务模块数据请求接口
 */
interface BaseInfoDataSource {
    /**
     * 获取账单格式表头
     */
    fun getBillDict(
        lt: LifecycleTransformer<HttpResult<ArrayList<RemarkDict>>>,
        resultObserver: HttpResultObserver<ArrayList<RemarkDict>>
    )

    /**
     * 获取结账信息
     */
    fun getDailySettle(
        lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>
    )

    /**
     * 获取口味列表
     */
    fun getTasteList(
        lt: LifecycleTransformer<HttpResult<ArrayList<PublicTaste>>>,
        resultObserver: HttpResultObserver<ArrayList<PublicTaste>>
    )

    /**
     * 获取做法列表
     */
    fun getMakeWayList(
        lt: LifecycleTransformer<HttpResult<ArrayList<PublicMakeWay>>>,
        resultObserver: HttpResultObserver<ArrayList<PublicMakeWay>>
    )

    /**
     * 商品列表
     */
    fun getStoreProductList(
        storeId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<Product>>>,
        resultObserver: HttpResultObserver<ArrayList<Product>>
    )

    /*
        获取支付列表
         */
    fun getPaymentList(
        lt: LifecycleTransformer<HttpResult<ArrayList<Payment>>>,
        resultObserver: HttpResultObserver<ArrayList<Payment>>
    )

    /**
     * 营销列表
     */
    fun getMarketingList(
        storeId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<Marketing>>>,
        resultObserver: HttpResultObserver<ArrayList<Marketing>>
    )

    /**
     * 营销计划列表
     */
    fun getMarketingPlanList(
        storeId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<MarketingPlan>>>,
        resultObserver: HttpResultObserver<ArrayList<MarketingPlan>>
    )
}
