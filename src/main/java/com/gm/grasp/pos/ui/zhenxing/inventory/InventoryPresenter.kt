/*
 * Drives the stock-take screen by sending two repository requests and turning their results into
 * view calls. getMaterial queries stock for a store and a list of product numbers, and
 * stockCheckBillSync submits a filled DailyInventEntity as the count. Both pass the view's
 * bindLifecycle() result and a LoadingObserver built on mContext. Both treat only result code 2000
 * as success. The two calls share no state, so they can be made in any order.
 */
package com.gm.grasp.pos.ui.zhenxing.inventory

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyInventEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation

/**
 * 盘点
 */
class InventoryPresenter(
    private val mContext: Context,
    private val mZxRepository: ZxRepository,
    private val mInventoryView: InventoryContract.View
) : InventoryContract.Presenter {


    /**
     * The whole array goes into the ProductNo parameter as one value next to StoreId. An empty
     * array is sent as it is, since nothing here checks its length.
     */
    override fun getMaterial(storeId: Long, array: Array<String>) {
        mZxRepository.getStockMaterial(
            ParamMap.create()
                .putParam("StoreId", storeId)
                .putParam("ProductNo", array),
            mInventoryView.bindLifecycle(), object : LoadingObserver<MaterialInformation>(mContext) {
                override fun onSuccess(result: HttpResult<MaterialInformation>?) {
                    if (result == null) {
                        throw NullPointerException()
                    }
                    if (result.code == 2000) {
                        mInventoryView.getMaterialSuccess(result.data)
                    } else {
                        mInventoryView.showToast("获取原料失败,请重试")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mInventoryView.showToast("获取原料失败,请重试")
                }
            })
    }

    override fun stockCheckBillSync(dailyInventEntity: DailyInventEntity) {
        mZxRepository.stockCheckBillSync(
            dailyInventEntity,
            mInventoryView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
                // A null result throws NullPointerException. A non-2000 code shows the same toast
                // as a transport failure in onFail, so the view cannot tell the two cases apart.
                override fun onSuccess(result: HttpResult<Any>?) {
                    if (result == null) {
                        throw NullPointerException()
                    }
                    if (result.code == 2000) {
                        mInventoryView.stockSuccess()
                    } else {
                        mInventoryView.showToast("盘点失败,请重试")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mInventoryView.showToast("盘点失败,请重试")
                }
            }
        )
    }
}
