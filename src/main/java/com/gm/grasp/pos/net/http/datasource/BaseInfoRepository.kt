/*
 * Serves base-info requests (bill dictionary, tastes, make-ways, products, payments, marketing)
 * through a lazily created singleton. For most requests it chooses between two Retrofit services,
 * both created from the shared RetrofitManager: the PC service when SettingsManager reports a
 * local server, and the other service otherwise. Every method builds an Observable from the chosen
 * service and passes it, with the caller's lifecycle transformer and observer, to asyncCall. That
 * way the response reaches the observer on the main thread. RetrofitManager must already be
 * initialised before the first getInstance call, because the constructor fetches it.
 */
package com.gm.grasp.pos.net.http.datasource

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.Marketing
import com.gm.grasp.pos.net.http.entity.MarketingPlan
import com.gm.grasp.pos.net.http.entity.Payment
import com.gm.grasp.pos.net.http.entity.Product
import com.gm.grasp.pos.net.http.entity.PublicMakeWay
import com.gm.grasp.pos.net.http.entity.PublicTaste
import com.gm.grasp.pos.net.http.entity.RemarkDict
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.net.http.service.BaseInfoService
import com.gm.grasp.pos.net.http.service.pcservice.PcBaseInfoService
import com.gm.grasp.pos.utils.viewutil.L
import com.trello.rxlifecycle2.LifecycleTransformer

import java.util.ArrayList

/**
 * 数据处理
 */
class BaseInfoRepository private constructor(context: Context) : BaseInfoDataSource {
    /**
     * Holds the application context instead of the passed one, so this long-lived singleton does
     * not keep the caller's screen alive.
     */
    private var mContext: Context
    private var mBaseInfoService: BaseInfoService
    private var mPcBaseInfoService: PcBaseInfoService
    private var mRetrofitManager: RetrofitManager

    companion object {
        private var instance: BaseInfoRepository? = null

        /**
         * Only the first call's context is used; later calls return the existing instance whatever
         * context they pass.
         */
        fun getInstance(context: Context): BaseInfoRepository {
            if (instance == null) {
                synchronized(BaseInfoRepository.javaClass) {
                    if (instance == null) {
                        instance = BaseInfoRepository(context)
                    }
                }
            }
            return instance!!
        }
    }

    init {
        mContext = context.applicationContext
        mRetrofitManager = RetrofitManager.getInstance()
        // Both services are created once here and reused for every request.
        mBaseInfoService = mRetrofitManager.createService(BaseInfoService::class.java)
        mPcBaseInfoService = mRetrofitManager.createService(PcBaseInfoService::class.java)
    }

    override fun getBillDict(
        lt: LifecycleTransformer<HttpResult<ArrayList<RemarkDict>>>,
        resultObserver: HttpResultObserver<ArrayList<RemarkDict>>
    ) {
        // isLocalServer returns a nullable value; the non-null assertion throws if it is null,
        // before any request is built.
        if (SettingsManager.isLocalServer()!!) {
            mRetrofitManager.asyncCall(lt, mPcBaseInfoService.getBillDict(""), resultObserver)
        } else {
            mRetrofitManager.asyncCall(lt, mBaseInfoService.getBillDict(""), resultObserver)
        }
    }

    override fun getDailySettle(
        lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>
    ) {
        // This request always uses the non-PC service, whatever the local-server setting, and it
        // throws if DataManager has no current store.
        mRetrofitManager.asyncCall(
            lt, mBaseInfoService.getDailySettle("", DataManager.getStore()!!.storeId),
            resultObserver
        )
    }

    override fun getTasteList(
        lt: LifecycleTransformer<HttpResult<ArrayList<PublicTaste>>>,
        resultObserver: HttpResultObserver<ArrayList<PublicTaste>>
    ) {
        // Only the non-PC service is queried here; when the local-server setting is true, no
        // request is made and the observer gets no callback.
        if (!SettingsManager.isLocalServer()!!) {
            mRetrofitManager.asyncCall(lt, mBaseInfoService.getTasteList(""), resultObserver)
        }
    }

    override fun getMakeWayList(
        lt: LifecycleTransformer<HttpResult<ArrayList<PublicMakeWay>>>,
        resultObserver: HttpResultObserver<ArrayList<PublicMakeWay>>
    ) {
        // Follows the same rule as getTasteList: no request is made while the local-server setting
        // is true.
        if (!SettingsManager.isLocalServer()!!) {
            mRetrofitManager.asyncCall(lt, mBaseInfoService.getMakeWayList(""), resultObserver)
        }
    }

    override fun getStoreProductList(
        storeId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<Product>>>,
        resultObserver: HttpResultObserver<ArrayList<Product>>
    ) {
        // Logs the local-server flag right before it is read again to pick the service.
        L.e("获取商品信息", "本地服务" + SettingsManager.isLocalServer()!!)
        if (SettingsManager.isLocalServer()!!) {
            mRetrofitManager.asyncCall(
                lt, mPcBaseInfoService.getStoreProductList("", storeId), resultObserver
            )
        } else {
            mRetrofitManager.asyncCall(
                lt, mBaseInfoService.getStoreProductList("", storeId), resultObserver
            )
        }

    }

    override fun getPaymentList(
        lt: LifecycleTransformer<HttpResult<ArrayList<Payment>>>,
        resultObserver: HttpResultObserver<ArrayList<Payment>>
    ) {
        // For example, with the local-server setting true, payments come from
        // mPcBaseInfoService.getPayment; with it false, they come from
        // mBaseInfoService.getPayment.
        if (SettingsManager.isLocalServer()!!) {
            mRetrofitManager.asyncCall(lt, mPcBaseInfoService.getPayment(""), resultObserver)
        } else {
            mRetrofitManager.asyncCall(lt, mBaseInfoService.getPayment(""), resultObserver)
        }
    }

    override fun getMarketingList(
        storeId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<Marketing>>>,
        resultObserver: HttpResultObserver<ArrayList<Marketing>>
    ) {
        // The caller's storeId is passed unchanged to whichever service is chosen, unlike
        // getDailySettle, which reads the store from DataManager.
        if (SettingsManager.isLocalServer()!!) {
            mRetrofitManager.asyncCall(
                lt, mPcBaseInfoService.getMarketingList("", storeId), resultObserver
            )
        } else {
            mRetrofitManager.asyncCall(
                lt, mBaseInfoService.getMarketingList("", storeId), resultObserver
            )
        }
    }

    override fun getMarketingPlanList(
        storeId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<MarketingPlan>>>,
        resultObserver: HttpResultObserver<ArrayList<MarketingPlan>>
    ) {
        // Uses the same routing and storeId passing as getMarketingList.
        if (SettingsManager.isLocalServer()!!) {
            mRetrofitManager.asyncCall(
                lt, mPcBaseInfoService.getMarketingPlanList("", storeId), resultObserver
            )
        } else {
            mRetrofitManager.asyncCall(
                lt, mBaseInfoService.getMarketingPlanList("", storeId), resultObserver
            )
        }
    }
}
