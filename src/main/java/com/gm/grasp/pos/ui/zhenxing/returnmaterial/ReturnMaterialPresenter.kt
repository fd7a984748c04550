/*
 * Turns a return-bill request into a parameter map, sends it through the repository bound to the
 * view's lifecycle, and reports the outcome to the view. Only response code 2000 delivers data;
 * other codes and request failures both show the same toast.
 */
package com.gm.grasp.pos.ui.zhenxing.returnmaterial

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBackBill

import java.util.ArrayList

class ReturnMaterialPresenter(
    private val mContext: Context,
    private val mZxRepository: ZxRepository,
    private val mReturnMaterialView: ReturnMaterialContract.View
) : ReturnMaterialContract.Presenter {

    override fun getBackPurchase(storeId: Long, billDateStart: String, billDateEnd: String, pageNo: Int) {
        val map = ParamMap.create()
            .putParam("StoreId", storeId)
            .putParam("BillDateEnd", billDateEnd)
            .putParam("BillDateStart", billDateStart)
            .putParam("PageNo", pageNo)
        mZxRepository.getBackPurchase(map, mReturnMaterialView.bindLifecycle(), object : LoadingObserver<ArrayList<ZxBackBill>>(mContext) {

            override fun onSuccess(result: HttpResult<ArrayList<ZxBackBill>>?) {
                // A null result or null data throws here through !!. A code other than 2000 only
                // shows a toast and calls neither view callback, so the view's page number and
                // refresh indicators stay as they are.
                if (result!!.code == 2000) {
                    mReturnMaterialView.getBillSuccess(result.data!!)
                } else {
                    mReturnMaterialView.showToast("获取退货订单失败,请重试")
                }
            }

            // Failure shows a toast and leaves the current rows as they are.
            override fun onFail(errorCode: Int, message: String?) {
                mReturnMaterialView.showToast("获取退货订单失败,请重试")
                // getBillFail lets the view undo a load-more page step and stop both indicators.
                mReturnMaterialView.getBillFail()
            }
        })
    }

}
