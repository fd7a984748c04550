/*
 * Declares the Retrofit endpoints behind the store purchasing, transfer, stock-count, loss,
 * overflow and return screens. Every method is a POST that returns an RxJava Observable of
 * HttpResult, so a request goes out when the Observable is subscribed. Read calls type the
 * payload, for example a list of bills or material data. Submit calls use a raw HttpResult because
 * callers only check the outcome. All calls except getPayWay send the token in the Authorization
 * header.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet;

import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.result.model.HttpResult;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillBackEntity;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillSelfEntity;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyInventEntity;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyReturnInfo;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.FrmLossEntity;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.InvenEntity;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.OverFlowEntity;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayInfoEntity;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutBill;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutEntity;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBackBill;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBill;
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Most calls send their input as a JSON body, either a ParamMap or a dedicated entity.
 * getDayPlateMaterialList, getCheckPurchaseReceiptDetail and getCheckPurchaseReceiptPost send ids
 * as query parameters on the POST URL instead. The storeId there is a boxed Long, and Retrofit
 * leaves a null query value out of the URL. The leading slash on each path makes Retrofit resolve
 * it from the host root and ignore any path in the base URL.
 */
public interface ZxService {

    //返回门店信息
    @POST("/A8Erp/GetStoreInfo")
    Observable<HttpResult<ArrayList<StoreInfo>>> getStoreInfo(@Header("Authorization") String token);

    //返回付款方式
    @POST("/A8Erp/GetPayWay")
    Observable<HttpResult<ArrayList<PayWay>>> getPayWay();

    //门店自采单
    @POST("/A8Erp/GetSelfPurchase")
    Observable<HttpResult<ArrayList<ZxBill>>> getSelfPurchase(@Header("Authorization") String token, @Body ParamMap params);

    //门店调拨单
    @POST("/A8Erp/GetBranchAllocationBill")
    Observable<HttpResult<ArrayList<SwitchOutBill>>> getBranchAllocationBill(@Header("Authorization") String token, @Body ParamMap params);

    //提交单据
    @POST("/A8Erp/InsertBill")
    Observable<HttpResult> insertBill(@Header("Authorization") String token, @Body PayInfoEntity entity);

    //获取物料库存
    @POST("/A8Erp/GetStockMaterial")
    Observable<HttpResult<MaterialInformation>> getStockMaterial(@Header("Authorization") String token, @Body ParamMap params);

    //获取日盘点物料清单
    @POST("/A8Erp/GetDayPlateMaterialList")
    Observable<HttpResult<MaterialInformation>> getDayPlateMaterialList(@Header("Authorization") String token, @Query("StoreId") long storeId);

    //盘点单提交
    @POST("/A8Erp/StockCheckBillSync")
    Observable<HttpResult> stockCheckBillSync(@Header("Authorization") String token, @Body DailyInventEntity entity);

    //调拨单审核
    @POST("/A8Erp/BranchAllocationPass")
    Observable<HttpResult> branchAllocationPass(@Header("Authorization") String token, @Body ParamMap params);

    //提交调拨单
    @POST("/A8Erp/BranchAllocationSync")
    Observable<HttpResult> branchAllocationSync(@Header("Authorization") String token, @Body SwitchOutEntity entity);

    //获取云流水验证
    @POST("/A8Erp/CloudWaterFlow")
    Observable<HttpResult<String>> cloudWaterFlow(@Header("Authorization") String token, @Body ParamMap params);

    //门店日盘点单登记
    @POST("/A8Erp/InersetInventory")
    Observable<HttpResult<DailyReturnInfo>> inersetInventory(@Header("Authorization") String token, @Body InvenEntity entity);

    //提交自采单
    @POST("/A8Erp/SelfPurchaseBillSync")
    Observable<HttpResult> selfPurchaseBillSync(@Header("Authorization") String token, @Body BillSelfEntity entity);

    //提交报损单
    @POST("/A8Erp/LossBillSync")
    Observable<HttpResult> lossBillSync(@Header("Authorization") String token, @Body FrmLossEntity entity);

    //提交报溢单
    @POST("/A8Erp/OverFlowBillSync")
    Observable<HttpResult> overFlowBillSync(@Header("Authorization") String token, @Body OverFlowEntity entity);

    //获取退货信息
    @POST("/A8Erp/GetBackPurchase")
    Observable<HttpResult<ArrayList<ZxBackBill>>> getBackPurchase(@Header("Authorization") String token, @Body ParamMap param);

    //提交退货信息
    @POST("/A8Erp/BackPurchaseBillSync")
    Observable<HttpResult> backPurchaseBillSync(@Header("Authorization") String token, @Body BillBackEntity entity);

    //获取验收采购单
    @POST("/A8Erp/GetCheckPurchaseReceipt")
    Observable<HttpResult<ArrayList<ZxBill>>> getCheckPurchaseReceipt(@Header("Authorization") String token, @Body ParamMap params);

    //根据单据id返回对应物料列表
    @POST("/A8Erp/GetCheckPurchaseReceiptDetail")
    Observable<HttpResult<ArrayList<ZxBillDetail>>> getCheckPurchaseReceiptDetail(@Header("Authorization") String token, @Query("billNumberId") long id);

    //根据单据id提交验收
    @POST("/A8Erp/GetCheckPurchaseReceiptPost")
    Observable<HttpResult> getCheckPurchaseReceiptPost(@Header("Authorization") String token, @Query("billNumberId") long id, @Query("StoreId") Long storeId);
}
