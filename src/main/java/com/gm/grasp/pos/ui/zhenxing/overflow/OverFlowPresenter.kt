/*
 * Submits an overflow bill through ZxRepository.overFlowBillSync, bound to the view's lifecycle
 * and observed by a LoadingObserver. Code 2000 triggers view.overFlowSuccess, and onFail shows a
 * retry toast.
 */
package com.gm.grasp.pos.ui.zhenxing.overflow

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.OverFlowEntity

class OverFlowPresenter(val mContext: Context,
                        val view: OverFlowContract.View,
                        private val mZxRepository: ZxRepository) : OverFlowContract.Presenter {

    override fun overFlow(entity: OverFlowEntity) {
        mZxRepository.overFlowBillSync(entity, view.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onFail(errorCode: Int, msg: String?) {
                view.showToast("报溢失败,请重试")
            }

            override fun onSuccess(result: HttpResult<Any>?) {
                // A null result or any code other than 2000 produces neither a callback nor a
                // toast, so the screen stays open.
                if (result != null) {
                    if (result.code == 2000) {
                        view.overFlowSuccess()
                    }
                }
            }
        })
    }
}
