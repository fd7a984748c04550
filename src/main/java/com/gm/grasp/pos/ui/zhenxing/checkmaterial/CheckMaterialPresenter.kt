/*
 * Builds the receipt query from the store id, the date range and the page number. It sends the
 * query through ZxRepository with a LoadingObserver and the view's bindLifecycle value, then
 * passes the result back to the view.
 */
package com.gm.grasp.pos.ui.zhenxing.checkmaterial

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBill

class CheckMaterialPresenter(
        private val mContext: Context,
        private val mZxRepository: ZxRepository,
        private val mCheckMaterialView: CheckMaterialContract.View) : CheckMaterialContract.Presenter {


    override fun getCheckPurchaseReceipt(storeId: Long, billDateStart: String, billDateEnd: String, pageNo: Int) {

        var map = ParamMap.create()
                .putParam("StoreId", storeId)
                .putParam("BillDateEnd", billDateEnd)
                .putParam("BillDateStart", billDateStart)
                .putParam("PageNo", pageNo)

        mZxRepository.getCheckPurchaseReceipt(map, mCheckMaterialView.bindLifecycle(),
                object : LoadingObserver<ArrayList<ZxBill>>(mContext) {
                    override fun onSuccess(result: HttpResult<ArrayList<ZxBill>>?) {
                        // Only result code 2000 counts as success. Any other code shows a toast
                        // and calls neither getBillSuccess nor getBillFail, so the view's refresh
                        // indicators and pageNo stay as they are.
                        if (result!!.code == 2000) {
                            mCheckMaterialView.getBillSuccess(result.data)
                        } else {
                            mCheckMaterialView.showToast("获取验收订单失败")
                        }
                    }

                    // onFail shows a toast and also calls getBillFail, which lets the view stop
                    // its indicators and give back a load-more page.
                    override fun onFail(errorCode: Int, message: String?) {
                        mCheckMaterialView.showToast("获取验收订单失败")
                        mCheckMaterialView.getBillFail()
                    }
                })
    }


}
