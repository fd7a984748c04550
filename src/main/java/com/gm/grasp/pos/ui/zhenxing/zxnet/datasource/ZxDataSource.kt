/*
 * Declares the network calls of the zhenxing module. Each call takes its request input, a
 * LifecycleTransformer over HttpResult of the reply type, and an HttpResultObserver of the same
 * type. Nothing is returned, so results arrive only through the observer. The type in the
 * transformer has to match the type in the observer, because both wrap the same reply.
 * SwitchOutPresenter's repository calls use the same signatures as getBranchAllocationBill,
 * getStoreInfo, branchAllocationSync and branchAllocationPass.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.datasource

import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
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
 * Queries take a ParamMap, ids or nothing, and reply with a typed payload. Most submissions take
 * an entity and reply with HttpResult<Any>, so callers can judge only the wrapper and its code.
 */
interface ZxDataSource {
    /**
     * Unlike the other submissions, this one replies with a typed DailyReturnInfo rather than Any.
     */
    fun inersetInventory(inventEntity: InvenEntity, lt: LifecycleTransformer<HttpResult<DailyReturnInfo>>, resultObserver: HttpResultObserver<DailyReturnInfo>)
    /**
     * 库存查询列表获取
     */
    fun getStockMaterial(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<MaterialInformation>>, resultObserver: HttpResultObserver<MaterialInformation>)

    /**
     * 云压水请求
     */
    fun cloudWaterFlow(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<String>>, resultObserver: HttpResultObserver<String>)
    /**
     * 每日盘点提交
     */
    fun stockCheckBillSync(dailyInventEntity: DailyInventEntity,  lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 报损单提交
     */
    fun lossBillSync(frmLossEntity: FrmLossEntity,  lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)



    /**
     * 报溢单提交
     */
    fun overFlowBillSync(entity: OverFlowEntity, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)



    /**
     * 自采验收单查询
     */
    fun getSelfPurchase(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<ArrayList<ZxBill>>>, resultObserver: HttpResultObserver<ArrayList<ZxBill>>)
    /**
     * 退货单查询
     */
    fun getBackPurchase(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<ArrayList<ZxBackBill>>>, resultObserver: HttpResultObserver<ArrayList<ZxBackBill>>)
    /**
     * Submits a BillBackEntity. Its reply is typed Any, so only the HttpResult wrapper says
     * whether it worked.
     */
    fun backPurchaseBillSync(billBackEntity: BillBackEntity, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)


    /**
     * 验货单查询
     */
    fun getCheckPurchaseReceipt(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<ArrayList<ZxBill>>>, resultObserver: HttpResultObserver<ArrayList<ZxBill>>)
    /**
     * 验货单详情查询
     */
    fun getCheckPurchaseReceiptDetail(billNumberId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<ZxBillDetail>>>, resultObserver: HttpResultObserver<ArrayList<ZxBillDetail>>)

    /**
     * 验货单提交
     */
    fun getCheckPurchaseReceiptPost(billNumberId: Long, storeId: Long, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 查询每日盘点货品
     */
    fun getDayPlateMaterialList(billNumber: Long, lt: LifecycleTransformer<HttpResult<MaterialInformation>>, resultObserver: HttpResultObserver<MaterialInformation>)

    /**
     * 支付类型
     */
    fun getPayWay(lt: LifecycleTransformer<HttpResult<ArrayList<PayWay>>>, resultObserver: HttpResultObserver<ArrayList<PayWay>>)

    /**
     * 插入账单
     */
    fun insertBill(payInfoEntity: PayInfoEntity, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 店铺信息
     */
    fun getStoreInfo( lt: LifecycleTransformer<HttpResult<ArrayList<StoreInfo>>>, resultObserver: HttpResultObserver<ArrayList<StoreInfo>>)

    /**
     * SwitchOutPresenter sends its SwitchOutEntity here unchanged. The presenter treats any
     * success as done, whatever the reply holds.
     */
    fun branchAllocationSync(entity: SwitchOutEntity, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * All filters travel in the ParamMap. SwitchOutPresenter fills StoreId, BillDateStart,
     * BillDateEnd, draft, billType and PageNo, and the list comes back one page at a time.
     */
    fun getBranchAllocationBill(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<ArrayList<SwitchOutBill>>>, resultObserver: HttpResultObserver<ArrayList<SwitchOutBill>>)

    /**
     * SwitchOutPresenter passes Storeid and billNumberId here. It treats only reply code 2000 as
     * passed.
     */
    fun branchAllocationPass(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * Submits a BillSelfEntity with a reply typed Any, the same as the other entity submissions.
     */
    fun selfPurchaseBillSync(billSelfEntity: BillSelfEntity, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

}
