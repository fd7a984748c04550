/*
 * Sends stock-in bill requests through ZxRepository and reports the outcome to the detail view,
 * passing the view's bindLifecycle() value with each request. selfPurchaseBillSync submits a new
 * bill and calls InstoreSyncSuccess only when the response code is 2000. Any other code, or a
 * failed call, shows the same retry toast. getCheckPurchaseReceiptDetail loads a bill's lines and
 * hands result.data to the view when the code is 2000.
 */
package com.gm.grasp.pos.ui.zhenxing.inputdetail

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillSelfEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail

class InputDetailPresenter(private val mContext: Context, private val mZxRepository: ZxRepository ,private  val mInputDetailView: InputDetailContract.View) : InputDetailContract.Presenter {

    override fun selfPurchaseBillSync(billSelfEntity: BillSelfEntity) {
        mZxRepository.selfPurchaseBillSync(billSelfEntity, mInputDetailView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                // A null response is not reported to the view; it throws NullPointerException from
                // inside the observer callback.
                if (result == null) {
                    throw NullPointerException()
                }
                if (result.code == 2000) {
                    mInputDetailView.InstoreSyncSuccess()
                } else {
                    mInputDetailView.showToast("新增入库单失败,请重试")
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mInputDetailView.showToast("新增入库单失败,请重试")
            }
        })
    }

    override fun getCheckPurchaseReceiptDetail(billNumberId: Long) {
        mZxRepository.getCheckPurchaseReceiptDetail(billNumberId,mInputDetailView.bindLifecycle(),object :LoadingObserver<ArrayList<ZxBillDetail>>(mContext){
            override fun onSuccess(result: HttpResult<ArrayList<ZxBillDetail>>?) {
                if (result == null) {
                    throw NullPointerException()
                }
                if (result.code == 2000) {
                    mInputDetailView.getBillDetailSuccess(result.data)
                }
            }

            // A failed detail request only shows a toast, so the view's existing content stays as
            // it was.
            override fun onFail(errorCode: Int, message: String?) {
                mInputDetailView.showToast("获取数据失败,请重新获取")
            }
        })
    }


}
