/*
 * Forwards the screen's two requests to ZxRepository and turns each response into a view callback.
 * A response code of 2000 counts as success. For the detail load, other codes produce no callback.
 * A failed return, by code or by network error, shows a toast. Both requests pass the view's
 * bindLifecycle() result to the repository.
 */
package com.gm.grasp.pos.ui.zhenxing.returnmaterialdetail

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillBackEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail

import java.util.ArrayList

class ReturnMaterialDetailPresenter constructor(
        private val mContext: Context,
        private val mZxRepository: ZxRepository,
        private val mReturnMaterialDetailView: ReturnMaterialDetailContract.View
) : ReturnMaterialDetailContract.Presenter {

    override fun getCheckPurchaseReceiptDetail(billNumberId: Long) {
        // The view's bindLifecycle() result goes with the request, and LoadingObserver receives
        // mContext.
        mZxRepository.getCheckPurchaseReceiptDetail(billNumberId,mReturnMaterialDetailView.bindLifecycle(),object : LoadingObserver<ArrayList<ZxBillDetail>>(mContext){
            override fun onSuccess(result: HttpResult<ArrayList<ZxBillDetail>>?) {
                // When the code is not 2000, the view receives neither the data nor a toast.
                if(result!!.code == 2000){
                    mReturnMaterialDetailView.getBillDetailSuccess(result.data)
                }
            }

            // A transport failure shows a retry toast; errorCode and message are not shown to the
            // user.
            override fun onFail(errorCode: Int, message: String?) {
                mReturnMaterialDetailView.showToast("获取数据失败,请重新获取")
            }
        })
    }

    override fun backPurchaseBillSync(billBackEntity: BillBackEntity) {
        mZxRepository.backPurchaseBillSync(billBackEntity,mReturnMaterialDetailView.bindLifecycle(),object : LoadingObserver<Any>(mContext){
            override fun onSuccess(result: HttpResult<Any>?) {
                // Only code 2000 leads to backSuccess; any other code shows the same toast as a
                // network failure.
                if(result!!.code == 2000){
                    mReturnMaterialDetailView.backSuccess()
                }else{
                    mReturnMaterialDetailView.showToast("退货失败,请重新尝试")
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mReturnMaterialDetailView.showToast("退货失败,请重新尝试")
            }
        })
    }
}
