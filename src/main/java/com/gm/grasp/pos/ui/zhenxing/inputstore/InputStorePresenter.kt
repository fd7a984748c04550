/*
 * Fetches one page of self-purchase bills for a store within a date range and hands them to the
 * input-store view. The repository receives a ParamMap built from the four arguments, along with
 * the view's bindLifecycle() result and a LoadingObserver built on mContext. The observer's
 * onSuccess or onFail then decides which view callback runs.
 */
package com.gm.grasp.pos.ui.zhenxing.inputstore

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBill

/**
 * 入库Presenter
 */
class InputStorePresenter(
    private val mContext: Context,
    private val mZxRepository: ZxRepository,
    private val mInputStoreView: InputStoreContract.View
) : InputStoreContract.Presenter {

    override fun getSelfPurchase(storeId: Long, billDateStart: String, billDateEnd: String, pageNo: Int) {
        mZxRepository.getSelfPurchase(
            ParamMap.create()
                .putParam("StoreId", storeId)
                .putParam("BillDateEnd", billDateEnd)
                .putParam("BillDateStart", billDateStart)
                .putParam("PageNo", pageNo),
            mInputStoreView.bindLifecycle(), object : LoadingObserver<ArrayList<ZxBill>>(mContext) {
                // A null result throws NullPointerException instead of reaching the view. Only
                // code 2000 counts as success, so any other code, e.g. 4000, just shows the retry
                // toast and never calls getBillFail.
                override fun onSuccess(result: HttpResult<ArrayList<ZxBill>>?) {
                    if (result == null) {
                        throw NullPointerException()
                    }
                    if (result.code == 2000) {
                        mInputStoreView.getBillSuccess(result.getData())
                    } else {
                        mInputStoreView.showToast("获取订单失败,请重试")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mInputStoreView.showToast("获取订单失败,请重试")
                    mInputStoreView.getBillFail()
                }
            })
    }

}
