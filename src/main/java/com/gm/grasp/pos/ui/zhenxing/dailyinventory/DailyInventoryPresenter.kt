/*
 * Each operation sends one repository request bound to the view's lifecycle through bindLifecycle,
 * and handles the reply with a LoadingObserver. A result whose code is 2000 counts as success, and
 * its data is passed to the matching view callback. Any other code, or a transport failure, ends
 * in a toast instead. Both material loaders report to the same getDataSuccess, so the view cannot
 * tell which request answered. Submitting a stock check shows the server's msg text when the code
 * is not 2000.
 */
package com.gm.grasp.pos.ui.zhenxing.dailyinventory

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyReturnInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.InvenEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation

class DailyInventoryPresenter(private val mContext: Context, private val mZxRepository: ZxRepository,private val mDailyInventoryView:DailyInventoryContract.View)  : DailyInventoryContract.Presenter{
    //获取日盘原料表
    override fun getDayPlateMaterialList(storeId: Long) {
        mZxRepository.getDayPlateMaterialList(storeId,mDailyInventoryView.bindLifecycle(),object : LoadingObserver<MaterialInformation>(mContext){
            override fun onSuccess(result: HttpResult<MaterialInformation>?) {
                // This handler, and the success handlers of the other two requests, assume the
                // result is non-null, and that data is non-null whenever the code is 2000.
                if (result!!.code == 2000) {
                    mDailyInventoryView.getDataSuccess(result.data!!)
                } else {
                    mDailyInventoryView.showToast("获取原料失败,请重试")

                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mDailyInventoryView.showToast("获取原料失败,请重试")
            }

        } )
    }

    override fun getMaterial(storeId: Long, isPrice: Boolean) {
        // Unlike getDayPlateMaterialList, this request sends the store id inside a ParamMap under
        // the key "StoreId".
        val param=ParamMap.create()
            .putParam("StoreId",storeId)
        mZxRepository.getStockMaterial(param,mDailyInventoryView.bindLifecycle(),object : LoadingObserver<MaterialInformation>(mContext){
            override fun onSuccess(result: HttpResult<MaterialInformation>?) {
                if (result!!.code == 2000) {
                    mDailyInventoryView.getDataSuccess(result.data!!)
                } else {
                    mDailyInventoryView.showToast("获取原料失败,请重试")

                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mDailyInventoryView.showToast("获取原料失败,请重试")
            }

        } )
    }

    override fun inersetInventory(inventEntity:InvenEntity) {
        mZxRepository.inersetInventory(inventEntity,mDailyInventoryView.bindLifecycle(),object : LoadingObserver<DailyReturnInfo>(mContext){
            override fun onSuccess(result: HttpResult<DailyReturnInfo>?) {
                if (result!!.code == 2000) {
                    mDailyInventoryView.stockCheckSuccess(result.data!!)
                } else {
                    // When the server rejects the stock check, its own msg is shown rather than a
                    // fixed text, so the user sees why.
                    mDailyInventoryView.showToast(result.msg)

                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                // A message that is null or empty falls back to the generic retry text, so the
                // user never gets an empty toast.
                if (!message.isNullOrEmpty()) {
                    mDailyInventoryView.showToast(message.toString())
                } else {
                    mDailyInventoryView.showToast("请求失败,请重新尝试")
                }
            }
        } )
    }
}
