/*
 * Sends a loss bill through ZxRepository, with the request tied to the view's lifecycle and a
 * LoadingObserver built on the context, then reports the result to the view.
 */
package com.gm.grasp.pos.ui.zhenxing.frmloss

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.FrmLossEntity

class FrmLossPresenter(
        private val mContext: Context,
        private val mZxRepository: ZxRepository,
        private val mFrmLossView: FrmLossContract.View
) : FrmLossContract.Presenter {

    override fun lossBillSync(frmLossEntity: FrmLossEntity) {
        mZxRepository.lossBillSync(frmLossEntity, mFrmLossView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(t: HttpResult<Any>?) {
                // Only result code 2000 counts as success. Any other code, like a failure reaching
                // onFail, shows the same retry toast and leaves the screen open.
                if (t!!.code == 2000) {
                    mFrmLossView.SyncSuccess()
                } else {
                    mFrmLossView.showToast("报损失败,请重试")
                }
            }

            override fun onFail(errorCode: Int, msg: String?) {
                mFrmLossView.showToast("报损失败,请重试")

            }
        })
    }
}
