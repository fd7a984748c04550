/*
 * Declares two report queries driven by a ParamMap of request parameters: one yields a
 * BusinessOverview and the other an ArrayList of Bill. Each returns nothing and hands its
 * HttpResult to the observer, bound to a lifecycle by the transformer.
 */
package com.gm.grasp.pos.net.http.datasource

import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.net.http.entity.BusinessOverview
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.trello.rxlifecycle2.LifecycleTransformer

import java.util.ArrayList

interface ReportDataSource {

    /**
     * 获取营业报告 （综合）
     */
    fun getSummaryReport(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<BusinessOverview>>, resultObserver: HttpResultObserver<BusinessOverview>)

    /**
     * 获取营业报告 （AM营业明细）
     */
    fun getBillList(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<ArrayList<Bill>>>, resultObserver: HttpResultObserver<ArrayList<Bill>>)
}
