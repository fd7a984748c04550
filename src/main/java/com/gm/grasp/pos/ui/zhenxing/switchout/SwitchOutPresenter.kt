/*
 * Turns the switch-out screen's actions into ZxRepository requests and sends each response back to
 * SwitchOutContract.View. Each method builds its request and passes view.bindLifecycle() and a
 * LoadingObserver made from mContext. A success forwards data or a result signal to the view, and
 * a failure shows a fixed toast. The two list queries use the same repository endpoint and the
 * same view callback, and differ only in their draft and billType values. The presenter keeps no
 * state of its own, so its calls can come in any order.
 */
package com.gm.grasp.pos.ui.zhenxing.switchout

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutBill
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutEntity

import java.util.ArrayList

class SwitchOutPresenter(
    val mContext: Context,
    val view: SwitchOutContract.View,
    private val mZxRepository: ZxRepository
) : SwitchOutContract.Presenter {
    /**
     * Asks for page pageNo with draft 2 and billType 2. DataManager.getStore() must be non-null,
     * or the !! throws before any request is built.
     */
    override fun getBranchAllocationBill(startTime: String, endTime: String, pageNo: Int) {
        mZxRepository.getBranchAllocationBill(
            ParamMap.create()
                .putParam("StoreId", DataManager.getStore()!!.storeId)
                .putParam("BillDateStart", startTime)
                .putParam("BillDateEnd", endTime)
                .putParam("draft", 2)
                .putParam("billType",2)
                .putParam("PageNo",pageNo),
            view.bindLifecycle(),object : LoadingObserver<ArrayList<SwitchOutBill>>(mContext){
                override fun onSuccess(result: HttpResult<ArrayList<SwitchOutBill>>?) {
                    // result?.data means a null result still reaches the view, as a null list; the
                    // In variant drops a null result instead.
                    this@SwitchOutPresenter.view.getSwitchOutList(result?.data)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    // errorCode and message are ignored. The view only gets the fixed toast and
                    // then getSwitchOutListFail.
                    this@SwitchOutPresenter.view.showToast("查询失败")
                    this@SwitchOutPresenter.view.getSwitchOutListFail()

                }
            }
        )
    }

    /**
     * Sends the same request as getBranchAllocationBill except that draft and billType are 1. Both
     * answers arrive through getSwitchOutList, so the callback alone does not tell the view which
     * query answered.
     */
    override fun getBranchAllocationBillIn(startTime: String, endTime: String, pageNo: Int) {

        mZxRepository.getBranchAllocationBill(
            ParamMap.create()
                .putParam("StoreId", DataManager.getStore()!!.storeId)
                .putParam("BillDateStart", startTime)
                .putParam("BillDateEnd", endTime)
                .putParam("draft", 1)
                .putParam("billType",1)
                .putParam("PageNo",pageNo),
            view.bindLifecycle(),object : LoadingObserver<ArrayList<SwitchOutBill>>(mContext){
                override fun onSuccess(result: HttpResult<ArrayList<SwitchOutBill>>?) {
                    // When the result is null, neither getSwitchOutList nor getSwitchOutListFail
                    // is called, so the view gets no signal at all.
                    if (result!=null){
                        this@SwitchOutPresenter.view.getSwitchOutList(result.data)
                    }

                }



                override fun onFail(errorCode: Int, message: String?) {
                    this@SwitchOutPresenter.view.showToast("查询失败")
                    this@SwitchOutPresenter.view.getSwitchOutListFail()
                }
            }
        )
    }

    override fun branchAllocationSync(switchOutEntity: SwitchOutEntity) {
        // The entity is sent unchanged. The success path calls switchOutSuccess without reading
        // the result or its code.
        mZxRepository.branchAllocationSync(switchOutEntity,view.bindLifecycle(),object : LoadingObserver<Any>(mContext){
            override fun onSuccess(result: HttpResult<Any>?) {
                view.switchOutSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {

                view.showToast("转货失败")
            }
        })

    }

    override fun getStoreInfo() {
        mZxRepository.getStoreInfo(view.bindLifecycle(),object : LoadingObserver<ArrayList<StoreInfo>>(mContext) {
            override fun onSuccess(result: HttpResult<ArrayList<StoreInfo>>?) {
               // A null result is dropped without a callback, the same as in the In list query.
               if (result!=null){
                   view.getStoreInfoSuccess(result.data)
               }
            }

            override fun onFail(errorCode: Int, message: String?) {
                view.showToast("获取店铺失败")
            }
        })
    }

    /**
     * The store and bill are sent under the keys "Storeid" and "billNumberId".
     */
    override fun branchAllocationPass(storeId: Long, billNumber: Long) {
        mZxRepository.branchAllocationPass(ParamMap.create()
            .putParam("Storeid",storeId)
            .putParam("billNumberId",billNumber),view.bindLifecycle(),object : LoadingObserver<Any>(mContext){
            override fun onSuccess(result: HttpResult<Any>?) {
                // Only code 2000 counts as passed. A null result or any other code ends quietly,
                // with no toast and no view callback.
                if (result!=null&&result.code==2000){
                    view.branchPassSuccess()
                }

            }

            override fun onFail(errorCode: Int, message: String?) {
                // Nothing is retried here; a retry has to come from a new call to
                // branchAllocationPass.
                view.showToast("转货验收失败,请重试")
            }
        })
    }
}
