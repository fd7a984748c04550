/*
 * Sends the module's network requests through one shared Retrofit service. Each override builds a
 * call from ZxService and passes it to RetrofitManager.asyncCall together with the caller's
 * lifecycle transformer and observer. The request methods return nothing, so any response is
 * handled by the observer rather than by the caller. Callers get the repository only through
 * getInstance, which builds it once and then reuses it. The service proxy is created in the
 * constructor and shared by every request method, so all calls go through the same
 * RetrofitManager.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.datasource

import android.content.Context

import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.ZxService
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillBackEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillSelfEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyInventEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyReturnInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.FrmLossEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.InvenEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.OverFlowEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayInfoEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutBill
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBackBill
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBill
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail
import com.trello.rxlifecycle2.LifecycleTransformer

import java.util.ArrayList

/**
 * The constructor is private, so the only way to get an instance is getInstance in the companion
 * object.
 */
class ZxRepository private constructor(context: Context) : ZxDataSource {

    /**
     * The application context is kept instead of the argument, so a singleton that lives for the
     * whole process does not hold on to an Activity passed in as context.
     */
    private val mContext: Context = context.applicationContext
    private val mRetrofitManager: RetrofitManager =
        RetrofitManager.getInstance()
    /**
     * Built once per repository, and every override below reuses this proxy instead of creating a
     * new service for each call.
     */
    private val mZxService: ZxService = mRetrofitManager.createService(ZxService::class.java)

    override fun getDayPlateMaterialList(
        merchantId: Long,
        lt: LifecycleTransformer<HttpResult<MaterialInformation>>,
        resultObserver: HttpResultObserver<MaterialInformation>
    ) {
        // The merchantId is forwarded unchanged. The generic types of lt and resultObserver must
        // match the HttpResult type that this service method produces.
        mRetrofitManager.asyncCall(lt, mZxService.getDayPlateMaterialList("", merchantId), resultObserver)
    }

    override fun getBranchAllocationBill(
        paramMap: ParamMap,
        lt: LifecycleTransformer<HttpResult<ArrayList<SwitchOutBill>>>,
        resultObserver: HttpResultObserver<ArrayList<SwitchOutBill>>) {
        // The paramMap is forwarded as given, so any filtering or paging depends entirely on what
        // the caller put into it.
        mRetrofitManager.asyncCall(lt, mZxService.getBranchAllocationBill("", paramMap), resultObserver)

    }

    override fun branchAllocationSync(
        entity: SwitchOutEntity,
        lt: LifecycleTransformer<HttpResult<Any>>,
        resultObserver: HttpResultObserver<Any>
    ) {
        // Sends the whole SwitchOutEntity as the request payload. The result is typed as Any, so
        // the observer gets no typed body back.
        mRetrofitManager.asyncCall(lt, mZxService.branchAllocationSync("", entity), resultObserver)
    }

    override fun branchAllocationPass(
        paramMap: ParamMap,
        lt: LifecycleTransformer<HttpResult<Any>>,
        resultObserver: HttpResultObserver<Any>
    ) {
        // Uses the same ParamMap pattern as the list queries, but the result is untyped.
        mRetrofitManager.asyncCall(lt, mZxService.branchAllocationPass("", paramMap), resultObserver)
    }

    override fun getStoreInfo(
        lt: LifecycleTransformer<HttpResult<ArrayList<StoreInfo>>>,
        resultObserver: HttpResultObserver<ArrayList<StoreInfo>>
    ) {
        // Takes no caller input apart from the transformer and observer.
        mRetrofitManager.asyncCall(lt, mZxService.getStoreInfo(""), resultObserver)
    }

    override fun overFlowBillSync(
        entity: OverFlowEntity,
        lt: LifecycleTransformer<HttpResult<Any>>,
        resultObserver: HttpResultObserver<Any>
    ) {
        // Forwards the OverFlowEntity unchanged.
        mRetrofitManager.asyncCall(lt, mZxService.overFlowBillSync("", entity), resultObserver)
    }

    override fun cloudWaterFlow(
        paramMap: ParamMap,
        lt: LifecycleTransformer<HttpResult<String>>,
        resultObserver: HttpResultObserver<String>
    ) {
        // The response is delivered to the observer as a String rather than as a parsed entity.
        mRetrofitManager.asyncCall(lt, mZxService.cloudWaterFlow("", paramMap), resultObserver)
    }

    override fun insertBill(
        payInfoEntity: PayInfoEntity,
        lt: LifecycleTransformer<HttpResult<Any>>,
        resultObserver: HttpResultObserver<Any>
    ) {
        // Forwards the PayInfoEntity unchanged, with an untyped result.
        mRetrofitManager.asyncCall(lt, mZxService.insertBill("", payInfoEntity), resultObserver)
    }

    override fun inersetInventory(
        inventEntity: InvenEntity,
        lt: LifecycleTransformer<HttpResult<DailyReturnInfo>>,
        resultObserver: HttpResultObserver<DailyReturnInfo>
    ) {
        // Unlike the other write calls, this one returns a typed DailyReturnInfo to the observer.
        mRetrofitManager.asyncCall(lt, mZxService.inersetInventory("", inventEntity), resultObserver)
    }

    override fun getPayWay(
        lt: LifecycleTransformer<HttpResult<ArrayList<PayWay>>>,
        resultObserver: HttpResultObserver<ArrayList<PayWay>>
    ) {
        // This is the only service call here made without the leading string argument that every
        // other call passes.
        mRetrofitManager.asyncCall(lt, mZxService.getPayWay(), resultObserver)
    }

    override fun lossBillSync(
        frmLossEntity: FrmLossEntity,
        lt: LifecycleTransformer<HttpResult<Any>>,
        resultObserver: HttpResultObserver<Any>
    ) {
        // Forwards the FrmLossEntity unchanged.
        mRetrofitManager.asyncCall(lt, mZxService.lossBillSync("", frmLossEntity), resultObserver)
    }

    override fun getSelfPurchase(
        paramMap: ParamMap,
        lt: LifecycleTransformer<HttpResult<ArrayList<ZxBill>>>,
        resultObserver: HttpResultObserver<ArrayList<ZxBill>>
    ) {
        // Queries with caller-built parameters and returns a list of ZxBill.
        mRetrofitManager.asyncCall(lt, mZxService.getSelfPurchase("", paramMap), resultObserver)
    }

    override fun selfPurchaseBillSync(
        billSelfEntity: BillSelfEntity,
        lt: LifecycleTransformer<HttpResult<Any>>,
        resultObserver: HttpResultObserver<Any>
    ) {
        // Same forwarding pattern as the other sync calls, just split across lines.
        mRetrofitManager.asyncCall(
            lt,
            mZxService.selfPurchaseBillSync("", billSelfEntity),
            resultObserver
        )
    }

    override fun getBackPurchase(
        paramMap: ParamMap,
        lt: LifecycleTransformer<HttpResult<ArrayList<ZxBackBill>>>,
        resultObserver: HttpResultObserver<ArrayList<ZxBackBill>>
    ) {
        // Returns ZxBackBill items, unlike the ZxBill list from getSelfPurchase.
        mRetrofitManager.asyncCall(lt, mZxService.getBackPurchase("", paramMap), resultObserver)
    }

    override fun backPurchaseBillSync(
        billBackEntity: BillBackEntity,
        lt: LifecycleTransformer<HttpResult<Any>>,
        resultObserver: HttpResultObserver<Any>
    ) {
        // Forwards the BillBackEntity unchanged.
        mRetrofitManager.asyncCall(lt, mZxService.backPurchaseBillSync("", billBackEntity), resultObserver)
    }

    override fun stockCheckBillSync(
        dailyInventEntity: DailyInventEntity,
        lt: LifecycleTransformer<HttpResult<Any>>,
        resultObserver: HttpResultObserver<Any>
    ) {
        // Forwards the DailyInventEntity unchanged.
        mRetrofitManager.asyncCall(lt, mZxService.stockCheckBillSync("", dailyInventEntity), resultObserver)
    }

    override fun getStockMaterial(
        paramMap: ParamMap,
        lt: LifecycleTransformer<HttpResult<MaterialInformation>>,
        resultObserver: HttpResultObserver<MaterialInformation>
    ) {
        // Returns the same MaterialInformation type as getDayPlateMaterialList, but it is driven
        // by a ParamMap instead of a merchantId.
        mRetrofitManager.asyncCall(lt, mZxService.getStockMaterial("", paramMap), resultObserver)
    }

    override fun getCheckPurchaseReceiptPost(
        billNumberId: Long,
        storeId: Long,
        lt: LifecycleTransformer<HttpResult<Any>>,
        resultObserver: HttpResultObserver<Any>
    ) {
        // billNumberId and storeId are both Long, so swapping them would still compile. Their
        // order must match the parameter order of the service method.
        mRetrofitManager.asyncCall(lt, mZxService.getCheckPurchaseReceiptPost("", billNumberId, storeId), resultObserver)
    }

    override fun getCheckPurchaseReceiptDetail(
        billNumberId: Long,
        lt: LifecycleTransformer<HttpResult<ArrayList<ZxBillDetail>>>,
        resultObserver: HttpResultObserver<ArrayList<ZxBillDetail>>
    ) {
        // Fetches the detail rows for one bill number.
        mRetrofitManager.asyncCall(lt, mZxService.getCheckPurchaseReceiptDetail("", billNumberId), resultObserver)
    }

    override fun getCheckPurchaseReceipt(
        paramMap: ParamMap,
        lt: LifecycleTransformer<HttpResult<ArrayList<ZxBill>>>,
        resultObserver: HttpResultObserver<ArrayList<ZxBill>>
    ) {
        // Returns a ZxBill list, the same type as getSelfPurchase.
        mRetrofitManager.asyncCall(lt, mZxService.getCheckPurchaseReceipt("", paramMap), resultObserver)
    }

    companion object {
        /**
         * Stays null until the first getInstance call. After that it holds the one repository for
         * the whole process.
         */
        private var instance: ZxRepository? = null

        /**
         * The context matters only on the call that creates the instance. Later calls ignore their
         * argument and return the existing repository.
         */
        fun getInstance(context: Context): ZxRepository {
            // The check outside the lock skips synchronization once the instance exists.
            if (instance == null) {
                // Locks on the companion object's class.
                synchronized(javaClass) {
                    // The check is repeated inside the lock so that a thread that waited for the
                    // lock does not build a second repository after another thread has created
                    // one.
                    if (instance == null) {
                        instance = ZxRepository(context)
                    }
                }
            }
            // The non-null assertion relies on the branch above having assigned the field.
            return instance!!
        }
    }

}
