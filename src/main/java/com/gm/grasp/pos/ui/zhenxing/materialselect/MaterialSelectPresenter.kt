/*
 * Loads material data for the selection screen through two repository queries that both end in
 * getDataSuccess with a MaterialInformation. getDayPlateMaterialList needs only the store id.
 * getMaterial builds a ParamMap of StoreId and the ProductNo array, the same request the
 * stock-take presenter sends. Results come back through a LoadingObserver on mContext tied to the
 * view's bindLifecycle(). Code 2000 is success, while any other code or a transport failure shows
 * the same retry toast.
 */
package com.gm.grasp.pos.ui.zhenxing.materialselect

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation

/**
 * 原料选择
 */
class MaterialSelectPresenter(
    private val mContext: Context,
    private val mZxRepository: ZxRepository,
    private val mMaterialSelectView: MaterialSelectContract.View
) : MaterialSelectContract.Presenter {

    /**
     * The store id goes to the repository as a plain argument rather than inside a ParamMap.
     */
    override fun getDayPlateMaterialList(storeId: Long) {
        mZxRepository.getDayPlateMaterialList(storeId,
            mMaterialSelectView.bindLifecycle(), object : LoadingObserver<MaterialInformation>(mContext) {
                override fun onSuccess(result: HttpResult<MaterialInformation>?) {
                    if (result == null) {
                        throw NullPointerException()
                    }
                    if (result.code == 2000) {
                        mMaterialSelectView.getDataSuccess(result.data)
                    } else {
                        mMaterialSelectView.showToast("获取原料失败,请重试")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mMaterialSelectView.showToast("获取原料失败,请重试")
                }
            })
    }

    override fun getMaterial(storeId: Long, array: Array<String>) {
        mZxRepository.getStockMaterial(
            ParamMap.create()
                .putParam("StoreId", storeId)
                .putParam("ProductNo", array),
            mMaterialSelectView.bindLifecycle(), object : LoadingObserver<MaterialInformation>(mContext) {
                // Both queries call the same getDataSuccess, so the view cannot tell from the
                // callback which query produced the data. A null result throws
                // NullPointerException before any view call.
                override fun onSuccess(result: HttpResult<MaterialInformation>?) {
                    if (result == null) {
                        throw NullPointerException()
                    }
                    if (result.code == 2000) {
                        mMaterialSelectView.getDataSuccess(result.data)
                    } else {
                        mMaterialSelectView.showToast("获取原料失败,请重试")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mMaterialSelectView.showToast("获取原料失败,请重试")
                }
            })
    }
}
